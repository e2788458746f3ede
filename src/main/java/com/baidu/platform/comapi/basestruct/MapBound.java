/*
 * Axis-aligned rectangle held as two mutable corner points, with helpers for the centre, a
 * containment test and a query string.
 */
package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 地图矩形范围：左下角与右上角两点
 */
public class MapBound implements Serializable {
    /**
     * Both corners start at (0,0), so a default bound is a single point at the origin.
     */
    public Point leftBottomPt = new Point();
    public Point rightTopPt = new Point();

    public MapBound() {
    }

    /**
     * Keeps the given Point objects themselves, so later changes to those points move this bound.
     */
    public MapBound(Point leftBottomPt, Point rightTopPt) {
        this.leftBottomPt = leftBottomPt;
        this.rightTopPt = rightTopPt;
    }

    public Point getLeftBottomPt() {
        return leftBottomPt;
    }

    public Point getRightTopPt() {
        return rightTopPt;
    }

    public void setLeftBottomPt(Point pt) {
        leftBottomPt = pt;
    }

    public void setRightTopPt(Point pt) {
        rightTopPt = pt;
    }

    public void setLeftBottomPt(int x, int y) {
        leftBottomPt = new Point(x, y);
    }

    public void setRightTopPt(int x, int y) {
        rightTopPt = new Point(x, y);
    }

    /**
     * Midpoint of the corners, computed in doubles: corners (0,0) and (10,4) give (5,2).
     */
    public Point getCenterPt() {
        return new Point((leftBottomPt.getDoubleX() + rightTopPt.getDoubleX()) / 2,
                (leftBottomPt.getDoubleY() + rightTopPt.getDoubleY()) / 2);
    }

    /**
     * Edges count as inside and a null point as outside. The test expects leftBottomPt not to lie
     * above or to the right of rightTopPt; otherwise no point matches.
     */
    public boolean isContains(Point pt) {
        return pt != null && pt.getDoubleX() >= leftBottomPt.getDoubleX() && pt.getDoubleX() <= rightTopPt.getDoubleX()
                && pt.getDoubleY() >= leftBottomPt.getDoubleY() && pt.getDoubleY() <= rightTopPt.getDoubleY();
    }

    /**
     * 检索请求里的范围参数：(左,下;右,上)
     */
    public String toQuery() {
        // Corners are truncated to int, so (1.9,2.1) and (5.5,6.5) give "(1,2;5,6)".
        return "(" + leftBottomPt.getIntX() + "," + leftBottomPt.getIntY() + ";" + rightTopPt.getIntX() + ","
                + rightTopPt.getIntY() + ")";
    }

    @Override
    public String toString() {
        return "MapBound [" + leftBottomPt + ", " + rightTopPt + "]";
    }
}
