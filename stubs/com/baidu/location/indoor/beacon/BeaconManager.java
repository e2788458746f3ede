/*
 * Stand-in for the location SDK's beacon scanner: Bluetooth LE scans through Android's scanner;
 * the beacons heard in the last WINDOW ms make the location string "&ble=mac;rssi|…".
 */
package com.baidu.location.indoor.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BeaconManager {
    static final long WINDOW = 10000;
    private static final BeaconManager INSTANCE = new BeaconManager();
    private final Map<String, long[]> heard = new LinkedHashMap<String, long[]>();
    private boolean scanning;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onBeacon(result.getDevice().getAddress(), result.getRssi());
        }
    };

    public static BeaconManager getInstance() {
        return INSTANCE;
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    public boolean isAvailable() {
        return scanner() != null;
    }

    public synchronized void start() {
        BluetoothLeScanner s = scanner();
        if (scanning || s == null) {
            return;
        }
        try {
            s.startScan(scanCallback);
            scanning = true;
        } catch (SecurityException noPermission) {
            scanning = false;
        }
    }

    public synchronized void stop() {
        BluetoothLeScanner s = scanner();
        if (scanning && s != null) {
            try {
                s.stopScan(scanCallback);
            } catch (SecurityException noPermission) {
                // nothing to stop
            }
        }
        scanning = false;
        heard.clear();
    }

    synchronized void onBeacon(String mac, int rssi) {
        heard.put(mac.replace(":", "").toLowerCase(), new long[]{rssi, System.currentTimeMillis()});
    }

    /** "&ble=mac;rssi|…" of the beacons heard lately, or null when none. */
    public synchronized String getLocationString() {
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        for (Iterator<Map.Entry<String, long[]>> it = heard.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, long[]> e = it.next();
            if (now - e.getValue()[1] > WINDOW) {
                it.remove();
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "|").append(e.getKey()).append(';').append(Math.abs(e.getValue()[0]));
        }
        return sb.length() == 0 ? null : "&ble=" + sb;
    }
}
