/*
 * Persists one day number in private shared preferences, and falls back to an in-memory field
 * while the service has no context.
 */
package com.baidu.location.sdcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.LocationService;

/**
 * The day of the year on which sensor data was last collected, kept across runs.
 */
public final class SensorState {
    private static final SensorState INSTANCE = new SensorState();
    private int savedYearDay = -1;

    public static SensorState getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = LocationService.getServiceContext();
        return context == null ? null : context.getSharedPreferences("location_sensor_state", Context.MODE_PRIVATE);
    }

    public synchronized int getSavedYearDay() {
        SharedPreferences p = prefs();
        // When preferences are available the field is ignored and -1 means nothing was saved;
        // without them, the last value set in this process is returned.
        return p == null ? savedYearDay : p.getInt("year_day", -1);
    }

    public synchronized void setSavedYearDay(int yearDay) {
        savedYearDay = yearDay;
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt("year_day", yearDay).apply();
        }
    }
}
