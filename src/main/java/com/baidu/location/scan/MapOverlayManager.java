/*
 * Runs one Wi-Fi check at a time. start raises the running flag, starts a scan and schedules check
 * on the main looper. check reads the scan result, rates it and notifies a copy of the listener
 * list. stop lowers the flag and cancels the pending check.
 */
package com.baidu.location.scan;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.state.LocationResult;
import com.baidu.location.state.WifiScanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A Wi-Fi scan session of the scheduler: start scans, and SCAN_WAIT ms later tells the listeners
 * whether the place has strong Wi-Fi (1) or not (0).
 */
final class MapOverlayManager {
    interface CallbackListener {
        void onResult(int result);
    }

    static final long SCAN_WAIT = 3000;
    private static final MapOverlayManager INSTANCE = new MapOverlayManager();
    private final List<CallbackListener> listeners = new ArrayList<CallbackListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    /**
     * Runs on the main thread; the running test drops a check that was already dequeued when stop
     * ran.
     */
    private final Runnable check = new Runnable() {
        public void run() {
            if (!running) {
                return;
            }
            LocationResult result = WifiScanManager.getInstance().getResult();
            notifyResult(result != null && StrongWifiChecker.isStrong(result.scanResults) ? 1 : 0);
        }
    };

    static MapOverlayManager getInstance() {
        return INSTANCE;
    }

    synchronized void addListener(CallbackListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    synchronized boolean isRunning() {
        return running;
    }

    void start() {
        synchronized (this) {
            // A start while running is ignored. running stays true after check reports, so a new
            // session needs stop first.
            if (running) {
                return;
            }
            running = true;
        }
        WifiScanManager.getInstance().startScan();
        handler.postDelayed(check, SCAN_WAIT);
    }

    void stop() {
        synchronized (this) {
            running = false;
        }
        handler.removeCallbacks(check);
    }

    private void notifyResult(int result) {
        List<CallbackListener> copy;
        synchronized (this) {
            copy = new ArrayList<CallbackListener>(listeners);
        }
        // Listeners are called outside the lock, so one may add listeners or stop the session
        // without deadlock.
        for (CallbackListener l : copy) {
            l.onResult(result);
        }
    }
}
