package com.baidu.navisdk.ui.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Colours, drawables and strings of the navigation pages in the current day or night style.
 * A night resource is the day one's name with "_night" added, where the app has one.
 */
public class BNStyleManager {
    public static boolean getDayStyle() {
        return NavDayNightController.getInstance().isDay();
    }

    private static int styled(int id) {
        Resources r = JarUtils.getResources();
        if (r == null || getDayStyle()) {
            return id;
        }
        try {
            int night = r.getIdentifier(r.getResourceEntryName(id) + "_night", r.getResourceTypeName(id),
                    r.getResourcePackageName(id));
            return night != 0 ? night : id;
        } catch (Resources.NotFoundException e) {
            return id;
        }
    }

    public static int getColor(int id) {
        Resources r = JarUtils.getResources();
        return r == null ? 0 : r.getColor(styled(id));
    }

    public static Drawable getDrawable(int id) {
        Resources r = JarUtils.getResources();
        return r == null ? null : r.getDrawable(styled(id));
    }

    /** The drawable as named, whatever the style. */
    public static Drawable getRealDrawable(int id) {
        Resources r = JarUtils.getResources();
        return r == null ? null : r.getDrawable(id);
    }

    public static String getString(int id) {
        Resources r = JarUtils.getResources();
        return r == null ? "" : r.getString(id);
    }
}
