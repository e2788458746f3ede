/*
 * Thin logging helpers that forward each message to android.util.Log.
 */
package com.baidu.android.common.logging;

/**
 * 日志：交给 android.util.Log
 */
public final class Log {
    private Log() {
    }

    public static int d(String tag, String msg) {
        // String.valueOf makes a null message the text "null".
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }
}
