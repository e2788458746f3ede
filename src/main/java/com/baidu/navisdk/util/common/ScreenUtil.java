package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.navisdk.BNaviModuleManager;

/** Screen size and density of the device. */
public class ScreenUtil {
    private static ScreenUtil sInstance;

    public static synchronized ScreenUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenUtil();
        }
        return sInstance;
    }

    private DisplayMetrics metrics() {
        Context c = BNaviModuleManager.getContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public int getWidthPixels() {
        return metrics().widthPixels;
    }

    public int getHeightPixels() {
        return metrics().heightPixels;
    }

    /** The height left for the window: the screen less the status bar. */
    public int getWindowHeightPixels() {
        return getHeightPixels() - getStatusBarHeight();
    }

    public int getStatusBarHeight() {
        Context c = BNaviModuleManager.getContext();
        Resources r = c != null ? c.getResources() : Resources.getSystem();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : dip2px(25);
    }

    public int dip2px(int dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    public float getDensity() {
        return metrics().density;
    }
}
