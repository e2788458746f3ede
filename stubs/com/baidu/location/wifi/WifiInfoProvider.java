/*
 * Stand-in for the location SDK's Wi-Fi signal reader: the connected network's signal from the
 * location service's scanner.
 */
package com.baidu.location.wifi;

import com.baidu.location.state.WifiScanManager;

public final class WifiInfoProvider {
    private static final WifiInfoProvider INSTANCE = new WifiInfoProvider();

    public static WifiInfoProvider getInstance() {
        return INSTANCE;
    }

    /** |rssi| of the connected network (e.g. 55 for -55 dBm), -1 when not connected. */
    public int getSignalLevel() {
        return WifiScanManager.getInstance().getSignalLevel();
    }
}
