/*
 * File helpers for Android: they resolve the public Downloads folder and the app's external files
 * folder, write Base64-decoded bytes to a file, and delete a file or a whole directory tree. The
 * static PATH_DOWNLOAD is shared state that relative file names are appended to, so it must
 * already hold the Downloads path (with the trailing separator from getDownloadPath) before
 * saveBase64File gets a name without a leading slash. Failures are reported through return values
 * and Log.e, not exceptions: a string that is either a path or a message for writes, and a boolean
 * for deletes.
 */
package com.obnebex.common.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ComUtils {


    /**
     * Null until a caller assigns it; saveBase64File prepends it verbatim, so it needs its
     * trailing separator.
     */
    public static String PATH_DOWNLOAD;

    /**
     * 获得Download路径
     */
    public static String getDownloadPath() {
        // Ends with File.separator so a bare file name can be appended to form a full path.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
    }

    public static String getExternalPath(Context ctx) {
        String path;
        try {

            // getExternalFilesDir can return null, and the resulting exception lands in the catch
            // below like any other.
            path = ctx.getExternalFilesDir("").getAbsolutePath();
            File file = new File(path);

            // The path is returned whether or not mkdirs succeeds.
            if (!file.exists()){
                file.mkdirs();
            }

            return path;
        } catch (Exception e){
            // Failure returns a fixed prefix plus the exception message, so callers get a string
            // either way and can only tell it from a path by its content.
            return "路径获取异常："+e.getMessage();
        }
    }

    /**
     * 从Base64编码字符串，生成文件
     *
     * @param strBase64 Base64编码字符串
     * @param fileName  文件名（相对Download路径）或完整的文件路径
     * @return 写入的文件路径，失败时为异常信息
     */
    public static String saveBase64File(String strBase64, String fileName) {
        try {
            //生成文件路径
            String filePath = PATH_DOWNLOAD + fileName;
            // A leading slash marks an absolute path that replaces the Download-relative one; e.g.
            // "a.pdf" becomes PATH_DOWNLOAD + "a.pdf", while "/sdcard/a.pdf" is used as is.
            if (fileName.startsWith("/")) {
                filePath = fileName;
            }

            strBase64.getBytes("UTF-8");

            // Decodes with NO_WRAP; malformed input throws IllegalArgumentException, which the
            // outer catch turns into the returned message.
            byte[] buffer = Base64.decode(strBase64, Base64.NO_WRAP);
            for (int i = 0; i < buffer.length; ++i) {
                if (buffer[i] < 0) {//调整异常数据
                    buffer[i] += 256;
                }
            }

            // Creates or overwrites the file and closes it even if the write fails; no parent
            // directories are created, so a missing folder makes the constructor throw and its
            // message is returned.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                out.write(buffer);
            }
            return filePath;
        } catch (Exception e) {
            return e.getMessage();
        }
    }


    /**
     * 删除单个文件，或指定路径下的所有文件及文件夹信息
     *
     * @param filePath 要删除的文件或文件夹路径
     * @return 若成功，返回true-删除成功，返回false-删除失败
     */
    public static boolean delete(String filePath) {

        // Dispatches on what exists at the path: a plain file goes to deleteSingleFile, and
        // anything else that exists is treated as a directory tree.
        File Perfile = new File(filePath);
        // 判断目录或文件是否存在
        //如果文件或文件夹不存在，删除操作
        if (!Perfile.exists()) {
            Log.e("删除文件失败", "删除文件失败:" + filePath + "不存在！");
            return false;
        } else {
            if (Perfile.isFile()) {
                // 如果路径为文件，删除
                return deleteSingleFile(filePath);
            } else {
                // 如果不为文件，则为文件夹，递归删除
                return deleteDirectory(filePath);
            }
        }
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 删除操作是否成功
     */
    public static boolean deleteSingleFile(String filePath) {
        //判断是否存在文件、路径，如果存在的话，就删除
        File file = new File(filePath);
        // Checks existence and type again because this method is public and is also called
        // directly for each child entry.
        if (file.exists() && file.isFile()) { //如果文件存在，并且为文件格式的话，就执行删除
            if (file.delete()) {//如果删除成功，则打印日志提示，并返回true
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {
                Log.e("删除单个文件", "删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {//若文件不存在，打印日志提示
            Log.e("删除单个文件", "删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }

    /***
     * 删除指定目录下的所有文件和文件夹信息
     *
     * @param filePath 文件夹的路径
     * @return 删除操作是否成功
     */
    public static boolean deleteDirectory(String filePath) {
        //如果目录不是以分隔符结尾，则加上File.separator，为了保证最后格式为 /a/b/  这种格式
        if (!filePath.endsWith(File.separator)) {
            // Only changes the logged form to /a/b/; java.io.File drops the trailing separator
            // when it resolves the path.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Log.e("删除目录失败", "删除目录失败：" + filePath + "不存在！");
            return false;
        }
        boolean flag = true;
        //删除下面所有文件和文件夹，然后再删除当前文件夹
        //寻找输入的文件夹下面有什么文件，
        //如果为文件就直接删除，如果为文件夹，就递归下去
        File[] fileList = dirFile.listFiles();
        // Depth-first: children go before the directory itself, since File.delete fails on a
        // non-empty directory. The first failure stops the loop and leaves later entries in place.
        for (File file : fileList) {
            //若下级为文件，则删除文件
            if (file.isFile()) {
                flag = ComUtils.deleteSingleFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else if (file.isDirectory()) {
                //若下级为目录，则递归删除目录中内容
                flag = ComUtils.deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            Log.e("删除目录失败！", "删除目录失败！");
            return false;
        }

        //删除当前目录（其实就是刚一开始输入文件名）
        if (dirFile.delete()) {//若当前目录删除成功，则打印日志提示，并返回true
            // Reached only when every child entry was removed and the now-empty directory was
            // deleted.
            Log.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
            return true;
        } else {//若当前目录删除失败，则打印日志提示，并返回false
            Log.e("删除目录失败！", "删除目录：" + filePath + "失败！");
            return false;
        }
    }



}
