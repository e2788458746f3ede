package com.baidu.wallet.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the app's package, so wallet code can name them as strings.
 */
public final class ResUtils {
    private ResUtils() {
    }

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int string(Context context, String name) {
        return id(context, name, "string");
    }

    public static int drawable(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static int color(Context context, String name) {
        return id(context, name, "color");
    }

    /** The named string, or "" when the app has no string of that name. */
    public static String getString(Context context, String name) {
        int id = string(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int getColor(Context context, String name) {
        int id = color(context, name);
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = drawable(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
