// Stand-in for the map engine's native geometry tools (JNI): distance between two map points.
// The answer is ground metres: the map (Mercator) distance scaled by the cosine of the points'
// mean latitude, as the search server stand-in measures (searchserver.SearchData.distance).
package com.baidu.platform.comjni.tools;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;

public class AppTools {
    public static double getDistanceByMc(Point a, Point b) {
        if (a == null || b == null) {
            return 0;
        }
        double dx = a.getDoubleX() - b.getDoubleX();
        double dy = a.getDoubleY() - b.getDoubleY();
        double lat = LocationManager.mercatorYToLat((a.getDoubleY() + b.getDoubleY()) / 2);
        return Math.sqrt(dx * dx + dy * dy) * Math.cos(Math.toRadians(lat));
    }
}
