/*
 * Static helpers for screen size, density conversion and content height. density and the default
 * Display are read from the first context passed and cached for the process. setContentHeight lets
 * callers replace the measured content height with a positive value.
 */
package com.baidu.baidumaps.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil2 {

    private static float density = 0;
    private static float scaledDensity = 0;

    private static int contentHeightOverride = 0;

    public static float getDensity(Context context){
        if(density == 0){
            density = context.getResources().getDisplayMetrics().density;
        }

        return density;
    }

    /**
     * Rounds half up for non-negative input: 10 dip at density 2.75 gives 27.5 + 0.5, truncated to
     * 28 px.
     */
    public static int dipToPx(int dipValue,Context context) {
        return (int) (0.5f + dipValue * getDensity(context));
    }

    /**
     * Same rounding in the other direction: 28 px at density 2.75 gives 10.18 + 0.5, truncated to
     * 10 dip.
     */
    public static int pxToDip(int px, Context context) {
        return (int) ( 0.5f + px / getDensity(context));
    }

    public static int getScreenWidth(Context context){
        return context!=null ? context.getResources().getDisplayMetrics().widthPixels : 0;
    }

    public static int getScreenHeight(Context context) {
        return context != null ? context.getResources().getDisplayMetrics().heightPixels : 0;
    }

    public static void setContentHeight(int height) {
        contentHeightOverride = height;
    }

    public static int getContentHeight(Context context) {
        if (context == null) {
            return 0;
        }

        // A positive override wins; 0 or a negative value falls through to measurement.
        if (contentHeightOverride > 0) {
            return contentHeightOverride;
        }
        if (context instanceof android.app.Activity) {
            View contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            // The content view reports a height of 0 until it has been laid out. When the view is
            // absent, the status bar height is subtracted from the full screen height instead.
            return contentView != null ? contentView.getHeight() : (getScreenHeight(context) - getStatusBarHeight(context));
        } else {
            return getScreenHeight(context);
        }
    }

    private static Display display;

    @SuppressWarnings("deprecation")
    public static Display getDefaultDisplay(Context context) {
        if (display == null) {
            display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
        return display;
    }

    public static int getDisplayHeight(Context context) {
        return getDefaultDisplay(context).getHeight();
    }

    @SuppressWarnings("deprecation")
    public static int getStatusBarHeight(Context context) {
        Rect rectangle = new Rect();
        // The context must be an Activity. The top of the visible window frame is taken as the
        // status bar height.
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        return statusBarHeight;
    }
}
