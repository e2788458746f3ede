package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.entity.pb.WalkPlan;

/** WalkPlanHelper for the bike plan of the last bike search (result type 25). */
public class BikePlanHelper extends WalkPlanHelper {

    /** The bike plan the dispatcher loaded last, null when there is none. */
    public static WalkPlan getPlan() {
        return RouteResultCache.getInstance().bikePlan;
    }
}
