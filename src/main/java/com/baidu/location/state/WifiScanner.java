/*
 * Wraps a WifiManager that may be missing, so each query gives false, null or -1 when no context
 * was given. getResult turns fresh scan results into a LocationResult and keeps it as last;
 * getLastResult returns it and clearResults drops it.
 */
package com.baidu.location.state;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The device's Wi-Fi, through Android's WifiManager: starts scans and reads their results.
 */
class WifiScanner extends WifiScanBase {
    private final WifiManager wifiManager;
    private LocationResult last;

    WifiScanner(Context context) {
        // The passed context is not stored; only the service taken from its application context is
        // kept.
        wifiManager = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean isAvailable() {
        return wifiManager != null;
    }

    @Override
    public boolean isWifiReady() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    @Override
    public boolean isConnected() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A network id of -1 means no network is joined, so it counts as not connected.
        return info != null && info.getNetworkId() != -1;
    }

    @Override
    public synchronized boolean startScan() {
        return isWifiReady() && wifiManager.startScan();
    }

    @Override
    public synchronized LocationResult getResult() {
        if (wifiManager == null) {
            return null;
        }
        List results;
        try {
            // Reading the results can throw without permission; that case is handled like a null
            // list.
            results = wifiManager.getScanResults();
        } catch (SecurityException noPermission) {
            results = null;
        }
        if (results == null) {
            // On null, the previous scan is returned rather than an empty one.
            return last;
        }
        last = new LocationResult(results, 0L);
        return last;
    }

    @Override
    public synchronized LocationResult getLastResult() {
        return last;
    }

    @Override
    public LocationResult getScanData() {
        return getResult();
    }

    @Override
    public synchronized void clearResults() {
        last = null;
    }

    @Override
    public String getBssid() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    @Override
    public int getSignalLevel() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Gives the joined network's RSSI as a positive number, for example -58 dBm gives 58, and
        // -1 when not connected.
        return info == null || info.getNetworkId() == -1 ? -1 : Math.abs(info.getRssi());
    }

    @Override
    public String getMacAddress() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
