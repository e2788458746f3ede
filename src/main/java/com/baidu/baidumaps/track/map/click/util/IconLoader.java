package com.baidu.baidumaps.track.map.click.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.MapSdk;

/** Loads the footprint icons by their drawable resource names. */
public class IconLoader {

    /** The app's drawable named name, or null when there is none. */
    public static Drawable loadIcon(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Context context = MapSdk.getAppContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }
}
