/*
 * Exposes native methods to the script side. Each one reads its options JSON and answers through a
 * UniJSCallback whose object holds a numeric "code": 200 on success, 500 when an exception is
 * caught (testThread uses 300). The credential and resource lookups bind options to
 * PoliceBillBean, send its fields in a Bundle through ContentResolver.call at the given uri, and
 * return the reply as a PoliceBillResponseBean JSON string. The broadcast methods share one
 * receiver, held in mBroadcastReceiver, whose action string is the caller's packageName; it is
 * replaced on each registration and unregistered in onActivityDestroy. The startAppCount variants
 * configure ReckonAgent the same way and differ in how state reports reach the caller: kept-alive
 * callbacks, UI-thread callbacks with a toast, or one reply after a fixed wait.
 */
package com.gz.xinyilib.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.quameto.libfriapkrecord.read.SignRecordTools;
import com.gz.xinyilib.bean.PoliceBillBean;
import com.gz.xinyilib.bean.PoliceBillResponseBean;
import com.jalverix.ningxialib.utils.LogFileUtils;
import com.ralvalor.reckon.ReckonAgent;
import com.ralvalor.reckon.function.StateListener;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class XinYiPluginModule extends UniModule {
    /**
     * Level passed to LogFileUtils.writerLog throughout, and the fallback tag in the startAppCount
     * variants when saveFile is not "1".
     */
    public static final int LEVEL_FILE = 0x0003; // 文件存储日志级别
    String TAG="XinYiPluginModule";
    public static int REQUEST_CODE = 1000; // 请求码
    // 当前版本号
    public static final long versionCode = 2024080501;
    /**
     * Set by registerReceivePoliceBroadcast and invoked by the receiver on each matching
     * broadcast. A later registration overwrites it, so the earlier caller stops receiving events.
     */
    UniJSCallback mReceiveCallback;
    /**
     * Non-null exactly while a receiver is registered. initPoliceBroadCast and onActivityDestroy
     * keep this so that at most one receiver is registered at a time.
     */
    BroadcastReceiver mBroadcastReceiver;
    /**
     * 获取当前版本号
     */
    @UniJSMethod(uiThread = true)
    public void getVersionCode(JSONObject options, UniJSCallback callback) {
        // The options are ignored; the reply is always code 200 with the versionCode constant as
        // data.
        JSONObject jo = new JSONObject();
        jo.put("code", 200);
        jo.put("data", versionCode);
        callback.invoke(jo);
    }

    // 测试子线程中的回调
    @UniJSMethod(uiThread = true)
    public void testThread(JSONObject options, UniJSCallback callback) {
        // The reply arrives from this worker thread about two seconds later, not from the calling
        // thread. An interrupt during the sleep goes to the catch, which answers with code 300 and
        // the exception message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    JSONObject jo = new JSONObject();
                    jo.put("code", 200);
                    jo.put("data", "测试停止两秒后获取数据");
                    callback.invoke(jo);
                } catch (Exception e) {
                    JSONObject jo = new JSONObject();
                    jo.put("code", 300);
                    jo.put("data", "线程错误" + e.getMessage());
                    callback.invoke(jo);
                }
            }
        }).start();
    }

    /**
     * 通过ContentProvider.call获取用户凭证和应用凭证
     */
    @UniJSMethod(uiThread = true)
    public void getCredential(JSONObject options, UniJSCallback callback) {
        try {
            // The full request is logged here; compare getResourceAddress, which strips
            // appCredential before logging.
            LogFileUtils.writerLog(LEVEL_FILE,"接口：getCredential；请求参数:" + JSONObject.toJSONString(options));
            Context mContext = mUniSDKInstance.getContext();
            // Round-trips through a JSON string so option keys bind to PoliceBillBean fields. With
            // null options the bean is null, and the exception that follows lands in the catch as
            // a 500 reply.
            PoliceBillBean bean = JSONObject.parseObject(JSONObject.toJSONString(options), PoliceBillBean.class);
            Uri uri = Uri.parse(bean.getUri());
            ContentResolver resolver = mContext.getContentResolver();
            // 使用call 调用
            Bundle b = new Bundle();
            b.putString("messageId", bean.getMessageId());
            b.putString("version", bean.getVersion());
            b.putString("appId", bean.getAppId());  // appid
            b.putString("orgId", bean.getOrgId());  //指定id
            b.putString("networkAreaCode", bean.getNetworkAreaCode());
            b.putString("packageName", bean.getPackageName());
            // The method name is empty and arg is null, so the request travels only in the Bundle
            // extras. If the provider returns null, the next line throws and the caller gets the
            // 500 reply.
            Bundle result = resolver.call(uri, "", null, b);
            String messageId = result.getString("messageId");
            String version = result.getString("version");
            // Bundle.getInt yields 0 when the key is absent or holds another type, so a missing
            // resultCode reads as 0.
            int resultCode = result.getInt("resultCode");
            String message = result.getString("message");
            String userCredential = result.getString("userCredential");
            String appCredential = result.getString("appCredential");
            PoliceBillResponseBean response = new PoliceBillResponseBean();
            response.setMessageId(messageId);
            response.setVersion(version);
            response.setResultCode(resultCode);
            response.setMessage(message);
            response.setUserCredential(userCredential);
            response.setAppCredential(appCredential);
            // 凭证不写入日志
            JSONObject logResponse = (JSONObject) JSONObject.toJSON(response);
            logResponse.remove("userCredential");
            logResponse.remove("appCredential");
            LogFileUtils.writerLog(LEVEL_FILE,"接口：getCredential；返回参数:" + JSONObject.toJSONString(logResponse));
            if (callback != null) {
                // data holds the response as a JSON string rather than a nested object, so the
                // script side must parse it again.
                String data = JSONObject.toJSONString(response);
                JSONObject jo = new JSONObject();
                jo.put("code", 200);
                jo.put("data", data);
                callback.invoke(jo);
            }
        } catch (Exception e) {
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "获取数据失败");
                callback.invoke(jo);
            }
        }
    }

    /**
     * 通过ContentProvider.call获取资源地址列表
     */
    @UniJSMethod(uiThread = false)
    public void getResourceAddress(JSONObject options, UniJSCallback callback) {
        try {
            // 凭证不写入日志
            JSONObject logOptions = new JSONObject();
            // Copies options into a fresh object so that removing appCredential for the log leaves
            // options intact; options is still parsed into the bean at the next steps.
            if (options != null) {
                logOptions.putAll(options);
            }
            logOptions.remove("appCredential");
            LogFileUtils.writerLog(LEVEL_FILE,"接口：getResourceAddress；请求参数:" + JSONObject.toJSONString(logOptions));
            Context mContext = mUniSDKInstance.getContext();
            PoliceBillBean bean = JSONObject.parseObject(JSONObject.toJSONString(options), PoliceBillBean.class);
            Uri uri = Uri.parse(bean.getUri());
            ContentResolver resolver = mContext.getContentResolver();
            // 使用call 调用
            Bundle b = new Bundle();
            b.putString("appCredential", bean.getAppCredential());
            b.putString("version", bean.getVersion());
            b.putString("messageId", bean.getMessageId());
            // Unlike getCredential, the arg passed here is an empty string rather than null.
            Bundle result = resolver.call(uri, "", "", b);
            // version is read as an int here, while getCredential reads it as a string. A string
            // value under this key reads as 0. It is turned back into text below, e.g. 2 becomes
            // "2".
            int version = result.getInt("version");
            String messageId = result.getString("messageId");
            String message = result.getString("message");
            int resultCode = result.getInt("resultCode");
            String resourceList = result.getString("resourceList");
            PoliceBillResponseBean response = new PoliceBillResponseBean();
            response.setMessageId(messageId);
            response.setVersion(version+"");
            response.setResultCode(resultCode);
            response.setMessage(message);
            response.setResourceList(resourceList);
            // Logged in full, since this response carries no credentials, only the resource list.
            LogFileUtils.writerLog(LEVEL_FILE,"接口：getResourceAddress；返回参数:" + JSONObject.toJSONString(response));
            if (callback != null) {
                String data = JSONObject.toJSONString(response);
                JSONObject jo = new JSONObject();
                jo.put("code", 200);
                jo.put("data", data);
                callback.invoke(jo);
            }
        } catch (Exception e) {
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "获取数据失败");
                callback.invoke(jo);
            }
        }
    }

    /**
     * 注册公安接受广播
     */
    @UniJSMethod(uiThread = true)
    public void registerReceivePoliceBroadcast(JSONObject options, UniJSCallback callback) {
        // Stored before the try so a registration failure is still reported through this callback.
        mReceiveCallback = callback;
        try {
            Context mContext = mUniSDKInstance.getContext();
            // The value is used only as the broadcast action string. Null options or a missing key
            // leads to the 500 reply.
            String packageName = options.getString("packageName");
            initPoliceBroadCast(packageName);
        } catch (Exception e) {
            if (mReceiveCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "注册广播失败");
                mReceiveCallback.invoke(jo);
            }
        }
    }

    //注册一个公安广播
    private void initPoliceBroadCast(String packageName) {
        Context mContext = mUniSDKInstance.getContext();
        // Unregisters any previous receiver first, so repeated registrations replace it rather
        // than stacking up.
        onActivityDestroy(); // 先注销上一次注册的广播
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits delivery to this action, so this check passes for
                // every intent this receiver gets.
                if (intent.getAction().equals(packageName)) {
                    if (mReceiveCallback != null) {
                        JSONObject jo = new JSONObject();
                        jo.put("code", 200);
                        jo.put("data", "成功接收统一认证成功广播");
                        mReceiveCallback.invoke(jo);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        // Senders must use the identical string as the Intent action, as sendPoliceStartBroadcast
        // and sendPoliceEndBroadcast do with their own packageName option.
        intentFilter.addAction(packageName); // 只有持有相同的action的接受者才能收到此广播
        // 不导出，只接收本应用发出的广播
        ContextCompat.registerReceiver(mContext, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // 页面销毁时注销公安广播
    @Override
    public void onActivityDestroy() {
        // Does nothing when nothing is registered. Resetting to null lets initPoliceBroadCast call
        // this before the first registration and after the page is gone.
        if (mBroadcastReceiver != null) {
            mUniSDKInstance.getContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * 发送公安开始广播
     */
    @UniJSMethod(uiThread = true)
    public void sendPoliceStartBroadcast(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            String packageName = options.getString("packageName");
            LogFileUtils.writerLog(LEVEL_FILE,"接口：sendPoliceStartBroadcast；请求参数:" + JSONObject.toJSONString(options));
            // The action equals the packageName option, so it reaches the receiver from
            // initPoliceBroadCast only when both calls pass the same string.
            Intent intent = new Intent(packageName);
            mContext.sendBroadcast(intent);
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 200);
                jo.put("data", "发送广播成功");
                callback.invoke(jo);
            }
        } catch (Exception e) {
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "发送广播失败");
                callback.invoke(jo);
            }
        }
    }

    /**
     * 发送公安注销广播
     */
    @UniJSMethod(uiThread = true)
    public void sendPoliceEndBroadcast(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            String packageName = options.getString("packageName");
            LogFileUtils.writerLog(LEVEL_FILE,"接口：sendPoliceEndBroadcast；请求参数:" + JSONObject.toJSONString(options));
            // Sends the same kind of intent as sendPoliceStartBroadcast; only the reply text
            // differs. The receiver therefore reports the same success message for both.
            Intent intent = new Intent(packageName);
            mContext.sendBroadcast(intent);
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 200);
                jo.put("data", "注销广播成功");
                callback.invoke(jo);
            }
        } catch (Exception e) {
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "注销广播失败");
                callback.invoke(jo);
            }
        }
    }

    /**
     * 开启数据统计上报
     */
    @UniJSMethod(uiThread = true)
    public void startAppCount(JSONObject options, UniJSCallback callback) {
        try {
            int tag;
            Context mContext = mUniSDKInstance.getContext();
            String httpUrl = options.getString("httpUrl");  //注意后缀是否包含最后的/
            String saveFile = options.getString("saveFile");
            String port = options.getString("port");
            String personId = options.getString("personID");
            // Chooses the log tag: saveFile exactly "1" gives 2, while null, "" or "0" gives
            // LEVEL_FILE (3).
            if (!TextUtils.isEmpty(saveFile) && saveFile.equals("1")) {
                tag = 2;
            }else {
                tag = LEVEL_FILE;
            }
            // Unlike writerLog, writerLog2 also takes the context.
            LogFileUtils.writerLog2(tag,"接口：startAppCount；请求参数:" + JSONObject.toJSONString(options),mContext);
            // Configures the agent, starts it for personId, then attaches a listener that may fire
            // many times. invokeAndKeepAlive keeps the callback usable after each report, so the
            // caller gets one message per state.
            ReckonAgent.getInstance(mContext).config(httpUrl, port).startAnalytics(personId).addStateListener(new StateListener() {
                @Override
                public void reportState(String state) {
                    LogFileUtils.writerLog2(tag, "开启统计返回参数:" + state,mContext);
                    JSONObject jo = new JSONObject();
                    jo.put("code", 200);
                    jo.put("state", state);
                    jo.put("data", "开启统计状态:state=" + state);
                    callback.invokeAndKeepAlive(jo);
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "开启统计失败");
                callback.invoke(jo);
            }
        }
    }

    /**
     * 关闭数据统计上报
     */
    @UniJSMethod(uiThread = true)
    public JSONObject endAppCount(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            LogFileUtils.writerLog(LEVEL_FILE,"接口：endAppCount；请求参数:");
            // The same object is both passed to the callback and returned, so the script side can
            // use either the synchronous result or the callback.
            ReckonAgent.getInstance(mContext).stopAnalytics();
            JSONObject jo = new JSONObject();
            jo.put("code", 200);
            jo.put("data", "关闭统计成功");
            callback.invoke(jo);
            return jo;
        } catch (Exception e) {
            JSONObject jo = new JSONObject();
            jo.put("code", 500);
            jo.put("data", "关闭统计失败");
            callback.invoke(jo);
            return jo;
        }
    }

    /**
     * 获取备案号
     */
    @UniJSMethod(uiThread = true)
    public void getRecordNum(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            LogFileUtils.writerLog(LEVEL_FILE,"接口：getRecordNum；请求参数:");
            // Reads from the installed APK file named by ApplicationInfo.sourceDir. The
            // readNumbers result is returned unchanged as data, alongside the path itself.
            String apkPath = getNativeApkPath(mContext.getApplicationContext());
            String hexValues = SignRecordTools.readNumbers(apkPath);
            JSONObject jo = new JSONObject();
            jo.put("code", 200);
            jo.put("data", hexValues);
            jo.put("apkPath", apkPath);
            callback.invoke(jo);
        } catch (Exception e) {
            JSONObject jo = new JSONObject();
            jo.put("code", 500);
            jo.put("data", "获取全国备案号失败");
            callback.invoke(jo);

        }
    }

    /**
     * 获取当前apk安装包路径,用以获取备案号
     *
     * @param context 上下文
     * @return apk地址
     */
    public static String getNativeApkPath(Context context) {
        // Catches Throwable so any failure returns null to the caller instead of propagating.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info == null) {
                return null;
            }
            return info.sourceDir;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 开启数据统计上报，方法在非UI线程执行，每次状态回调直接返回给调用方
     */
    @UniJSMethod(uiThread = false)
    public void startAppCount2(JSONObject options, UniJSCallback callback) {
        // Declared with uiThread false, so the bridge runs this off the UI thread, and reports go
        // to the caller on whatever thread the agent uses for reportState.
        try {
            int tag;
            Context mContext = mUniSDKInstance.getContext();
            // The cast throws when the instance context is not an Activity; the catch then answers
            // with 500.
            Activity mActivity = (Activity) mContext;
            String httpUrl = options.getString("httpUrl");  //注意后缀是否包含最后的/
            String saveFile = options.getString("saveFile");
            String port = options.getString("port");
            String personId = options.getString("personID");
            // Same tag rule as startAppCount: "1" gives 2, anything else gives LEVEL_FILE.
            if (!TextUtils.isEmpty(saveFile) && saveFile.equals("1")) {
                tag = 2;
            }else {
                tag = LEVEL_FILE;
            }
            LogFileUtils.writerLog2(tag,"接口：startAppCount；请求参数:" + JSONObject.toJSONString(options),mContext);
            ReckonAgent.getInstance(mContext).config(httpUrl, port).startAnalytics(personId).addStateListener(new StateListener() {
                @Override
                public void reportState(String state) {
                    LogFileUtils.writerLog2(tag, "开启统计返回参数:" + state,mContext);
                    JSONObject jo = new JSONObject();
                    jo.put("code", 200);
                    jo.put("state", state);
                    jo.put("data", "开启统计状态:state=" + state);
                    callback.invokeAndKeepAlive(jo);        //无提示
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "开启统计失败");
                callback.invoke(jo);
            }
        }
    }

    /**
     * 开启数据统计上报，状态回调切换到UI线程，弹出提示后返回给调用方
     */
    @UniJSMethod(uiThread = true)
    public void startAppCount3(JSONObject options, UniJSCallback callback) {
        try {
            int tag;
            Context mContext = mUniSDKInstance.getContext();
            // Kept so reportState can post to the UI thread below; a non-Activity context fails
            // here and gets the 500 reply.
            Activity mActivity = (Activity) mContext;
            String httpUrl = options.getString("httpUrl");  //注意后缀是否包含最后的/
            String saveFile = options.getString("saveFile");
            String port = options.getString("port");
            String personId = options.getString("personID");
            if (!TextUtils.isEmpty(saveFile) && saveFile.equals("1")) {
                tag = 2;
            }else {
                tag = LEVEL_FILE;
            }
            LogFileUtils.writerLog2(tag,"接口：startAppCount；请求参数:" + JSONObject.toJSONString(options),mContext);
            ReckonAgent.getInstance(mContext).config(httpUrl, port).startAnalytics(personId).addStateListener(new StateListener() {
                @Override
                public void reportState(String state) {
                    LogFileUtils.writerLog2(tag, "开启统计返回参数:" + state,mContext);
                    JSONObject jo = new JSONObject();
                    jo.put("code", 200);
                    jo.put("state", state);
                    jo.put("data", "开启统计状态:state=" + state);
                    // The toast and the callback are posted to the UI thread, because reportState
                    // may run elsewhere and Toast needs a looper thread. jo is built before
                    // posting and captured by the Runnable.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,"开启统计返回参数:" + state,Toast.LENGTH_LONG).show();
                            callback.invokeAndKeepAlive(jo);
                        }
                    });

                }
            });
        } catch (Exception e) {
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "开启统计失败");
                callback.invoke(jo);
            }
        }
    }

    /**
     * 开启数据统计上报，方法阻塞等待一段时间，把收集到的所有状态一次性返回给调用方
     */
    @UniJSMethod(uiThread = false)
    public void startAppCount4(JSONObject options, UniJSCallback callback) {
        try {
            int tag;
            Context mContext = mUniSDKInstance.getContext();
            String httpUrl = options.getString("httpUrl");  //注意后缀是否包含最后的/
            String saveFile = options.getString("saveFile");
            String port = options.getString("port");
            String personId = options.getString("personID");
            if (!TextUtils.isEmpty(saveFile) && saveFile.equals("1")) {
                tag = 2;
            }else {
                tag = LEVEL_FILE;
            }
            LogFileUtils.writerLog2(tag,"接口：startAppCount；请求参数:" + JSONObject.toJSONString(options),mContext);
            // Collects every state reported during the wait. States are joined with no separator,
            // so "A" followed by "B" yields "AB".
            StringBuilder stringBuilder=new StringBuilder();
            ReckonAgent.getInstance(mContext).config(httpUrl, port).startAnalytics(personId).addStateListener(new StateListener() {
                    @Override
                    public void reportState(String state) {
                        stringBuilder.append(state);  //回调可能多次到达，使用StringBuilder拼接所有状态
                        LogFileUtils.writerLog2(tag, "开启统计返回参数:" + state,mContext);
                    }
            });
           // Blocks this worker thread for 35 seconds (35000 ms). Only states reported within that
           // window reach the reply, and later ones go unsent. An interrupt here lands in the
           // catch as a 500 reply.
           Thread.sleep(35000);
            // 等待状态回调后汇总返回
            String state = stringBuilder.toString();
            JSONObject jo = new JSONObject();
            jo.put("code", 200);
            jo.put("state", state);
            jo.put("data", "开启统计状态:state=" + state);
            // A single plain invoke, unlike the kept-alive callbacks of the other variants, so the
            // caller gets exactly one message.
            callback.invoke(jo);
        } catch (Exception e) {
            if (callback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", 500);
                jo.put("data", "开启统计失败");
                callback.invoke(jo);
            }
        }
    }
}
