package com.baidu.scancode.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Refreshes the pay code when the user asks, at most once per MIN_INTERVAL: requests in between
 * are merged into one refresh at the end of it.
 */
public class RefreshController {
    static final long MIN_INTERVAL = 1000;
    final ShowCodeActivity owner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RefreshRunnable runnable = new RefreshRunnable(this);
    private long lastRefresh;

    RefreshController(ShowCodeActivity owner) {
        this.owner = owner;
    }

    void requestRefresh() {
        handler.removeCallbacks(runnable);
        long wait = lastRefresh + MIN_INTERVAL - System.currentTimeMillis();
        handler.postDelayed(runnable, Math.max(0, wait));
    }

    void onRefreshed() {
        lastRefresh = System.currentTimeMillis();
    }

    void cancel() {
        handler.removeCallbacks(runnable);
    }
}
