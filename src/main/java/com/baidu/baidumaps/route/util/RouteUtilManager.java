package com.baidu.baidumaps.route.util;

import android.os.Bundle;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.mapframework.location.LocationManager;

/**
 * Keeps the bus arrival reminder of the route being travelled: while it runs the app counts as
 * routing, so location (with GPS) keeps running in the background.
 */
public class RouteUtilManager {
    private static RouteUtilManager instance;

    private boolean routing;
    private int remindBusIndex = -1;

    public static synchronized RouteUtilManager getInstance() {
        if (instance == null) {
            instance = new RouteUtilManager();
        }
        return instance;
    }

    /** Starts reminding the arrival at the bus step under "bus_index". */
    public void startArriveRemind(Bundle bundle) {
        remindBusIndex = bundle != null ? bundle.getInt("bus_index", -1) : -1;
        routing = true;
        LocationManager.getInstance().enableGPS(true);
    }

    public void stopArriveRemind() {
        routing = false;
        remindBusIndex = -1;
    }

    /** Ends the route travelled: the reminder stops and the route pages forget it. */
    public void endRoute() {
        stopArriveRemind();
        RouteDataManager.getInstance().setRemindBusIndex(-1);
    }

    public boolean isRouting() {
        return routing;
    }

    public int getRemindBusIndex() {
        return remindBusIndex;
    }

    public void release() {
        endRoute();
    }
}
