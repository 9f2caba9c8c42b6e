/*
 * A lazily created, synchronized singleton that returns the latitude and longitude of the newest
 * last-known fix among the enabled providers, as a JSON string. It never asks a provider for a
 * fresh fix, so the position may be old. It throws when no provider has any fix.
 */
package com.gz.xinyilib.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;

public class LocationUtils {
    private static LocationUtils instance;

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * 获取各定位方式中最新的已知位置，返回经纬度
     */
    public String getLocations(Context context) throws Exception {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            // Without location permission, getLastKnownLocation throws SecurityException, which
            // passes to the caller.
            Location location = locationManager.getLastKnownLocation(provider);
            // Only a strictly later time replaces best, so on a tie the first fix seen is kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            throw new Exception("未获取到位置信息，请打开定位后重试");
        }
        JSONObject result = new JSONObject();
        result.put("latitude", best.getLatitude());
        result.put("longitude", best.getLongitude());
        return result.toJSONString();
    }
}
