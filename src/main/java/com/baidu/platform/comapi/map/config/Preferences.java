/*
 * Wraps one private SharedPreferences file behind typed get and put calls. The file is named
 * map_preferences unless the caller gives a name. Each write opens its own editor and commits with
 * apply, which updates memory at once and writes to disk in the background. So the boolean each
 * write returns is always true and says nothing about whether the disk write succeeded.
 */
package com.baidu.platform.comapi.map.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本机键值设置：对 SharedPreferences 的薄包装，写入立即提交到后台
 */
public class Preferences {
    private static final String DEFAULT_NAME = "map_preferences";

    private final SharedPreferences sp;

    private Preferences(Context context, String name) {
        // Uses the application context so the wrapper does not hold on to an activity passed in.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Preferences build(Context context) {
        return new Preferences(context, DEFAULT_NAME);
    }

    public static Preferences build(Context context, String name) {
        return new Preferences(context, name);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public boolean putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return true;
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public boolean putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return true;
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public boolean putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return true;
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean putString(String key, String value) {
        sp.edit().putString(key, value).apply();
        return true;
    }

    public boolean remove(String key) {
        sp.edit().remove(key).apply();
        return true;
    }

    /**
     * Removes every key in this file, not only the keys this class wrote.
     */
    public boolean clear() {
        sp.edit().clear().apply();
        return true;
    }
}
