package com.baidu.baidunavis.navirecover;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavRecoverController;

/**
 * At start-up, offers to go on with a navigation that the app's last run cut short. A crash marks
 * its time; a navigation cut by a crash within the last 10 minutes is recovered.
 */
public class NaviRecoveryManager {
    private static final String PREFS = "navi_recover_crash";
    private static final long RECOVER_WINDOW_MS = 10 * 60 * 1000;
    private static long sCrashTime;

    /** Called by the crash handler: notes the time of the crash. */
    public void markCrashTime() {
        sCrashTime = System.currentTimeMillis();
        Context c = com.baidu.platform.comapi.MapSdk.getAppContext();
        if (c != null) {
            c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("crash_time", sCrashTime).commit();
        }
    }

    /** Goes on with the last navigation when it was cut by a recent crash; true when it did. */
    public boolean recoverNavi(Activity activity) {
        if (activity == null || !NavRecoverController.getInstance().isLastNaviUnfinished(activity)) {
            return false;
        }
        SharedPreferences p = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long crash = p.getLong("crash_time", 0);
        if (crash == 0 || System.currentTimeMillis() - crash > RECOVER_WINDOW_MS) {
            NavRecoverController.getInstance().clearLastNaviRoutelnfo();
            return false;
        }
        p.edit().remove("crash_time").apply();
        return BaiduNaviManager.getInstance().continueLastNavi();
    }
}
