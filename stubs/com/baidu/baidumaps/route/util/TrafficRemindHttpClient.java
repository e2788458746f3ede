/*
 * Stand-in for the commute traffic reminder server client. There is no server here: the reminder
 * routes are kept in this process and each request is answered the way the server answers it,
 * with a JSON body {"err_no": n} (0 done, 1002 a type other than "1" company, "2" home, "100" custom,
 * 1003 too many routes, 1004 start and end too close).
 */
package com.baidu.baidumaps.route.util;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrafficRemindHttpClient {
    static final int MAX_ROUTES = 8;
    static final double MIN_DISTANCE = 100;
    private static final Map<String, RoadConditionData.RoadCondition> ROADS = new LinkedHashMap<>();

    public void addRoads(List<RoadConditionData.RoadCondition> roads, HttpCallback callback,
                         Map<String, String> extParams) {
        int errNo = 0;
        synchronized (ROADS) {
            for (RoadConditionData.RoadCondition road : roads) {
                if (!"1".equals(road.type) && !"2".equals(road.type) && !"100".equals(road.type)) {
                    errNo = 1002;
                    break;
                }
                if (!ROADS.containsKey(road.id) && ROADS.size() >= MAX_ROUTES) {
                    errNo = 1003;
                    break;
                }
                if (tooClose(road)) {
                    errNo = 1004;
                    break;
                }
            }
            if (errNo == 0) {
                for (RoadConditionData.RoadCondition road : roads) {
                    ROADS.put(road.id, road);
                }
            }
        }
        answer(callback, errNo);
    }

    public void removeRoads(List<RoadConditionData.RoadCondition> roads, HttpCallback callback) {
        synchronized (ROADS) {
            for (RoadConditionData.RoadCondition road : roads) {
                ROADS.remove(road.id);
            }
        }
        answer(callback, 0);
    }

    static boolean tooClose(RoadConditionData.RoadCondition road) {
        if (road.startNode == null || road.endNode == null) {
            return false;
        }
        Point s = road.startNode.getPoint();
        Point e = road.endNode.getPoint();
        if (s == null || e == null) {
            return false;
        }
        double dx = s.getDoubleX() - e.getDoubleX();
        double dy = s.getDoubleY() - e.getDoubleY();
        return Math.sqrt(dx * dx + dy * dy) < MIN_DISTANCE;
    }

    private static void answer(final HttpCallback callback, final int errNo) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("{\"err_no\":" + errNo + "}");
            }
        });
    }
}
