package com.baidu.baidumaps.share.util;

import android.os.Build;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * What the app tells a shared web page about the user: the located point (0, 0 without a fix),
 * the located city, and the system, phone model, system version and app version.
 */
public final class ShareParams {

    private ShareParams() {
    }

    public static int getLocX() {
        LocationManager.LocData loc = currentLocation();
        return loc == null ? 0 : (int) loc.longitude;
    }

    public static int getLocY() {
        LocationManager.LocData loc = currentLocation();
        return loc == null ? 0 : (int) loc.latitude;
    }

    private static LocationManager.LocData currentLocation() {
        LocationManager manager = LocationManager.getInstance();
        return manager.isLocationValid() ? manager.getCurLocation(null) : null;
    }

    public static int getCityCode() {
        return GlobalConfig.getInstance().getLastLocationCityCode();
    }

    public static String getOs() {
        return "android";
    }

    public static String getMb() {
        return Build.MODEL;
    }

    public static String getOv() {
        return Build.VERSION.RELEASE;
    }

    public static String getSv() {
        return SysOSAPIv2.getInstance().getVersionName();
    }
}
