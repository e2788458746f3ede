package com.baidu.navisdk.ui.util;

import android.os.SystemClock;

/** Drops a second click that comes too soon after the first (for the whole module). */
public class ForbidDaulClickUtils {
    private static final long DEFAULT_INTERVAL = 800;
    private static long sLastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_INTERVAL);
    }

    /** True when the last accepted click was less than interval ms ago; else this click counts. */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
