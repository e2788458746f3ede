package com.baidu.baidumaps;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.MapSdk;

/**
 * Whether car navigation is switched on in this app (on unless switched off, e.g. by the cloud
 * configuration); kept in the "navi_feature" preferences.
 */
public class NaviFeatureSwitch {
    private static final String PREFS = "navi_feature";
    private static final String KEY_ENABLED = "enabled";

    private static class InstanceHolder {
        static final NaviFeatureSwitch INSTANCE = new NaviFeatureSwitch();
    }

    public static NaviFeatureSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = MapSdk.getAppContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        SharedPreferences p = prefs();
        return p == null || p.getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }
}
