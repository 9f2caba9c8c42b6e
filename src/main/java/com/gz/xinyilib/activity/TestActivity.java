/*
 * Test screen that, on creation, registers a Wi-Fi state receiver and starts the ReckonAgent
 * analytics session with a state listener. The receiver shows a toast and updates the address text
 * view when Wi-Fi turns on or off. Separate helpers read the installed APK path, re-encode a JPEG
 * through base64 into a file under the external files cache folder, and remove that folder.
 */
package com.gz.xinyilib.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.gz.xinyilib.R;
import com.gz.xinyilib.utils.Base64Utils;
import com.jalverix.ningxialib.utils.LogFileUtils;
import com.ralvalor.reckon.ReckonAgent;
import com.ralvalor.reckon.function.StateListener;

import java.io.File;

public class TestActivity extends Activity {
    /**
     * Written by the Wi-Fi receiver, so it must be assigned before the receiver is registered.
     */
    private TextView address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        address = findViewById(R.id.address);
        // Runs after address is looked up, because the receiver writes to it as soon as it fires.
        initWifiBroadCast();

        startAppCount();
    }

    private void startAppCount() {
        try {
            LogFileUtils.writerLog2(2, "接口：startAppCount；请求参数:", this);
            // Chains config, startAnalytics and addStateListener on the shared agent instance.
            // Each reported state is written to the log file and to logcat.
            ReckonAgent.getInstance(this).config("127.0.0.1", "80").startAnalytics("2131231231").addStateListener(new StateListener() {
                @Override
                public void reportState(String type) {
                    JSONObject resObject = new JSONObject();
                    resObject.put("code", 200);
                    resObject.put("state", type);
                    resObject.put("data", "开启统计状态:state=" + type);
                    LogFileUtils.writerLog2(2, "接口：startAppCount；请求参数:"+type, getApplicationContext());
                    Log.e("统计回调：", type);
                }
            });

        } catch (Exception e) {
            JSONObject resObject = new JSONObject();
            resObject.put("code", 500);
            resObject.put("data", "开启统计失败");
        }
    }

    /**
     * Returns ApplicationInfo.sourceDir, the installed APK path. It returns null when the info is
     * missing or reading it throws, and any Throwable is swallowed, so callers need only a null
     * check.
     */
    public static String getNativeApkPath(Context context) {
        String apkPath = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            apkPath = applicationInfo.sourceDir;
        } catch (Throwable t) {

        }

        return apkPath;
    }

    private void initWifiBroadCast() {
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An absent extra defaults to 0. Only the disabled and enabled states change the
                // UI, so transitional states land in the default branch and are ignored.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Toast.makeText(context, "WiFi已经关闭", Toast.LENGTH_SHORT).show();
                        address.setText("WiFi已经关闭");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Toast.makeText(context, "WiFi已经打开", Toast.LENGTH_SHORT).show();
                        address.setText("WiFi已经打开");
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so the receiver runs once at
        // registration with the current state.
        registerReceiver(mReceiver, mFilter);
    }

    /**
     * Reads a JPEG from a fixed path as base64, strips any data URI prefix, decodes the result to
     * a bitmap and saves it. It returns JSON with code 200 and the written path, or code 500 and a
     * message if any step throws, so callers never see an exception.
     */
    public JSONObject getBase64ToFile(JSONObject options) {
        try {
            // Index 0 of getExternalFilesDirs is the primary external storage volume.
            String externalDir = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath();// 缓存目录
            File file = new File("/storage/emulated/0/Android/data/com.gz.testmycamear/files/xinyiImageCache/test.jpg");
            String baseStr = Base64Utils.imagePathToBase64(file.getAbsolutePath());
            // 获取保存路径
            String savePath = options.getString("savePath");
            // If the jpeg prefix is present it is removed. Otherwise any jpg prefix is removed,
            // and a bare base64 string passes through unchanged.
            Bitmap bitmap = Base64Utils.base64ToBitmap(baseStr.contains("data:image/jpeg;base64,") ? baseStr.replace("data:image/jpeg;base64,", "") : baseStr.replace("data:image/jpg;base64,", ""));
            String fileDir = externalDir + "/xinyiImageCache";
            // Created before the write because the default destination sits inside it. A
            // caller-given savePath may point elsewhere.
            Base64Utils.createDirectory(fileDir);
            String destPath = "";
            // An empty or missing savePath yields a name built from the current epoch millis plus
            // ".jpg" inside xinyiImageCache.
            if (TextUtils.isEmpty(savePath)) {
                destPath = fileDir + "/" + System.currentTimeMillis() + ".jpg";
            } else {
                destPath = savePath;
            }
            Base64Utils.saveBitmapToFile(bitmap, destPath);
            JSONObject resObject = new JSONObject();
            resObject.put("code", 200);
            resObject.put("data", destPath);
            return resObject;
        } catch (Exception e) {
            JSONObject resObject = new JSONObject();
            resObject.put("code", 500);
            resObject.put("data", "base64转图片失败");
            return resObject;
        }
    }

    /**
     * Removes the whole cache folder that getBase64ToFile writes into, and only when that folder
     * exists.
     */
    private void deleteFile() {
        String externalDir = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath();// 缓存目录
        String destPath = externalDir + "/xinyiImageCache";
        File fileDir = new File(destPath);
        if (fileDir.exists()) {
            Base64Utils.deleteFolder(fileDir);
        }
    }
}
