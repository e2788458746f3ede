package com.baidu.location.state;

import com.baidu.location.LocationService;

/**
 * The location service's shared state: its Wi-Fi scanner, and when sensor collection last began.
 */
public final class LocationState {
    private static final LocationState INSTANCE = new LocationState();
    private static WifiScanBase wifiScanner;
    private long dirtySince;

    public static LocationState getInstance() {
        return INSTANCE;
    }

    public static synchronized WifiScanBase getWifiScanner() {
        if (wifiScanner == null) {
            wifiScanner = new WifiScanner(LocationService.getServiceContext());
        }
        return wifiScanner;
    }

    /** Sensor collection began: what was kept before is out of date. */
    public synchronized void markDirty() {
        dirtySince = System.currentTimeMillis();
        if (wifiScanner != null) {
            wifiScanner.clearResults();
        }
    }

    public synchronized long getDirtySince() {
        return dirtySince;
    }
}
