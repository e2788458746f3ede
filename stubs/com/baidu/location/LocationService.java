/*
 * Stand-in for the location SDK's service core: it holds the context of the running location
 * service (f_2) and whether it is serving. The SDK's native positioning engine cannot be had.
 */
package com.baidu.location;

import android.content.Context;

public final class LocationService {
    public static volatile boolean isServing = false;
    private static Context serviceContext;

    private LocationService() {
    }

    public static synchronized Context getServiceContext() {
        return serviceContext;
    }

    public static synchronized void onServiceCreate(Context context) {
        serviceContext = context;
        isServing = true;
    }

    public static synchronized void onServiceDestroy() {
        isServing = false;
    }
}
