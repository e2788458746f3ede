package com.baidu.components.radar;

import android.content.Context;
import android.content.SharedPreferences;

/** The radar component's own settings ("component_radar" preferences). */
public class RadarPreferences {
    private final SharedPreferences mPrefs;

    public RadarPreferences(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("component_radar", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /** False when the key was never set. */
    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }
}
