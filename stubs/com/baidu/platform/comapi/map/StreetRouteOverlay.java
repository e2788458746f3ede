// Stand-in for the map engine's built-in layer of the same name (see InnerOverlay).
package com.baidu.platform.comapi.map;

public class StreetRouteOverlay extends InnerOverlay {
    /** Told when walk navigation updated the street view route layer; true when it was drawn. */
    public interface WalkNaviUpdateListener {
        boolean onWNStreetRouteLayerUpdate();
    }
}
