/*
 * Static logging to android.util.Log. Debug output is gated by the mutable LOGGABLE flag, which
 * starts off, while error output always prints.
 */
package com.baidu.platform.comapi.util;

import android.util.Log;

/**
 * 简单日志工具：带标签输出到系统日志
 */
public class LogUtil {
    public static boolean LOGGABLE = false;

    public static void d(String tag, String msg) {
        if (LOGGABLE) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logd(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
