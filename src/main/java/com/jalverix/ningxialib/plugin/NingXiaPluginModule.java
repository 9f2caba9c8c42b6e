/*
 * A uni-app native module whose JS-callable methods each reply through UniJSCallback with a JSON
 * object holding code, data and message. getVersionCode returns the versionCode constant.
 * queryToken reads the "token" extra from the host Activity's launching Intent and returns it.
 * queryUserInfoData reads the same extra and hands it to SSOContext.verifyToken, then replies from
 * the SSO callback with the verified user data. Both token methods cast the instance context to
 * Activity, log their progress through LogFileUtils at LEVEL_FILE, and route messages through
 * showToast.
 */
package com.jalverix.ningxialib.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalverix.ningxialib.utils.LogFileUtils;
import com.xinghuo.mpaas.librarysso.LoginUserInfo;
import com.xinghuo.mpaas.librarysso.SSOContext;
import com.xinghuo.mpaas.librarysso.VerifyResponseCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 宁夏插件
 */
public class NingXiaPluginModule extends UniModule {
    String TAG = "NingXiaPluginModule";
    /**
     * Level passed as the first argument of every LogFileUtils.writerLog2 call in this class.
     */
    public final static int LEVEL_FILE = 3;

    /**
     * getVersionCode returns this value unchanged, and TestNingxiaPluginModule reads it too, so
     * both modules report the same number.
     */
    public final static long versionCode = 2025123101L; // 版本号

    @UniJSMethod(uiThread = true)
    public void getVersionCode(JSONObject options, UniJSCallback callback) {
        JSONObject json = new JSONObject();
        json.put("code", 200);
        json.put("data", versionCode);
        json.put("message", "获取数据成功");
        callback.invoke(json);
    }


    /**
     * 根据启动Intent中的token校验并获取用户信息
     */
    @UniJSMethod(uiThread = true)
    public void queryUserInfoData(JSONObject options, UniJSCallback callback) {
        try {
            Context context = mUniSDKInstance.getContext();
            String isSave = options.getString("saveFile");
            if (!TextUtils.isEmpty(isSave)){
                isSave.equals("1");
            }

            // The cast assumes the module's context is an Activity; any other context throws
            // ClassCastException, which the catch below reports as code 500.
            Intent intent = ((Activity)context).getIntent();
            String token = "";
            if(intent != null){
                token = intent.getStringExtra("token");
            }
            // Only an empty or null token is written as-is; any non-empty token is logged as
            // "******".
            LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryUserInfoData获取token:"+(TextUtils.isEmpty(token) ? token : "******"), context);
            showToast(context, "token:"+token);
            // An empty token ends the call here with code 500, and no SSO request is made.
            if(TextUtils.isEmpty(token)){
                LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryUserInfoData；获取token:token为空，获取失败！", context);
                JSONObject json = new JSONObject();
                json.put("code", 500);
                json.put("data", new JSONObject());
                json.put("message", "获取token失败，token信息为空");
                callback.invoke(json);
                return;
            }
            // The reply to JS is sent from one of the two callback methods below, not when this
            // method returns.
            SSOContext.verifyToken(token, new VerifyResponseCallback() {

                @Override
                public void responseSuccess(String response) {
                    LoginUserInfo loginUserInfo = JSONObject.parseObject(response, LoginUserInfo.class);
                    // Success needs both a non-null parse result and code 200. A null result or
                    // any other code takes the else branch and replies with code 201.
                    if (loginUserInfo != null && loginUserInfo.getCode() == 200) {
                        showToast(context, "请求获取token成功:" + response);

                        LoginUserInfo.DataBean dataBean = loginUserInfo.getData();

                        JSONObject json = new JSONObject();
                        json.put("code", 200);
                        // toJSONString makes data a JSON string rather than a nested object, so
                        // the JS side has to parse it a second time. Here, for example, a DataBean
                        // arrives as the text "{...}".
                        json.put("data", JSONObject.toJSONString(dataBean));
                        json.put("message", "获取用户信息成功");
                        // 用户信息不写入日志
                        LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryUserInfoData根据token获取用户信息成功", context);
                        if (callback != null) {
                            callback.invoke(json);
                        }

                    } else {
                        showToast(context,"请求获取token成功，验证失败:" + response);
                        JSONObject json = new JSONObject();
                        json.put("code", 201);
                        json.put("data", new JSONObject());
                        json.put("message", "验证失败！");
                        // Unlike the success path, the rejection log entry contains the whole
                        // parsed LoginUserInfo serialised with toJSONString.
                        LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryUserInfoData根据token获取用户信息失败:验证失败"+ JSONObject.toJSONString(loginUserInfo), context);
                        if (callback != null) {
                            callback.invoke(json);
                        }

                    }

                }

                @Override
                public void responseFail(String error) {
                    showToast(context, "请求获取token失败:" + error);
                    JSONObject json = new JSONObject();
                    // A request failure reported by SSOContext gives code 500 and passes the error
                    // text through as the message.
                    json.put("code", 500);
                    json.put("data", new JSONObject());
                    json.put("message", error);
                    LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryUserInfoData根据token获取用户信息失败:"+ error, context);

                    if (callback != null) {
                        callback.invoke(json);
                    }
                }

            });
        } catch (Exception e) {

            // This is reached by exceptions thrown while the method itself runs. Examples are null
            // options, where getString dereferences it, or the Activity cast. A reply is sent only
            // when a callback exists.
            if (callback != null) {
                showToast(mUniSDKInstance.getContext(),"请求异常获取token失败:" + e.getMessage());
                JSONObject json = new JSONObject();
                json.put("code", 500);
                json.put("data", new JSONObject());

                LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryUserInfoData根据token获取用户信息失败：抛出异常"+ e.getMessage(), mUniSDKInstance.getContext());
                json.put("message", "获取用户信息失败");
                callback.invoke(json);
            }
        }
    }


