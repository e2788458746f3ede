package com.baidu.location.state;

import com.baidu.location.LocationService;

/**
 * The location service's shared state: its Wi-Fi scanner, whose kept scan is dropped when sensor
 * collection begins.
 */
public final class LocationState {
    private static final LocationState INSTANCE = new LocationState();
    private static WifiScanBase wifiScanner;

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
        if (wifiScanner != null) {
            wifiScanner.clearResults();
        }
    }
}
