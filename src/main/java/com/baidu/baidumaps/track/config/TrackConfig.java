package com.baidu.baidumaps.track.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.MapSdk;

/** The footprint switches (all on unless turned off) and the list page's one-time tip. */
public class TrackConfig {
    private static TrackConfig instance;

    private final SharedPreferences prefs;

    private TrackConfig(Context context) {
        prefs = context.getSharedPreferences("track_settings", Context.MODE_PRIVATE);
    }

    public static synchronized TrackConfig getInstance() {
        if (instance == null) {
            instance = new TrackConfig(MapSdk.getAppContext());
        }
        return instance;
    }

    /** Trips are kept as footprints. */
    public boolean isTrackSwitchOn() {
        return prefs.getBoolean("track_switch", true);
    }

    /** Footprints are kept and synced. */
    public boolean isTrackSyncOn() {
        return prefs.getBoolean("track_sync", true);
    }

    /** Trip ends are kept as footprint places. */
    public boolean isLocationRecordOn() {
        return prefs.getBoolean("location_record", true);
    }

    public boolean isModifyTipShown() {
        return prefs.getBoolean("modify_tip_shown", false);
    }

    public void setModifyTipShown(boolean shown) {
        prefs.edit().putBoolean("modify_tip_shown", shown).apply();
    }
}
