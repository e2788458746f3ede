package com.baidu.location.indoor;

import com.baidu.location.BDLocation;
import com.baidu.location.engine.LocationDispatcher;

/**
 * Joins the indoor SDK's fixes ("ml") with the network ones while the SDK runs: network fixes are
 * its input and reach the clients only while the SDK has been silent for SDK_SILENCE_MILLIS; an SDK
 * fix without a building takes the latest one known.
 */
final class FusionManager {
    static final long SDK_SILENCE_MILLIS = 5000;
    private static final FusionManager INSTANCE = new FusionManager();
    private long lastSdkFixTime;

    static FusionManager getInstance() {
        return INSTANCE;
    }

    void update(BDLocation location, String lastBuildingName) {
        if (location == null) {
            return;
        }
        synchronized (this) {
            if ("ml".equals(location.getNetworkLocationType())) {
                if (location.getBuildingName() == null) {
                    location.setBuildingName(lastBuildingName);
                }
                lastSdkFixTime = System.currentTimeMillis();
                return;
            }
            if (System.currentTimeMillis() - lastSdkFixTime <= SDK_SILENCE_MILLIS) {
                return;
            }
        }
        LocationDispatcher.getInstance().dispatchLocation(location, LocationDispatcher.TYPE_INDOOR);
    }

    synchronized void reset() {
        lastSdkFixTime = 0;
    }
}
