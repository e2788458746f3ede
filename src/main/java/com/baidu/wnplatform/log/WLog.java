/*
 * Writes debug lines to logcat. A null tag falls back to "WNavi" and a null message prints as
 * "null".
 */
package com.baidu.wnplatform.log;

import android.util.Log;

/** Debug log of walk/bike navigation. */
public class WLog {
    public static final String TAG = "WNavi";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, msg == null ? "null" : msg);
    }
}
