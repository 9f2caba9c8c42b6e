/*
 * Opens one of two capture screens from JS and passes the string each screen returns back to the
 * matching JS callback. gotoIdCardPage and gotoCarPage each save their callback in a field and
 * then start an activity with their own request code. When a result arrives, onActivityResult uses
 * the request code to choose which saved callback gets {code: 200, data}. A goto call must come
 * before its result; a second call of the same kind before that result replaces the saved
 * callback.
 */
package com.gz.xinyilib.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.gz.xinyilib.activity.CameraActivity;
import com.gz.xinyilib.activity.CameraCarActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class CameraPluginModule extends UniModule {
    String TAG = "XinYiPluginModule";

    // 获取版本号
    @UniJSMethod(uiThread = true)
    public void getVersionCode(JSONObject options, UniJSCallback callback) {
        // Replies with code 200 and a fixed long as data, the same value the other plugin modules
        // here return from their getVersionCode.
        JSONObject data = new JSONObject();
        data.put("code", 200);
        data.put("data", 2024080501L);
        callback.invoke(data);
    }

    /**
     * 接收返回的参数处理
     */
    public static int CAMERA_REQUEST_CODE = 1001;
    /**
     * 1001 (CAMERA_REQUEST_CODE) goes with the vehicle licence page and mCarCallback, and 1002
     * goes with the ID card page and mCallback. Both fields are static and not final, so changing
     * one changes result matching for every instance.
     */
    public static int IDCARD_REQUEST_CODE = 1002;

    /**
     * Set only by gotoIdCardPage; mCarCallback below is set only by gotoCarPage.
     */
    UniJSCallback mCallback;
    UniJSCallback mCarCallback;

    /**
     * The result is reported only when the request code matches and the Intent carries a "data"
     * extra. resultCode is never checked, so a result with a "data" extra still reports 200
     * whatever its result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 接收结果
        if (requestCode == CAMERA_REQUEST_CODE && data != null && data.hasExtra("data")) {//行驶证
            String result = data.getStringExtra("data");
            JSONObject res = new JSONObject();
            res.put("code", 200);
            res.put("data", result);
            mCarCallback.invoke(res);
        } else if (requestCode == IDCARD_REQUEST_CODE && data != null && data.hasExtra("data")) {//身份证
            String result = data.getStringExtra("data");
            JSONObject res = new JSONObject();
            res.put("code", 200);
            res.put("data", result);
            mCallback.invoke(res);
        } else {
            // Other request codes, a null Intent, or a missing "data" extra go to the superclass,
            // and the saved JS callback is not invoked.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 跳转至身份证拍摄界面
     */
    @UniJSMethod(uiThread = true)
    public void gotoIdCardPage(JSONObject options, UniJSCallback callback) {
        // The callback is saved before the context check, so when the context is not an Activity
        // nothing is launched and the callback is never answered.
        mCallback = callback;
        String title = options.getString("title");
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Context mContext = mUniSDKInstance.getContext();
            Intent intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra("title", title);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, IDCARD_REQUEST_CODE);
        }
    }

    /**
     * 跳转至行驶证
     */
    @UniJSMethod(uiThread = true)
    public void gotoCarPage(JSONObject options, UniJSCallback callback) {
        // Same flow as gotoIdCardPage, but uses request code 1001, so the result is delivered
        // through mCarCallback.
        mCarCallback = callback;
        String title = options.getString("title");
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Context mContext = mUniSDKInstance.getContext();
            Intent intent = new Intent(mContext, CameraCarActivity.class);
            intent.putExtra("title", title);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }


}
