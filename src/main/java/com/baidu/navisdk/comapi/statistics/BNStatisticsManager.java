/*
 * Forwards navigation events to the shared control log through one lazily created instance: each
 * event id is logged as "navi." plus the id, and an optional label argument is added first.
 */
package com.baidu.navisdk.comapi.statistics;

import android.content.Context;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/** The navigation module's event statistics (NaviStatConstants ids), into the app's action log. */
public class BNStatisticsManager {
    private static BNStatisticsManager sInstance;

    public static synchronized BNStatisticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNStatisticsManager();
        }
        return sInstance;
    }

    public void onEvent(Context context, String eventId, String label) {
        if (eventId == null) {
            return;
        }
        // The label is added before addLog is called; a null label adds no argument, and a null
        // event id logs nothing at all.
        if (label != null) {
            ControlLogStatistics.getInstance().addArg("label", label);
        }
        ControlLogStatistics.getInstance().addLog("navi." + eventId);
    }
}
