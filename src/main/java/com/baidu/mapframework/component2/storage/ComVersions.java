package com.baidu.mapframework.component2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.platform.comapi.MapSdk;

/**
 * Version numbers of the component platform: comparing dotted versions, and telling whether the
 * app's version changed since the platform last ran (its built-in components come with the app).
 */
public class ComVersions {

    public enum VersionState {
        /** first run of the platform */
        NEW,
        SAME,
        UPGRADE,
        DOWNGRADE
    }

    private static final String PREFERENCE = "com_platform_preference";
    private static final String KEY_APP_VERSION = "app_version_name";

    private final Context context;

    public ComVersions(Context context) {
        this.context = context;
    }

    /**
     * Compares with the version stored on the last run, then stores the current one.
     */
    public VersionState getVersionState() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_APP_VERSION, null);
        String current = getBuildInVersion().second;
        VersionState state;
        if (stored == null) {
            state = VersionState.NEW;
        } else {
            int order = compare(current, stored);
            state = order == 0 ? VersionState.SAME : (order > 0 ? VersionState.UPGRADE : VersionState.DOWNGRADE);
        }
        if (state != VersionState.SAME) {
            preferences.edit().putString(KEY_APP_VERSION, current).apply();
        }
        return state;
    }

    /**
     * The app's version (code, name): the version of the components built into it.
     */
    public static Pair<Integer, String> getBuildInVersion() {
        Context appContext = MapSdk.getAppContext();
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            String name = TextUtils.isEmpty(info.versionName) ? "0.0.0" : info.versionName;
            return new Pair<Integer, String>(info.versionCode, name);
        } catch (PackageManager.NameNotFoundException e) {
            return new Pair<Integer, String>(0, "0.0.0");
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" after "1.9"); a missing part
     * counts as 0 and a part that is not a number as -1. Null or empty counts as "0".
     *
     * @return negative, 0 or positive as v1 is before, equal to or after v2
     */
    public static int compare(String v1, String v2) {
        String[] parts1 = TextUtils.isEmpty(v1) ? new String[]{"0"} : v1.split("\\.");
        String[] parts2 = TextUtils.isEmpty(v2) ? new String[]{"0"} : v2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long p1 = i < parts1.length ? parsePart(parts1[i]) : 0;
            long p2 = i < parts2.length ? parsePart(parts2[i]) : 0;
            if (p1 != p2) {
                return p1 < p2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
