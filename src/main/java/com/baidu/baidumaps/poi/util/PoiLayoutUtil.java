/*
 * Converts the fixed dp heights of the bars around the place list into pixels for the current
 * screen, and passes the status bar height through from ScreenUtil2.
 */
package com.baidu.baidumaps.poi.util;

import android.content.Context;
import android.util.TypedValue;

import com.baidu.baidumaps.common.util.ScreenUtil2;

/**
 * Heights of the fixed bars around the place result list, in pixels.
 */
public final class PoiLayoutUtil {
    static final int FILTER_BAR_DP = 40;
    static final int TITLE_BAR_DP = 50;
    static final int TAB_BAR_DP = 48;

    private PoiLayoutUtil() {
    }

    static int dp(Context context, int dp) {
        // applyDimension returns float pixels, and adding 0.5 before the int cast rounds to the
        // nearest pixel. For example, 50 dp at density 1.75 is 87.5, which becomes 88.0 and then
        // 88.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil2.getStatusBarHeight(context);
    }

    public static int getFilterBarHeight(Context context) {
        return dp(context, FILTER_BAR_DP);
    }

    public static int getTitleBarHeight(Context context) {
        return dp(context, TITLE_BAR_DP);
    }

    public static int getTabBarHeight(Context context) {
        return dp(context, TAB_BAR_DP);
    }
}
