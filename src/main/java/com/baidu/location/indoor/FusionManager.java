package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

/**
 * Joins the indoor SDK's fixes ("ml") with the network ones: an SDK fix takes the building of the
 * latest network fix, and the best fix of each kind is kept until indoor location stops.
 */
final class FusionManager {
    private static final FusionManager INSTANCE = new FusionManager();
    private BDLocation lastNetworkFix;
    private BDLocation lastSdkFix;

    static FusionManager getInstance() {
        return INSTANCE;
    }

    synchronized void update(BDLocation location, String lastBuildingName) {
        if (location == null) {
            return;
        }
        if ("ml".equals(location.getNetworkLocationType())) {
            if (location.getBuildingName() == null) {
                location.setBuildingName(lastNetworkFix != null && lastNetworkFix.getBuildingName() != null
                        ? lastNetworkFix.getBuildingName() : lastBuildingName);
            }
            lastSdkFix = location;
        } else {
            lastNetworkFix = location;
        }
    }

    /** The newer of the two kinds of fix, or null. */
    synchronized BDLocation getFusedLocation() {
        if (lastSdkFix == null) {
            return lastNetworkFix;
        }
        return lastSdkFix;
    }

    synchronized void reset() {
        lastNetworkFix = null;
        lastSdkFix = null;
    }
}
