package com.baidu.navisdk.ui.util;

import android.os.SystemClock;

/** Drops a second click that comes too soon after the first, for one view's own clicks. */
public class ForbidDaulClickUtilsNonStatic {
    private static final long INTERVAL = 800;
    private long mLastClickTime;

    public synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
