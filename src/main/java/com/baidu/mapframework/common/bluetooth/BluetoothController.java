/*
 * Process-wide singleton that tries to switch on the device's default Bluetooth adapter.
 */
package com.baidu.mapframework.common.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * 打开设备的蓝牙
 */
public class BluetoothController {
    private static final BluetoothController INSTANCE = new BluetoothController();

    public static BluetoothController getInstance() {
        return INSTANCE;
    }

    /** 没有蓝牙、没有权限或打开失败时为 false */
    @SuppressWarnings("MissingPermission")
    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        // An adapter that is already on returns true without calling enable.
        if (adapter.isEnabled()) {
            return true;
        }
        try {
            // enable only begins turning the adapter on, so true means the request was accepted; a
            // missing permission ends as false through the catch.
            return adapter.enable();
        } catch (SecurityException e) {
            return false;
        }
    }
}
