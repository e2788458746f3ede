/*
 * Records a path as an ordered list of points and keeps a running total of the distance between
 * consecutive points, so the total is never recomputed. addPoint and removeLastPoint adjust the
 * total one segment at a time, and reset clears both the list and the total. toJson serializes the
 * points, and getDistanceText formats the total with an upper cap.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathTracker {

    private List<Point> points = null;
    private double totalDistance;

    public PathTracker() {
        reset();
    }

    /**
     * After construction the same list object is reused and only cleared.
     */
    public void reset() {
        if (points == null) {
            points = new ArrayList<Point>();
        }
        points.clear();
        totalDistance = 0.0;
    }

    public void addPoint(Point pt) {
        if (points.size() < Integer.MAX_VALUE) {
            points.add(pt);
            if (points.size() > 1) {
                Point lastPt = points.get(points.size() - 2);
                double distance = AppTools.getDistanceByMc(lastPt, pt);
                // A segment that would push the total to Long.MAX_VALUE or beyond is refused, and
                // its point is taken back off the list.
                if (totalDistance >= Long.MAX_VALUE - distance) {
                    points.remove(points.size() - 1);
                } else {
                    totalDistance += distance;
                }
            }
        }
    }

    public void removeLastPoint() {
        // Only the last segment is subtracted; e.g. points A, B, C lose the B to C distance. With
        // one point or none, the total becomes 0.
        if (points.size() > 1) {
            Point lastPt = points.get(points.size() - 1);
            Point pt2 = points.get(points.size() - 2);
            totalDistance -= AppTools.getDistanceByMc(lastPt, pt2);
        } else {
            totalDistance = 0.0;
        }

        if (points.size() > 0) {
            points.remove(points.size() - 1);
        }
    }

    public int pointCount() {
        return points.size();
    }

    /**
     * 将所有点打包到 "dataset" 数组中序列化，无点时返回 null
     */
    public String toJson() {
        if (points.size() == 0) {
            return null;
        }

        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < points.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("", points.get(i).getIntX());
                obj.put("", points.get(i).getIntY());
            } catch (JSONException e) {
            }

            jsonArray.put(obj);
        }

        try {
            jsonObj.put("dataset", jsonArray);
        } catch (JSONException e) {
        }

        return jsonObj.toString();
    }

    public String getDistanceText() {
        // Totals below 1 show as empty. For example, 1234.9 is formatted as 1234, and 6,000,000
        // shows as > followed by the formatted 5,000,000 cap.
        if ((int) totalDistance == 0)
            return "";

        return totalDistance >= 5 * 1000 * 1000 ? ">" + 
                StringFormatUtils.formatDistanceString((5 * 1000 * 1000))
                : StringFormatUtils.formatDistanceString((int) totalDistance);
    }

}
