package com.baidu.baidumaps.track.map.click;

/** Map point of a footprint cluster: x and y in map coordinates. */
public class ClusterLocation {
    public double x;
    public double y;

    public ClusterLocation() {
    }

    public ClusterLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
