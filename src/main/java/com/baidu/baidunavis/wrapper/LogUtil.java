package com.baidu.baidunavis.wrapper;

import android.util.Log;

/** Log output of the navigation wrappers. */
public class LogUtil {
    public static final String TAG = "BaiduNavi";

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, msg == null ? "null" : msg);
    }
}
