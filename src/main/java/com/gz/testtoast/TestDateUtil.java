/*
 * Formats the current time as local date and time text, building a new SimpleDateFormat on each
 * call.
 */
package com.gz.testtoast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestDateUtil {

    /**
     * 获取当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
