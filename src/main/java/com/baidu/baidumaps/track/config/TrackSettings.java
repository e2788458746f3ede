/*
 * Wraps the "track_settings" preferences, the same file TrackConfig reads, in one lazily made
 * instance built from the app context. Each getter reads one key with a default, and each setter
 * writes that key with apply, which returns before the write reaches disk. resetTrack writes all
 * six fields of the recorded track in one edit. isTrackRecording looks at the guid alone, so a
 * resetTrack with an empty guid ends the recording state.
 */
package com.baidu.baidumaps.track.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;

/**
 * Footprint settings and the state of the custom track being recorded, kept in the
 * "track_settings" preferences so a recording survives a restart of the app.
 */
public class TrackSettings {
    private static final String PREFS = "track_settings";
    private static TrackSettings instance;

    private final SharedPreferences prefs;

    private TrackSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps two threads that call first at the same time from each building an
     * instance.
     */
    public static synchronized TrackSettings getInstance() {
        if (instance == null) {
            instance = new TrackSettings(MapSdk.getAppContext());
        }
        return instance;
    }

    /** Marks the first visit of the footprint page, so the first-sync prompt is due. */
    public void init() {
        // Only a missing key is written, so a flag already cleared by clearFirstSync stays false.
        // isFirstSync also defaults to true, so this call changes only what contains reports.
        if (!prefs.contains("first_sync")) {
            prefs.edit().putBoolean("first_sync", true).apply();
        }
    }

    public boolean isFirstSync() {
        return prefs.getBoolean("first_sync", true);
    }

    public void clearFirstSync() {
        prefs.edit().putBoolean("first_sync", false).apply();
    }

    public boolean isRecordEnabled() {
        // Recording and the service start off, while auto sync starts on, until a value is stored.
        return prefs.getBoolean("record_enabled", false);
    }

    public void setRecordEnabled(boolean enabled) {
        prefs.edit().putBoolean("record_enabled", enabled).apply();
    }

    public boolean isServiceEnabled() {
        return prefs.getBoolean("service_enabled", false);
    }

    public void setServiceEnabled(boolean enabled) {
        prefs.edit().putBoolean("service_enabled", enabled).apply();
    }

    public boolean isAutoSyncEnabled() {
        return prefs.getBoolean("auto_sync", true);
    }

    public int getDisplayOption() {
        // Nothing in this class writes display_option or auto_sync, so these keys keep their
        // defaults unless something else writes them.
        return prefs.getInt("display_option", 0);
    }

    public String getOpenApiType() {
        return prefs.getString("openapi_type", "");
    }

    public void setOpenApiType(String type) {
        prefs.edit().putString("openapi_type", type).apply();
    }

    public void setGuideShown() {
        prefs.edit().putBoolean("guide_shown", true).apply();
    }

    public boolean isGuideShown() {
        return prefs.getBoolean("guide_shown", false);
    }

    public void setLastVisitTime(long time) {
        prefs.edit().putLong("last_visit_time", time).apply();
    }

    public void setTrackCount(int count) {
        prefs.edit().putInt("track_count", count).apply();
    }

    public int getTrackCount() {
        return prefs.getInt("track_count", 0);
    }

    public int getLastSyncedCount() {
        return prefs.getInt("last_synced_count", 0);
    }

    public void setLastSyncedCount(int count) {
        prefs.edit().putInt("last_synced_count", count).apply();
    }

    public boolean isCarpoolClicked() {
        return prefs.getBoolean("carpool_clicked", false);
    }

    public void setCarpoolClicked(boolean clicked) {
        prefs.edit().putBoolean("carpool_clicked", clicked).apply();
    }

    // the custom track being recorded

    /** Starts over the recorded track: its guid, length (m), start and end time (ms), top speed and source. */
    public void resetTrack(String guid, long distance, long startTime, long endTime, float maxSpeed,
                           String invokeSource) {
        // All six values go into one edit and one apply, so they are replaced together rather than
        // one at a time.
        prefs.edit().putString("track_guid", guid).putLong("track_distance", distance)
                .putLong("track_start", startTime).putLong("track_end", endTime)
                .putFloat("track_max_speed", maxSpeed).putString("track_source", invokeSource).apply();
    }

    public String getCurrentGuid() {
        return prefs.getString("track_guid", "");
    }

    /** True while a custom track is being recorded. */
    public boolean isTrackRecording() {
        // Only the guid is checked; the other track fields keep whatever resetTrack stored last.
        return !TextUtils.isEmpty(getCurrentGuid());
    }

    /**
     * Each track value is 0 or "" until resetTrack has stored one.
     */
    public long getDistance() {
        return prefs.getLong("track_distance", 0);
    }

    public long getStartTime() {
        return prefs.getLong("track_start", 0);
    }

    public long getEndTime() {
        return prefs.getLong("track_end", 0);
    }

    public float getMaxSpeed() {
        return prefs.getFloat("track_max_speed", 0);
    }

    public String getInvokeSource() {
        return prefs.getString("track_source", "");
    }
}