    @UniJSMethod(uiThread = true)
    public void queryToken(JSONObject options, UniJSCallback callback) {
        Context context = mUniSDKInstance.getContext();
        try {
            // The same Activity cast as in queryUserInfoData; if it fails, the catch below
            // answers.
            Intent intent = ((Activity)context).getIntent();
            String token = "";
            if(intent != null){
                token = intent.getStringExtra("token");
            }
            // Non-empty tokens are masked in the log exactly as in queryUserInfoData.
            LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryToken获取token:"+(TextUtils.isEmpty(token) ? token : "******"), context);
            showToast(context, "token:"+token);
            if(TextUtils.isEmpty(token)){
                LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryToken；获取token:token为空，获取失败！", context);
                JSONObject json = new JSONObject();
                json.put("code", 500);
                json.put("data", new JSONObject());
                json.put("message", "获取token失败，token信息为空");
                callback.invoke(json);
            }else {
                JSONObject json = new JSONObject();
                // The token is returned both at the top level and inside data.
                json.put("token", token);
                json.put("code", 200);
                // fluentPut returns the same JSONObject, which lets the nested data object be
                // built inline.
                json.put("data", new JSONObject().fluentPut("token", token));
                json.put("message", "获取token成功");
                callback.invoke(json);
            }
        } catch (Exception e) {
            // Any exception is logged and answered with the same code 500 and message as an empty
            // token, so the caller cannot tell the two cases apart.
            LogFileUtils.writerLog2(LEVEL_FILE, "接口：queryToken；获取token:token为空，获取失败！", context);
            JSONObject json = new JSONObject();
            json.put("code", 500);
            json.put("data", new JSONObject());
            json.put("message", "获取token失败，token信息为空");
            callback.invoke(json);
        }
    }

    // Toast output is disabled.
    private void showToast(Context context, String s) {
    }
}
