// Stand-in for the native panorama (street view) data engine (JNI). It keeps the walk plan it is
// given but has no panorama data, so no panorama route or route item is ever found.
package com.baidu.platform.comjni.map.panodata;

import android.os.Bundle;

public class PanoDataEngine {
    private boolean ready;
    private byte[] walkPlan;

    public boolean init() {
        ready = true;
        return true;
    }

    public boolean setWalkPlanData(byte[] data) {
        if (!ready || data == null) {
            return false;
        }
        walkPlan = data.clone();
        return true;
    }

    public boolean getCurPanoramaRoute(int x, int y, int radius, Bundle out) {
        return false;
    }

    public boolean getRouteInfoItemPano(int index, Bundle out) {
        return false;
    }
}
