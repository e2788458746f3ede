package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Reads the walk plan of the last walk search (result type 9): its ends, names and length.
 * BikePlanHelper does the same for the bike plan.
 */
public class WalkPlanHelper {

    /** The walk plan the dispatcher loaded last, null when there is none. */
    public static WalkPlan getPlan() {
        return RouteResultCache.getInstance().walkPlan;
    }

    public static Point getStartPoint(WalkPlan plan) {
        if (plan == null || !plan.hasOption() || !plan.getOption().hasStart()
                || plan.getOption().getStart().getSptCount() < 2) {
            return null;
        }
        WalkPlan.Option.Start start = plan.getOption().getStart();
        return new Point(start.getSpt(0), start.getSpt(1));
    }

    /** The last end of the plan (the destination after any via ends). */
    public static Point getEndPoint(WalkPlan plan) {
        if (plan == null || !plan.hasOption() || plan.getOption().getEndCount() == 0) {
            return null;
        }
        WalkPlan.Option.End end = plan.getOption().getEnd(plan.getOption().getEndCount() - 1);
        if (end.getSptCount() < 2) {
            return null;
        }
        return new Point(end.getSpt(0), end.getSpt(1));
    }

    public static String getStartName(WalkPlan plan) {
        if (plan == null || !plan.hasOption() || !plan.getOption().hasStart()) {
            return "";
        }
        return plan.getOption().getStart().getWd();
    }

    public static String getEndName(WalkPlan plan) {
        if (plan == null || !plan.hasOption() || plan.getOption().getEndCount() == 0) {
            return "";
        }
        return plan.getOption().getEnd(plan.getOption().getEndCount() - 1).getWd();
    }

    /** Length of the first route of the plan in metres, summed over its legs. */
    public static int getDistance(WalkPlan plan) {
        if (plan == null || plan.getRoutesCount() == 0) {
            return 0;
        }
        int distance = 0;
        for (WalkPlan.Routes.Legs legs : plan.getRoutes(0).getLegsList()) {
            distance += legs.getDistance();
        }
        return distance;
    }

    /** True when the search gave no route. */
    public static boolean isEmptyPlan(WalkPlan plan) {
        return plan == null || plan.getRoutesCount() == 0;
    }

    /** Walk or bike navigation runs within one city: a plan that ends in another city has none. */
    public static boolean isNaviUnsupported(WalkPlan plan) {
        if (plan == null || !plan.hasOption() || !plan.getOption().hasStartCity()
                || plan.getOption().getEndCityCount() == 0) {
            return false;
        }
        int startCity = plan.getOption().getStartCity().getCode();
        int endCity = plan.getOption().getEndCity(plan.getOption().getEndCityCount() - 1).getCode();
        return startCity != 0 && endCity != 0 && startCity != endCity;
    }
}
