/*
 * Builds a polyline from a flat list of numbers and keeps its bounding box current as each point
 * is appended.
 */
package com.baidu.platform.comapi.basestruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 由一串坐标组成的折线，坐标以 x,y 交替给出
 */
public class ComplexPt {
    public final ArrayList<Point> points = new ArrayList<Point>();
    public MapBound bound = new MapBound();

    /**
     * Values are paired as x,y. A null list gives an empty polyline, and an odd trailing value is
     * dropped, so [1,2,3] yields the single point (1,2).
     */
    public static ComplexPt createComplexPt(List<? extends Number> coords) {
        ComplexPt pt = new ComplexPt();
        if (coords == null) {
            return pt;
        }
        for (int i = 0; i + 1 < coords.size(); i += 2) {
            pt.add(new Point(coords.get(i).doubleValue(), coords.get(i + 1).doubleValue()));
        }
        return pt;
    }

    private void add(Point p) {
        // The first point seeds both corners with separate copies, so widening the box later never
        // moves the stored point.
        if (points.isEmpty()) {
            bound = new MapBound(new Point(p.x, p.y), new Point(p.x, p.y));
        } else {
            bound.leftBottomPt.x = Math.min(bound.leftBottomPt.x, p.x);
            bound.leftBottomPt.y = Math.min(bound.leftBottomPt.y, p.y);
            bound.rightTopPt.x = Math.max(bound.rightTopPt.x, p.x);
            bound.rightTopPt.y = Math.max(bound.rightTopPt.y, p.y);
        }
        points.add(p);
    }
}
