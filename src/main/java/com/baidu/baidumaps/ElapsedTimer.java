/*
 * Process-wide stopwatch built on SystemClock.elapsedRealtime. reset sets a start mark, and each
 * measure call reports the time since that mark and, optionally, the time since the previous
 * measure.
 */
package com.baidu.baidumaps;

import android.os.SystemClock;

public class ElapsedTimer {

    public static class Timing {
        public long totalElapsed;

        public long intervalElapsed;
    }

    private volatile long startTime;

    private volatile long lastTime;

    private static class InstanceHolder {
        private static final ElapsedTimer instance = new ElapsedTimer();
    }

    private ElapsedTimer() {
    }

    public static ElapsedTimer getInstance() {
        return InstanceHolder.instance;
    }

    public long getElapsed() {
        return measure(null);
    }

    /**
     * Example: after reset(1000), a call at 1500 gives total 500 and interval 500, and a later
     * call at 1800 gives total 800 and interval 300, because each call moves lastTime forward.
     */
    public long measure(Timing timing) {
        long nowTime = SystemClock.elapsedRealtime();
        long totalElapsed = nowTime - startTime;
        if (timing != null) {
            timing.intervalElapsed = nowTime - lastTime;
            timing.totalElapsed = totalElapsed;
        }
        lastTime = nowTime;
        return totalElapsed;
    }

    /**
     * The argument must use the elapsedRealtime time base, because measure subtracts it from that
     * clock.
     */
    public long reset(long startTime) {
        this.startTime = this.lastTime = startTime;
        return startTime;
    }
}
