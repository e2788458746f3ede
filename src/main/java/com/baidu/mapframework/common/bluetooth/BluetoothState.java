/*
 * Process-wide singleton that answers two Bluetooth questions by reading the default adapter again
 * on every call.
 */
package com.baidu.mapframework.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备的蓝牙：是否支持低功耗蓝牙、是否已打开
 */
public class BluetoothState {
    private static final BluetoothState INSTANCE = new BluetoothState();

    public static BluetoothState getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(Context context) {
        // False for a null context, a missing adapter or no BLE feature; context is tested first,
        // so getPackageManager is never called on null.
        return context != null && BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without an adapter counts as disabled.
        return adapter != null && adapter.isEnabled();
    }
}
