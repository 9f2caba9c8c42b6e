/*
 * JS test hooks: a version reply, a Wi-Fi on/off listener, and two calls into the com.gz.testtoast
 * classes. testReceiveBroadcast saves its callback and then registers a receiver for Wi-Fi state
 * changes. The receiver reports to that saved callback each time Wi-Fi becomes disabled or
 * enabled. mReceiver holds the single active receiver. initWifiBroadCast and the activity-destroy
 * lifecycle both clear it through onActivityDestroy, so at most one receiver stays registered.
 */
package com.gz.xinyilib.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSONObject;
import com.gz.testtoast.TestDateUtil;
import com.gz.testtoast.TestMainActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TestPluginModule extends UniModule {
    String TAG = "TestPluginModule";
    UniJSCallback mReceiveCallback;
    BroadcastReceiver mReceiver;

    // 获取版本号
    @UniJSMethod(uiThread = true)
    public void getVersionCode(JSONObject options, UniJSCallback callback) {
        JSONObject data = new JSONObject();
        data.put("code", 200);
        data.put("data", 2024080501L);
        callback.invoke(data);
    }

    @UniJSMethod(uiThread = true)
    public void testReceiveBroadcast(JSONObject options, UniJSCallback callback) {
        // Saved before registering, so the receiver has a callback ready for any broadcast
        // delivered right after registration.
        mReceiveCallback = callback;
        try {
            // Each call replaces the receiver of the previous call.
            initWifiBroadCast();
        } catch (Exception e) {
            // Errors go through the saved callback, which is the one passed in just above.
            if (mReceiveCallback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 500);
                jsonObject.put("data", "注册广播失败");
                mReceiveCallback.invoke(jsonObject);
            }
        }
    }

    private void initWifiBroadCast() {
        Context mContext = mUniSDKInstance.getContext();
        // Unregisters the previous receiver first. Otherwise repeated calls would leave several
        // receivers registered, each invoking mReceiveCallback for the same state change.
        onActivityDestroy();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The fallback value 0 is WIFI_STATE_DISABLING, which matches neither case below,
                // so a broadcast without the extra sends nothing.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                // Only the final disabled and enabled states are reported; the enabling, disabling
                // and unknown states pass silently.
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        if (mReceiveCallback != null) {
                            JSONObject response = new JSONObject();
                            response.put("code", 200);
                            response.put("data", "WiFi已经关闭");
                            mReceiveCallback.invoke(response);
                        }
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        if (mReceiveCallback != null) {
                            JSONObject response = new JSONObject();
                            response.put("code", 200);
                            response.put("data", "WiFi已经打开");
                            mReceiveCallback.invoke(response);
                        }
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The receiver is registered on the instance context, and onActivityDestroy unregisters it
        // through that same context.
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Runs on activity destruction and on every initWifiBroadCast call. Setting mReceiver to null
     * makes a second call do nothing instead of unregistering twice.
     */
    @Override
    public void onActivityDestroy() {
        if (mReceiver != null) {
            mUniSDKInstance.getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @UniJSMethod(uiThread = true)
    public void testAAr01(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            // The date string comes from TestDateUtil in the bundled test library; if that call
            // throws, the catch replies with code 500.
            String currentDate = TestDateUtil.getCurDateStr();
            if (callback != null) {
                JSONObject data = new JSONObject();
                data.put("code", 200);
                data.put("data", "当前时间:" + currentDate);
                callback.invoke(data);
            }
        } catch (Exception e) {
            if (callback != null) {
                JSONObject errorData = new JSONObject();
                errorData.put("code", 500);
                errorData.put("data", "调用aar嵌套aar错误");
                callback.invoke(errorData);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void testAAr02(JSONObject options, UniJSCallback callback) {
        // Returns without calling the callback when there is no Activity context.
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        // This class does not override onActivityResult, so the result for request code 12312 is
        // never passed back, and the callback is not invoked on this path either.
        Intent intent = new Intent(mUniSDKInstance.getContext(), TestMainActivity.class);
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, 12312);
    }
}
