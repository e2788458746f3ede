package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.entity.pb.WalkPlan;

import java.util.ArrayList;
import java.util.HashMap;

/** WalkPlanHelper for the bike plan of the last bike search (result type 25). */
public class BikePlanHelper extends WalkPlanHelper {

    /** The bike plan the dispatcher loaded last, null when there is none. */
    public static WalkPlan getPlan() {
        return RouteResultCache.getInstance().bikePlan;
    }

    public static void fillListItems(ArrayList<HashMap<String, Object>> listItem) {
        fillSteps(listItem, getPlan());
    }

    public static void fillSegmentList(ArrayList<HashMap<String, Object>> listItem) {
        fillSegments(listItem, getPlan());
    }
}
