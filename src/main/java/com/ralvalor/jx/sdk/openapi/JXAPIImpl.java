/*
 * Sends register and share requests to the JX client app as explicit intents to its share service
 * and reports outcomes through an event handler. handleIntent stores that handler; registerApp and
 * sendReq replace mBaseResp, and sendReq passes it to sendResp, which drops it while no handler is
 * set, so handleIntent should run first. On Android 10 and later sendReq also launches JX's main
 * activity before the share service is started.
 */
package com.ralvalor.jx.sdk.openapi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.ralvalor.jx.sdk.constants.ConstantsAPI;
import com.ralvalor.jx.sdk.modelbase.BaseReq;
import com.ralvalor.jx.sdk.modelbase.BaseResp;
import com.ralvalor.jx.sdk.modelmsg.JXFileObject;
import com.ralvalor.jx.sdk.modelmsg.JXImageObject;
import com.ralvalor.jx.sdk.modelmsg.JXOpenJXObject;
import com.ralvalor.jx.sdk.modelmsg.JXTextObject;
import com.ralvalor.jx.sdk.modelmsg.JXVideoObject;
import com.ralvalor.jx.sdk.modelmsg.JXWebpageObject;

import java.util.List;

/**
 * JXApp 隐式调用
 * <p>
 * 功能：
 * <p>
 * 1、JXApp 注册接口 2、分享文件 3、调用JX
 */
public class JXAPIImpl implements IJXAPI, ConstantsAPI {

    private Context mContext;

    /**
     * Null until handleIntent sets it; the intent passed there is not read.
     */
    private IJXAPIEventHandler mEventHandler;

    /**
     * This holds the response for the latest registerApp or sendReq call. Before either runs it is
     * a SendMessageToJX.Resp, so sendReq on Android 10+ that finds no JX activity can report -5 or -6.
     */
    private BaseResp mBaseResp = new SendMessageToJX.Resp();

    /**
     * 构造
     *
     * @param context 应用程序上下文
     */
    public JXAPIImpl(Context context) {
        mContext = context;
    }

    /**
     * Starts JX's share service with the register action, carrying this process id, appId and the
     * scope, state and type of a fresh SendAuth.Req, then returns false whether or not the service
     * starts; no response goes to the handler.
     */
    @Override
    public boolean registerApp(String appId) {

        // 注册APP
        Intent intent = new Intent(ACTION_REGISTERAPP);
        intent.setClassName(JX_PACKAGE, SERVICE_SHARE);
        intent.putExtra("pid", Process.myPid());
        SendAuth.Req req = new SendAuth.Req();
        // Replacing mBaseResp here means a later sendReq on Android 10+ that finds no JX activity
        // reports its error on this SendAuth.Resp, since that path runs before sendReq creates its
        // own response.
        mBaseResp = new SendAuth.Resp();
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putString(FILE_TYPE, "" + req.getType());
        bundle.putString("scope", req.scope);
        bundle.putString("state", req.state);
        intent.putExtras(bundle);
        mContext.startService(intent);
        return false;
    }

    /**
     * 保存回调处理器
     *
     * @param intent       JXAPI回传Intent
     * @param eventHandler IJXAPIEventHandler JXAPI回调函数
     * @return 始终返回false
     */
    @Override
    public boolean handleIntent(Intent intent, IJXAPIEventHandler eventHandler) {
        mEventHandler = eventHandler;
        return false;
    }

    /**
     * 解除注册app
     */
    @Override
    public void unregisterApp() {

    }

    @Override
    public boolean openJXApp() {
        return false;
    }

    @Override
    public boolean isJXAppInstalled() {
        return isAppInstalled(mContext, JX_PACKAGE);
    }

    @Override
    public int getJXAppSupportAPI() {
        return 0;
    }

    /**
     * 界面组件销毁时调用
     */
    @Override
    public void detach() {

    }

    @Override
    public boolean isJXAppSupportAPI() {
        return false;
    }

