/*
 * Appends a message line to ningxiaLog/ningxiaLog.txt, either under the external storage root or
 * under the app's first external files directory, creating the folder and file when they are
 * missing. Only calls whose level equals LEVEL_FILE write anything; each write opens, appends and
 * closes the file, and any failure inside the try block is printed rather than thrown.
 */
package com.jalverix.ningxialib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogFileUtils {
    /**
     * Level value that enables file output; with any other level both writer methods return
     * without touching storage.
     */
    private static final int LEVEL_FILE = 2;

    /**
     * 写入外部存储根目录下的日志文件
     */
    public static void writerLog(int level,String msg)
    {
        BufferedWriter bw = null;
        if(level == LEVEL_FILE)
        {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            try
            {
                File date = new File(path, "ningxiaLog");
                if (!date.exists()) {
                    // mkdir creates only this one folder, so when the parent is missing it fails
                    // quietly and the next file step throws into the catch.
                    date.mkdir();
                }
                File pathFile = new File(date, "ningxiaLog.txt");
                if(!pathFile.exists())
                {
                    pathFile.createNewFile();
                }
                FileWriter fw = new FileWriter(pathFile,true);
                bw = new BufferedWriter(fw);
                bw.write(msg+"============时间 :"+getCurrentTime()+"\n");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(bw != null)
                {
                    try
                    {
                        // Closing the BufferedWriter flushes the buffered line and closes the
                        // underlying FileWriter; without it the text could stay unwritten.
                        bw.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 写入应用外部文件目录下的日志文件
     */
    public static void writerLog2(int level,String msg,Context mContext)
    {
        BufferedWriter bw = null;
        if(level == LEVEL_FILE)
        {
            // Index 0 is the primary external files directory; when that storage is unavailable
            // the entry can be null, and this line sits outside the try block, so the exception
            // reaches the caller.
            String path = mContext.getExternalFilesDirs(null)[0].getAbsolutePath();
            try
            {
                File date = new File(path, "ningxiaLog");
                if (!date.exists()) {
                    date.mkdir();
                }
                File pathFile = new File(date, "ningxiaLog.txt");
                if(!pathFile.exists())
                {
                    pathFile.createNewFile();
                }
                FileWriter fw = new FileWriter(pathFile,true);
                bw = new BufferedWriter(fw);
                bw.write(msg+"============时间 :"+getCurrentTime()+"\n");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(bw != null)
                {
                    try
                    {
                        bw.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private static String getCurrentTime()
    {
        Calendar nowTime = Calendar.getInstance();
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared across concurrent log calls.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(nowTime.getTime());
    }
}
