/*
 * Broadcast receiver that reads Wi-Fi scan results on each delivery and passes each access point
 * to the processing manager's addWifiScan. On API 17 and later, results go through a ScanFilter
 * first and keep their own timestamps; older devices send every result with timestamp 0.
 * startScanning enables a loop in which each delivery requests the next scan, until stopScanning
 * clears the flag. When logging is on, it also logs the average rate of deliveries.
 */
package com.alrirex.internal.core;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.alrirex._internal.CrossBusPreferenceHelper;
import com.alrirex._internal.Logger;
import com.alrirex._internal.ScanFilter;

import java.util.List;

public class WifiReceiver extends BroadcastReceiver {

    private static final String TAG = Logger.tag("WifiReceiver");
    private WifiManager wifiManager;
    /**
     * Written by start and stop scanning and read in onReceive; volatile so the change is seen
     * there.
     */
    private volatile boolean continuousScan;
    private CrossBusPreferenceHelper clientProcessingManager;
    private int resultCount;
    private long startTime;
    private ScanFilter scanFilter;

    public WifiReceiver(WifiManager wifiManager, CrossBusPreferenceHelper clientProcessingManager) {
        this.wifiManager = wifiManager;
        this.clientProcessingManager = clientProcessingManager;
        this.startTime = SystemClock.elapsedRealtime();
        if (Build.VERSION.SDK_INT >= 17) {
            // The filter exists only on API 17 and later, matching the only branch in onReceive
            // that uses it.
            scanFilter = ScanFilter.create(5000);
        }
    }

    @TargetApi(17)
    @Override
    public void onReceive(Context context, Intent intent) {
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null && !results.isEmpty()) {
            for (ScanResult result : results) {
                if (Build.VERSION.SDK_INT >= 17) {
                    // Results are forwarded only when the filter's score is positive.
                    if (scanFilter.evaluate(result) > 0) {
                        clientProcessingManager.addWifiScan(result.BSSID, result.SSID, result.level, result.frequency, result.timestamp);
                    }
                } else {
                    clientProcessingManager.addWifiScan(result.BSSID, result.SSID, result.level, result.frequency, 0);
                }
            }
        }
        if (continuousScan) {
            // Requesting the next scan here keeps results coming; after stopScanning, any scan
            // already running still delivers but starts no new one.
            wifiManager.startScan();
        }
        if (Logger.isLoggable(TAG, 3)) {
            // Counted only when logging is enabled, so the rate covers logged deliveries since
            // construction; for example, 30 deliveries in 60 s gives 0.500Hz.
            ++resultCount;
            Logger.log(TAG, "received wifi results with %.3fHz frequency ",
                    resultCount / ((SystemClock.elapsedRealtime() - startTime) / 1000.0)
            );
        }
    }

    public void startScanning() {
        continuousScan = true;
        wifiManager.startScan();
    }

    public void stopScanning() {
        continuousScan = false;
    }
}
