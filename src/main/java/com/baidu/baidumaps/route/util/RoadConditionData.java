package com.baidu.baidumaps.route.util;

import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

/** Commute reminder routes as the reminder server takes them. */
public class RoadConditionData {

    /**
     * One reminder route: id is the reminder key, type its kind ("1" company, "2" home, "100"
     * custom), state the operation ("1" add, "3" remove), cycle the weekdays ("1,2,3") and time
     * the hour of the reminder ("08:30").
     */
    public static class RoadCondition {
        public String id;
        public String type;
        public String state;
        public String cycle;
        public String time;
        public RoutePlanNode2 startNode;
        public RoutePlanNode2 endNode;
    }
}
