/*
 * Static, stateless helpers that move image data between files, Base64 text and Bitmaps, plus
 * creating a directory and deleting a directory tree. No method depends on another or on shared
 * state.
 */
package com.gz.xinyilib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64Utils {

    /**
     * 图片路径转base64，带 data:image/jpeg;base64, 前缀
     */
    public static String imagePathToBase64(String path) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads the whole file into memory in 8 KB chunks. The stream is closed even when a read
        // fails, and the IOException goes to the caller.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        }
        // NO_WRAP keeps the encoded text free of line breaks, so it follows the prefix as a single
        // data URI.
        return "data:image/jpeg;base64," + Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * base64转图片
     */
    public static Bitmap base64ToBitmap(String base64) {
        // DEFAULT decoding expects bare Base64, so text carrying a prefix like the one
        // imagePathToBase64 adds is not accepted here. decodeByteArray returns null when the bytes
        // are not a decodable image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 创建目录
     */
    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
    }

    /**
     * 图片保存为jpg文件
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 100 keeps as much detail as JPEG allows, and an existing file at path is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * 删除文件夹及其中所有文件
     */
    public static void deleteFolder(File folder) {
        // listFiles returns null for a plain file, so the recursion stops there and the file is
        // simply deleted. Directories are emptied first because delete fails on a non-empty
        // directory.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }
}
