/*
 * Stand-in for the indoor-location SDK's Wi-Fi scan filter: a result scores 1 when it is newer
 * than maxAgeMillis (by its timestamp) and was not passed before, else 0.
 */
package com.alrirex._internal;

import android.net.wifi.ScanResult;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class ScanFilter {
    private final long maxAgeMillis;
    private final Map<String, Long> passed = new HashMap<String, Long>();

    private ScanFilter(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    public static ScanFilter create(long maxAgeMillis) {
        return new ScanFilter(maxAgeMillis);
    }

    public synchronized int evaluate(ScanResult result) {
        long ageMillis = SystemClock.elapsedRealtime() - result.timestamp / 1000;
        if (ageMillis > maxAgeMillis) {
            return 0;
        }
        Long seen = passed.get(result.BSSID);
        if (seen != null && seen == result.timestamp) {
            return 0;
        }
        passed.put(result.BSSID, result.timestamp);
        return 1;
    }
}
