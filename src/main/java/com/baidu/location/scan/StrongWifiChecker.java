package com.baidu.location.scan;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Whether a place has strong Wi-Fi: at least MIN_STRONG access points at STRONG_LEVEL dBm or
 * better, which makes the sensor data collected there useful.
 */
final class StrongWifiChecker {
    static final int STRONG_LEVEL = -70;
    static final int MIN_STRONG = 3;

    private StrongWifiChecker() {
    }

    static boolean isStrong(List<ScanResult> results) {
        if (results == null) {
            return false;
        }
        int strong = 0;
        for (ScanResult r : results) {
            if (r.level >= STRONG_LEVEL) {
                strong++;
            }
        }
        return strong >= MIN_STRONG;
    }
}
