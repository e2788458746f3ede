package com.baidu.baidumaps.launch;

import android.app.Application;
import android.content.Context;

import com.baidu.platform.comapi.MapSdk;

/**
 * Makes sure the map SDK knows the application before the launch screen reads settings through
 * it.
 */
public final class LaunchInitializer {
    private LaunchInitializer() {
    }

    public static void init(Context context) {
        if (MapSdk.getAppContext() == null) {
            Context app = context.getApplicationContext();
            if (app instanceof Application) {
                MapSdk.init((Application) app);
            }
        }
    }
}
