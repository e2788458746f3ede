package com.baidu.baidumaps.route;

import com.baidu.platform.comapi.basestruct.Point;

/** A point tapped or found on a route result map: position, name and poi uid. */
public class RoutePoiNode {
    public Point point;
    public String name;
    public String uid;
}
