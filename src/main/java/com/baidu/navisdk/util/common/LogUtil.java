package com.baidu.navisdk.util.common;

import android.util.Log;

/** Log output of the navigation module. */
public class LogUtil {
    public static boolean LOGGABLE = true;

    public static void e(String tag, String msg) {
        if (LOGGABLE) {
            Log.e(tag == null ? "BNavi" : tag, msg == null ? "null" : msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGGABLE) {
            Log.i(tag == null ? "BNavi" : tag, msg == null ? "null" : msg);
        }
    }
}
