/*
 * A test uni-app module with two JS-callable methods that reply in the same code/data/message JSON
 * shape as NingXiaPluginModule. getVersionCode reports NingXiaPluginModule.versionCode.
 * testGetAArTime returns the current date string from TestDateUtil, and any exception from that
 * path becomes a code 500 reply.
 */
package com.jalverix.ningxialib.plugin;

import com.alibaba.fastjson.JSONObject;
import com.gz.testtoast.TestDateUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 宁夏测试插件
 */
public class TestNingxiaPluginModule extends UniModule {
    String TAG = "TestPluginModule";

    @UniJSMethod(uiThread = true)
    public void getVersionCode(JSONObject options, UniJSCallback callback) {
        JSONObject json = new JSONObject();
        json.put("code", 200);
        // Reads the constant from NingXiaPluginModule, so the two modules report one value.
        json.put("data", NingXiaPluginModule.versionCode);
        json.put("message", "获取版本号成功");
        callback.invoke(json);
    }

    @UniJSMethod(uiThread = true)
    public void testGetAArTime(JSONObject options, UniJSCallback callback) {
        try {
            mUniSDKInstance.getContext();

            String currentDateTime = TestDateUtil.getCurDateStr();
            // With a null callback the time is still computed, but no reply is sent.
            if (callback != null){
                JSONObject json = new JSONObject();
                json.put("code", 200);
                json.put("data", "当前时间:" +currentDateTime);
                json.put("message", "获取当前时间成功");
                callback.invoke(json);
            }

        } catch (Exception ex) {
            // On failure data holds a fixed text instead of a time string, and no reply is sent
            // without a callback.
            if (callback != null){
                JSONObject json = new JSONObject();
                json.put("code", 500);
                json.put("data", "调用aar嵌套aar错误");
                json.put("message", "获取当前时间失败");
                callback.invoke(json);
            }
        }

    }


}
