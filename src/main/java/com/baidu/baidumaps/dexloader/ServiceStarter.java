package com.baidu.baidumaps.dexloader;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapframework.location.LocationStartListener;

/**
 * Asks LocationStartListener to start the location service, which it does when push is on.
 */
public final class ServiceStarter {
    private ServiceStarter() {
    }

    public static void start(Context context) {
        context.sendBroadcast(new Intent(context, LocationStartListener.class));
    }
}
