/*
 * Each instance maps to one private SharedPreferences file named from dir and name; every call
 * looks the file up again through the SDK's application context.
 */
package com.baidu.mapframework.common.cloud.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.MapSdk;

/**
 * 键值缓存，存在本机一个以目录与名字命名的 SharedPreferences 里
 */
public class KeyValueCache {
    private static final String PREFIX = "kv_cache";

    private final String storeName;

    public KeyValueCache(String dir, String name) {
        StringBuilder sb = new StringBuilder(PREFIX);
        if (dir != null && dir.length() > 0) {
            // Characters other than letters and digits become underscores and null or empty parts
            // are skipped, so ("cloud", "config") uses "kv_cache_cloud_config"; "a-b" and "a.b"
            // share one store.
            sb.append('_').append(dir.replaceAll("[^A-Za-z0-9]", "_"));
        }
        if (name != null && name.length() > 0) {
            sb.append('_').append(name.replaceAll("[^A-Za-z0-9]", "_"));
        }
        storeName = sb.toString();
    }

    private SharedPreferences prefs() {
        return MapSdk.getAppContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        // A missing key gives null.
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to reads at once.
        prefs().edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
