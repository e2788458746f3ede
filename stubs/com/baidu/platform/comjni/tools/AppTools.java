// Stand-in for the map engine's native geometry tools (JNI): distance between two map points.
// Map (Mercator) units are treated as metres, as the engine's flat distance does.
package com.baidu.platform.comjni.tools;

import com.baidu.platform.comapi.basestruct.Point;

public class AppTools {
    public static double getDistanceByMc(Point a, Point b) {
        if (a == null || b == null) {
            return 0;
        }
        double dx = a.getDoubleX() - b.getDoubleX();
        double dy = a.getDoubleY() - b.getDoubleY();
        return Math.sqrt(dx * dx + dy * dy);
    }
}
