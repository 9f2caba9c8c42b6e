/*
 * Gives JS one location call: it asks LocationUtils for a location string and returns it with code
 * 200. If anything throws, it returns code 500 with the exception message.
 */
package com.gz.xinyilib.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.gz.xinyilib.utils.LocationUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class LocationPluginModule extends UniModule {
    String TAG = "XinYiPluginModule";

    // 获取版本号
    @UniJSMethod(uiThread = true)
    public void getVersionCode(JSONObject options, UniJSCallback callback) {
        JSONObject data = new JSONObject();
        data.put("code", 200);
        data.put("data", 2024080501L);
        callback.invoke(data);
    }

    public static int CAMERA_REQUEST_CODE = 1001;
    UniJSCallback mCallback;

    /**
     * 获取位置信息
     * @param options
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void getLocationMessage(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            // 获取位置信息参数
            String result = LocationUtils.getInstance().getLocations(mContext);
            JSONObject data = new JSONObject();
            data.put("code", 200);
            data.put("data", result);
            callback.invoke(data);
        } catch (Exception e) {
            JSONObject errorData = new JSONObject();
            errorData.put("code", 500);
            // If the exception has no message, string concatenation appends the text "null".
            errorData.put("data", "获取位置信息失败：" + e.getMessage());
            callback.invoke(errorData);
        }
    }
}
