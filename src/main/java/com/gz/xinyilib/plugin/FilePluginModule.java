/*
 * JS-callable image helpers: compress a file and base64-encode it, base64-encode a file as it is,
 * decode base64 into a JPEG file, and delete the folder those JPEGs are written to. Every method
 * answers its callback once. Code 200 means success, 300 means the input file is missing, and 500
 * means any exception was caught. getBase64ToFile and deleteCacheFile build the same folder path:
 * the first external files directory plus "/xinyiImageCache". The place where compressed copies
 * are written is chosen by CompressBitmapUtils.
 */
package com.gz.xinyilib.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.gz.xinyilib.utils.Base64Utils;
import com.gz.xinyilib.utils.CompressBitmapUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;

public class FilePluginModule extends UniModule {

    // 获取版本号
    @UniJSMethod(uiThread = true)
    public void getVersionCode(JSONObject options, UniJSCallback callback) {
        JSONObject data = new JSONObject();
        data.put("code", 200);
        data.put("data", 2024080501L);
        callback.invoke(data);
    }

    // 压缩并获取图片的base64地址
    @UniJSMethod(uiThread = true)
    public void getCompressFileBase64(JSONObject options, UniJSCallback callback) {
        // A missing "filePath" option makes new File(null) throw NullPointerException, and the
        // catch reports that as code 500.
        try {
            Context mContext = mUniSDKInstance.getContext();
            // 文件路径
            String filePath = options.getString("filePath");
            File file = new File(filePath);
            // The 300 reply returns before any compression, so nothing is written for a missing
            // file.
            if (!file.exists()) {
                JSONObject errorData = new JSONObject();
                errorData.put("code", 300);
                errorData.put("data", "检测文件失败，文件不存在");
                callback.invoke(errorData);
                return;
            }
            // 获取图片压缩后的地址
            CompressBitmapUtils compressor = CompressBitmapUtils.getDefault(mContext);
            // Both the original file and its compressed copy are kept; their lengths are compared
            // in the reply.
            File newFile = compressor.compressToFile(file);
            // 获取图片base64编码
            String imageBase64 = Base64Utils.imagePathToBase64(newFile.toString());
            JSONObject data = new JSONObject();
            data.put("code", 200);
            // Each size is the readable form of the byte length, prefixed with "Size : ".
            data.put("oldFileSize", String.format("Size : %s", CompressBitmapUtils.getReadableFileSize(file.length())));
            data.put("newFileSize", String.format("Size : %s", CompressBitmapUtils.getReadableFileSize(newFile.length())));
            data.put("data", imageBase64);
            callback.invoke(data);
        } catch (Exception e) {
            JSONObject errorData = new JSONObject();
            errorData.put("code", 500);
            errorData.put("data", "获取" + "base64图片失败");
            callback.invoke(errorData);
        }
    }

    // 获取图片的base64地址 (不用压缩)
    @UniJSMethod(uiThread = true)
    public void getFileBase64(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            // 文件路径
            String filePath = options.getString("filePath");
            File file = new File(filePath);
            if (!file.exists()) {
                JSONObject errorData = new JSONObject();
                errorData.put("code", 300);
                errorData.put("data", "检测文件失败，文件不存在");
                callback.invoke(errorData);
                return;
            }
            // 获取图片base64编码
            String imageBase64 = Base64Utils.imagePathToBase64(file.toString());
            JSONObject data = new JSONObject();
            data.put("code", 200);
            data.put("oldFileSize", String.format("Size : %s", CompressBitmapUtils.getReadableFileSize(file.length())));
            data.put("data", imageBase64);
            callback.invoke(data);
        } catch (Exception e) {
            JSONObject errorData = new JSONObject();
            errorData.put("code", 500);
            errorData.put("data", "获取" + "base64图片失败");
            callback.invoke(errorData);
        }
    }

    // base64转图片路径
    @UniJSMethod(uiThread = true)
    public void getBase64ToFile(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            String base64Value = options.getString("base64Value");
            // 去掉 data:image/jpeg;base64, 或 data:image/jpg;base64, 前缀
            if (base64Value.contains("data:image/jpeg;base64,")) {
                base64Value = base64Value.replace("data:image/jpeg;base64,", "");
            } else {
                base64Value = base64Value.replace("data:image/jpg;base64,", "");
            }
            Bitmap bitmap = Base64Utils.base64ToBitmap(base64Value);
            // 存储目录
            String directoryPath = ContextCompat.getExternalFilesDirs(mContext, null)[0].getAbsolutePath() + "/xinyiImageCache";
            Base64Utils.createDirectory(directoryPath);
            // 完整的文件路径（包括文件名）
            long ctime = System.currentTimeMillis();
            // The file name is the current time in milliseconds plus ".jpg", so two calls within
            // the same millisecond produce the same path.
            String filePath = directoryPath + "/" + ctime + ".jpg";
            Base64Utils.saveBitmapToFile(bitmap, filePath);
            // 返回通知
            JSONObject data = new JSONObject();
            data.put("code", 200);
            // Returns the absolute path just written, for JS to load the image from.
            data.put("data", filePath);
            callback.invoke(data);
        } catch (Exception e) {
            JSONObject errorData = new JSONObject();
            errorData.put("code", 500);
            errorData.put("data", "base64转图片" + "失败");
            callback.invoke(errorData);
        }
    }

    // 删除压缩生產的缓存图片
    @UniJSMethod(uiThread = true)
    public void deleteCacheFile(JSONObject options, UniJSCallback callback) {
        try {
            Context mContext = mUniSDKInstance.getContext();
            JSONObject jsonObject = new JSONObject();
            // 存储目录
            String directoryPath = ContextCompat.getExternalFilesDirs(mContext, null)[0].getAbsolutePath() + "/xinyiImageCache";
            File directory = new File(directoryPath);
            // A missing folder still returns code 200, so callers must read the data message to
            // tell this case from a real deletion.
            if (!directory.exists()) {
                jsonObject.put("code", 200);
                jsonObject.put("data", "删除失败：文件不存在");
                callback.invoke(jsonObject);
            } else {
                // The reply is the same whatever deleteFolder does; only an exception turns it
                // into code 500.
                Base64Utils.deleteFolder(directory);
                jsonObject.put("code", 200);
                jsonObject.put("data", "删除成功");
                callback.invoke(jsonObject);
            }
        } catch (Exception e) {
            JSONObject errorData = new JSONObject();
            errorData.put("code", 500);
            errorData.put("data", "删除失败");
            callback.invoke(errorData);
        }
    }
}
