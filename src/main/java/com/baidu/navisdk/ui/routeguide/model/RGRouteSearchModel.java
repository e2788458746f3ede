package com.baidu.navisdk.ui.routeguide.model;

/** Whether the guidance shows the results of a search along the route. */
public class RGRouteSearchModel {
    private static RGRouteSearchModel sInstance;
    private boolean mRouteSearchMode;

    public static synchronized RGRouteSearchModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGRouteSearchModel();
        }
        return sInstance;
    }

    public boolean isRouteSearchMode() {
        return mRouteSearchMode;
    }

    public void setRouteSearchMode(boolean mode) {
        mRouteSearchMode = mode;
    }
}
