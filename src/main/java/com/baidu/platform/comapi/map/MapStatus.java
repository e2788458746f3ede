/*
 * Holds one snapshot of the map view: zoom level, rotation, overlooking angle, centre, screen
 * offsets, and the geographic and pixel bounds of the visible area. clone goes through the copy
 * constructor, which builds new bound objects, so a copy shares no mutable state with its source.
 * equals and hashCode use only the scalar fields, never the bounds.
 */
package com.baidu.platform.comapi.map;

/**
 * 地图状态：中心点、级别、旋转、俯视角、偏移与地理范围
 */
public class MapStatus implements Cloneable {
    /**
     * A new status starts at zoom 12.0; every other number starts at zero.
     */
    public float level = 12.0f;
    public int rotation;
    public int overlooking;
    public double centerPtX;
    public double centerPtY;
    public float xOffset;
    public float yOffset;
    public GeoBound geoRound = new GeoBound();
    public WinRound winRound = new WinRound();

    public MapStatus() {
    }

    public MapStatus(MapStatus other) {
        level = other.level;
        rotation = other.rotation;
        overlooking = other.overlooking;
        centerPtX = other.centerPtX;
        centerPtY = other.centerPtY;
        xOffset = other.xOffset;
        yOffset = other.yOffset;
        // These are fresh bound objects rather than shared references, so editing the copy's
        // bounds leaves the source as it was.
        geoRound = new GeoBound(other.geoRound);
        winRound = new WinRound(other.winRound);
    }

    @Override
    public MapStatus clone() {
        return new MapStatus(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapStatus)) {
            return false;
        }
        MapStatus s = (MapStatus) o;
        // Float.compare and Double.compare count NaN as equal to itself and tell 0.0 from -0.0,
        // which == would not do.
        return Float.compare(s.level, level) == 0 && s.rotation == rotation && s.overlooking == overlooking
                && Double.compare(s.centerPtX, centerPtX) == 0 && Double.compare(s.centerPtY, centerPtY) == 0
                && Float.compare(s.xOffset, xOffset) == 0 && Float.compare(s.yOffset, yOffset) == 0;
    }

    @Override
    public int hashCode() {
        // Uses only the centre and level, which equals also compares, so equal statuses hash
        // alike; the long XOR is cast to int, keeping its low 32 bits, before the multiply by 31.
        return (int) (Double.doubleToLongBits(centerPtX) ^ Double.doubleToLongBits(centerPtY)) * 31
                + Float.floatToIntBits(level);
    }

    @Override
    public String toString() {
        return "MapStatus[level=" + level + ", center=(" + centerPtX + "," + centerPtY + "), rotation=" + rotation
                + ", overlooking=" + overlooking + ", yOffset=" + yOffset + "]";
    }

    /**
     * 可见区域的地理范围（墨卡托坐标）
     */
    public static class GeoBound {
        public long left;
        public long right;
        public long top;
        public long bottom;

        public GeoBound() {
        }

        public GeoBound(GeoBound other) {
            left = other.left;
            right = other.right;
            top = other.top;
            bottom = other.bottom;
        }
    }

    /**
     * 可见区域的屏幕范围（像素）
     */
    public static class WinRound {
        public int left;
        public int right;
        public int top;
        public int bottom;

        public WinRound() {
        }

        public WinRound(WinRound other) {
            left = other.left;
            right = other.right;
            top = other.top;
            bottom = other.bottom;
        }
    }
}
