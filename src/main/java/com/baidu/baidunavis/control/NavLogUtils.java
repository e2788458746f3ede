package com.baidu.baidunavis.control;

import android.util.Log;

/** Log output of the navigation controllers. */
public class NavLogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag == null ? "BaiduNavi" : tag, msg == null ? "null" : msg);
    }
}
