/*
 * The tip is due only when both the GPS and network location providers are off, and never when the
 * location service is missing. Its settings button opens the system location settings. Closing the
 * dialog in any way lets the tip queue continue through onClosed.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Offers the location settings when neither GPS nor network location is on.
 */
public class GpsWifiTip extends StartupTip {

    public GpsWifiTip(Activity activity) {
        super(activity);
    }

    @Override
    boolean shouldShow() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Network location alone is enough, so a phone with GPS off but network location on gets
        // no tip.
        return !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    void show(Runnable onClosed) {
        showDialog("提示", "定位服务未开启，打开GPS或WLAN可以更准确地定位。",
                "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A missing settings screen surfaces as ActivityNotFoundException, a
                        // RuntimeException, so this catch covers it.
                        try {
                            activity.startActivity(
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (RuntimeException ignore) {
                            // No location settings page on this phone.
                        }
                    }
                }, "取消", onClosed);
    }
}
