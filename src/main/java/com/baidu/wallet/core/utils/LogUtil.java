package com.baidu.wallet.core.utils;

import android.util.Log;

/**
 * The wallet's log helper; all output goes to logcat under the "BaiduWallet" tag unless one is given.
 */
public final class LogUtil {
    private static final String TAG = "BaiduWallet";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logd(String msg) {
        d(msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