    /**
     * 发送请求到JX，请求JX处理相应内容
     *
     * @param req 发送到JX的请求内容
     * @return 成功返回true, 否则返回false
     */
    @Override
    public boolean sendReq(BaseReq req) {

        // A null request is the only case that returns false, and it sends no response.
        if (req == null) {
            return false;
        }

        // Q is API level 29; below it the share service is started without first launching JX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 启动JX
            PackageManager packageManager = mContext.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.setPackage(JX_PACKAGE);
            // queryIntentActivities resolves every launchable activity in JX_PACKAGE. The loop
            // takes the first activity whose package matches.
            List<ResolveInfo> list = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
            String className = null;

            for (int i = 0; i < list.size(); i++) {
                String packageName = list.get(i).activityInfo.packageName;
                if (packageName.equals(JX_PACKAGE)) {
                    className = list.get(i).activityInfo.name;
                    break;
                }
            }

            // If no launchable JX activity is found, the handler gets errCode -6 when JX is not
            // installed and -5 otherwise, and the method still returns true. In that case no share
            // intent is sent.
            if (TextUtils.isEmpty(className)) {
                mBaseResp.errCode = isJXAppInstalled() ? -5 : -6;
                sendResp(mBaseResp);
                return true;
            } else {
                Intent intentJX = new Intent();
                intentJX.setClassName(JX_PACKAGE, className);
                // The context need not be an Activity, and starting an activity from a
                // non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
                intentJX.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentJX);
            }
        }

        Intent intent = new Intent(ACTION_SHARE);
        intent.setClassName(JX_PACKAGE, SERVICE_SHARE);
        intent.putExtra("pid", Process.myPid());
        // req must be a SendMessageToJX.Req; any other BaseReq subtype throws ClassCastException
        // here.
        SendMessageToJX.Req shareReq = (SendMessageToJX.Req) req;
        mBaseResp = new SendMessageToJX.Resp();
        Bundle bundle = new Bundle();
        bundle.putInt(SHARE_TO, shareReq.scene);
        if (shareReq.msgFrom != null && shareReq.msgFrom.size() > 0) {
            bundle.putStringArrayList(MSG_FROM, shareReq.msgFrom);
        }

        // The result -6 is reached when JX cannot be found by package name.
        if (!isJXAppInstalled()) {
            mBaseResp.errCode = -6;
            sendResp(mBaseResp);
            return true;
        }

        // Without a message no service is started and the handler gets errCode -3.
        if (shareReq.getMessage() != null) {
            bundle.putBoolean(LOGIN_STATE, true);
            // Each type code casts the media object to its class and writes one content value;
            // FILE_PATH is built by string concatenation, so a null path arrives as "null", and a
            // type code with no case still sends the type, title, description and thumbnail.
            switch (shareReq.getMessage().getType()) {
                case 1:
                    // 获取请求文字。
                    JXTextObject textObject = (JXTextObject) shareReq.getMessage().getMediaObject();
                    // 限制最大500字。
                    if (shareReq.scene == 0 && !TextUtils.isEmpty(textObject.text) && textObject.text.length() <= 500) {
                        bundle.putString(TEXT_CONTENT, textObject.text);
                    } else {
                        mBaseResp.errCode = -5;
                        sendResp(mBaseResp);
                        return true;
                    }
                    break;
                case 6:
                    bundle.putString(FILE_PATH, "" + ((JXFileObject) shareReq.getMessage().getMediaObject()).filePath);
                    break;
                case 2:
                    bundle.putString(FILE_PATH, "" + ((JXImageObject) shareReq.getMessage().getMediaObject()).getImagePath());
                    break;
                case 4:
                    bundle.putString(FILE_PATH, "" + ((JXVideoObject) shareReq.getMessage().getMediaObject()).videoPath);
                    break;
                case 5:
                    bundle.putString(FILE_PATH, "" + ((JXWebpageObject) shareReq.getMessage().getMediaObject()).webpageUrl);
                    break;
                case 16:
                    bundle.putString(PERSON_ID, "" + ((JXOpenJXObject) shareReq.getMessage().getMediaObject()).personId);
                    break;
            }
            // The type goes as a decimal string, for example "2" for an image.
            bundle.putString(FILE_TYPE, "" + shareReq.getMessage().getType());
            bundle.putString(FILE_TITLE, shareReq.getMessage().title);
            bundle.putString(FILE_DESCRIPTION, shareReq.getMessage().description);
            bundle.putByteArray(FILE_THUMBDATA, shareReq.getMessage().thumbData);
            bundle.putString(FILE_THUMBPATH, shareReq.getMessage().thumbPath);
            intent.putExtras(bundle);

            // O is API level 26; from there a background app must use startForegroundService, and
            // the started service is then expected to call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }

            // errCode 0 only means the start call returned without throwing, not that JX handled
            // the share.
            mBaseResp.errCode = 0;
            Log.e("Foreground", "=============================>警信已经启动");
        } else {
            mBaseResp.errCode = -3;
        }
        sendResp(mBaseResp);
        return true;
    }

    /**
     * 将应答回调给事件处理器
     *
     * @param resp 是具体的应答内容
     * @return 成功返回true, 否则返回false
     */
    @Override
    public boolean sendResp(BaseResp resp) {
        // With no handler set the response is dropped and false is returned; sendReq ignores this
        // result.
        if (mEventHandler == null || resp == null) {
            return false;
        } else {
            mEventHandler.onResp(resp);
            return true;
        }
    }

    /**
     * @param context     应用程序上下文
     * @param packageName 包名
     * @return 判断包名是否通过
     * @function 监测 JXAPP 是否安装
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        // Any package found counts as installed; only NameNotFoundException yields false.
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 检测某 Service 是否已经启动
     *
     * @param serviceName 服务类名
     * @return 已启动返回true
     */
    private boolean isWorked(String serviceName) {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are scanned, and since API 26 getRunningServices lists only
        // the caller's own services, so another app's service is not found here.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            // The match is on the exact class name only, not on the package.
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
