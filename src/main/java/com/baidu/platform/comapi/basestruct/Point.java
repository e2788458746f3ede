/*
 * Mutable x,y pair of doubles. The int getters truncate and the int setters widen, so both views
 * read and write the same two fields.
 */
package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 地图坐标点（墨卡托坐标）
 */
public class Point implements Serializable {
    public double x;
    public double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Casts toward zero: 3.9 gives 3 and -3.9 gives -3.
     */
    public int getIntX() {
        return (int) x;
    }

    public int getIntY() {
        return (int) y;
    }

    public double getDoubleX() {
        return x;
    }

    public double getDoubleY() {
        return y;
    }

    public void setIntX(int x) {
        this.x = x;
    }

    public void setIntY(int y) {
        this.y = y;
    }

    public void setDoubleX(double x) {
        this.x = x;
    }

    public void setDoubleY(double y) {
        this.y = y;
    }

    /** Copies the other point's coordinates. */
    public void setTo(Point other) {
        // A null argument throws NullPointerException.
        this.x = other.x;
        this.y = other.y;
    }

    /** The point as search requests send it: "(x,y)" in whole units. */
    public String toQuery() {
        // Uses the truncated ints, so (12.8,-4.2) gives "(12,-4)".
        return "(" + getIntX() + "," + getIntY() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Point)) {
            return false;
        }
        Point p = (Point) o;
        // Double.compare makes NaN equal to itself and 0.0 differ from -0.0, matching the Double
        // hashes combined in hashCode.
        return Double.compare(p.x, x) == 0 && Double.compare(p.y, y) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    @Override
    public String toString() {
        return "Point [x=" + x + ", y=" + y + "]";
    }
}
