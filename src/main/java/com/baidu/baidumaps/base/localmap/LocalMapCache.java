/*
 * Saves the last known size of each offline city package in its own preferences file, keyed by
 * city id. LocalMapController writes a size each time it rereads the packages on disk.
 */
package com.baidu.baidumaps.base.localmap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the offline map page last showed of each city package (its size), kept between runs.
 */
public final class LocalMapCache {
    private static final String PREFS = "local_map_cache";
    private static LocalMapCache instance;

    private final SharedPreferences prefs;

    private LocalMapCache(Context context) {
        // The application context is used so the singleton does not hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so threads racing to the first call get one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized LocalMapCache getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMapCache(context);
        }
        return instance;
    }

    /**
     * The key is the city id in decimal, so city 131 is stored under "131".
     */
    void put(int cityId, long size) {
        prefs.edit().putLong(String.valueOf(cityId), size).apply();
    }

    long get(int cityId) {
        // Gives -1 for a city that was never recorded.
        return prefs.getLong(String.valueOf(cityId), -1);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
