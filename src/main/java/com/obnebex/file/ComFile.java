/*
 * A uni-app module that passes the ComUtils file helpers to JavaScript; each @UniJSMethod runs off
 * the UI thread and returns its result directly. Calls that take a relative name first fill the
 * shared ComUtils.PATH_DOWNLOAD with the public Downloads path, once, and then delegate. Names
 * starting with a slash skip that step. testAsyncFunc logs its options and, when a callback is
 * given, invokes it with code set to "success".
 */
package com.obnebex.file;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obnebex.common.util.ComUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class ComFile extends UniModule {

    private static final String TAG = "COMFILE";

    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc--"+options);
        if(callback != null){
            JSONObject data = new JSONObject();
            data.put("code","success");
            callback.invoke(data);
        }
    }

    /**
     * 从Base64编码字符串，生成文件
     *
     * @param strBase64 Base64编码字符串
     * @param fileName  文件名（相对Download路径）或完整的文件路径
     * @return 写入的文件路径，失败时为异常信息
     */
    @UniJSMethod(uiThread = false)
    public String saveBase64File(String strBase64, String fileName) {
        // Lazily sets the prefix that ComUtils.saveBase64File needs for relative names; this is
        // skipped for absolute paths and after the first assignment.
        if (!fileName.startsWith("/") && ComUtils.PATH_DOWNLOAD == null) {
            ComUtils.PATH_DOWNLOAD = ComUtils.getDownloadPath();
        }

        return ComUtils.saveBase64File(strBase64, fileName);
    }


    /**
     * 获得Download路径
     */
    @UniJSMethod(uiThread = false)
    public String getDownloadPath() {
        return ComUtils.getDownloadPath();
    }


    /**
     * 获得应用的外部文件目录路径
     */
    @UniJSMethod(uiThread = false)
    public String getExternalPath() {
        // The instance's context is cast to Activity before it is passed on as a Context.
        return ComUtils.getExternalPath((Activity) mUniSDKInstance.getContext());
    }


    /**
     * 删除文件或文件夹
     * strFilePath  需要删除的文件或文件夹（相对Download路径或完整路径）
     *
     * @return 删除操作是否成功
     */
    @UniJSMethod(uiThread = false)
    public boolean deleteFile(String strFilePath) {
        if (!strFilePath.startsWith("/") && ComUtils.PATH_DOWNLOAD == null) {
            ComUtils.PATH_DOWNLOAD = ComUtils.getDownloadPath();
        }

        // Relative names resolve under Downloads, e.g. "docs/x.txt" becomes the Downloads path
        // plus "docs/x.txt"; absolute paths are passed through unchanged.
        return ComUtils.delete(strFilePath.startsWith("/") ? strFilePath : ComUtils.PATH_DOWNLOAD + strFilePath);
    }

}
