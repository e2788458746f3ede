package com.baidu.baidumaps.dexloader2;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Counts each launch of the app with how it was started: from the launcher icon or by another
 * app's intent.
 */
public final class StatReporter {
    private StatReporter() {
    }

    public static void reportLaunch(Activity activity) {
        Intent intent = activity.getIntent();
        boolean fromLauncher = intent != null && Intent.ACTION_MAIN.equals(intent.getAction());
        ControlLogStatistics.getInstance().addArg("from", fromLauncher ? "launcher" : "intent");
        ControlLogStatistics.getInstance().addLog("app_launch");
    }
}
