package com.baidu.baidumaps.indoormap.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.MapSdk;

/**
 * Records floor switches on indoor maps for the statistics, and tells which indoor features the
 * phone can run: the parking helper needs Bluetooth LE (the car park's beacons), indoor location
 * needs Wi-Fi (scans of the building's access points).
 */
public final class IndoorFloorLogger {
    private static String lastFloor;

    private IndoorFloorLogger() {
    }

    /** Logs a switch to the floor; switching to the floor already shown logs nothing. */
    public static synchronized void recordFloor(String floor) {
        if (TextUtils.isEmpty(floor) || floor.equals(lastFloor)) {
            return;
        }
        lastFloor = floor;
        ControlLogStatistics.getInstance().addArg("floor", floor);
        ControlLogStatistics.getInstance().addLog("indoor.floorSwitch");
    }

    public static boolean isParkingEnabled() {
        return hasFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isIndoorLocationEnabled() {
        return hasFeature(PackageManager.FEATURE_WIFI);
    }

    private static boolean hasFeature(String feature) {
        Context context = MapSdk.getAppContext();
        return context != null && context.getPackageManager().hasSystemFeature(feature);
    }
}
