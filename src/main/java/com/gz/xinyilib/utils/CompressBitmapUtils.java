/*
 * Shrinks an image file by a power-of-two sample factor and writes it again as JPEG into a
 * directory under the app's external files area. It also formats byte counts for display.
 * compressToFile decodes twice: first for the bounds only, to pick the factor, then for the pixels
 * at that factor. An instance holds only a Context, used to find the output directory, and
 * getDefault builds a new one on each call.
 */
package com.gz.xinyilib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class CompressBitmapUtils {
    // 压缩后的最大宽高
    private static final int MAX_SIZE = 1280;
    // 压缩质量
    private static final int QUALITY = 80;

    private final Context mContext;

    private CompressBitmapUtils(Context context) {
        mContext = context;
    }

    public static CompressBitmapUtils getDefault(Context context) {
        return new CompressBitmapUtils(context);
    }

    /**
     * 压缩图片，保存到 xinyiImageCache 目录，返回新文件
     */
    public File compressToFile(File imageFile) throws IOException {
        // 先只读取宽高，算出缩小倍数
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(imageFile, options);
        int sampleSize = 1;
        // The factor doubles while one more halving would still leave a side of at least 1280 px.
        // For 4000x3000: 4000/2=2000 ≥ 1280 gives 2, then 4000/4=1000 and 3000/4=750 stop it, so
        // the decode is 2000x1500. If the bounds decode fails, outWidth and outHeight are -1, the
        // loop does not run, and the second decode returns null.
        while (options.outWidth / (sampleSize * 2) >= MAX_SIZE || options.outHeight / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(imageFile, options);
        if (bitmap == null) {
            throw new IOException("图片解码失败");
        }
        // 存储目录
        File directory = new File(ContextCompat.getExternalFilesDirs(mContext, null)[0], "xinyiImageCache");
        directory.mkdirs();
        // Files are named by the millisecond timestamp, so two calls in the same millisecond write
        // the same file.
        File newFile = new File(directory, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(newFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
        // Frees the pixel memory at once, because only the file is returned and the Bitmap is
        // never handed out.
        bitmap.recycle();
        return newFile;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // With inJustDecodeBounds set, decodeStream returns null and only fills outWidth and
            // outHeight in the options.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * 文件大小转成可读文本，如 300 KB、2 MB
     */
    public static String getReadableFileSize(long size) {
        // Zero and negative sizes both print as "0 B", which also keeps log10 away from zero and
        // negative values.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // group is the largest power of 1024 not above size. For 3,500,000 bytes, 6.544/3.010 ≈
        // 2.17 truncates to 2, and 3,500,000/1024² ≈ 3.34 formats as "3.3 MB".
        int group = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
