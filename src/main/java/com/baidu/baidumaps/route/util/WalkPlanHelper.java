package com.baidu.baidumaps.route.util;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

    /** Time of the first route of the plan in seconds, summed over its legs. */
    public static int getDuration(WalkPlan plan) {
        if (plan == null || plan.getRoutesCount() == 0) {
            return 0;
        }
        int duration = 0;
        for (WalkPlan.Routes.Legs legs : plan.getRoutes(0).getLegsList()) {
            duration += legs.getDuration();
        }
        return duration;
    }

    /** The steps of the first route of the plan, leg after leg. */
    public static List<WalkPlan.Routes.Legs.Steps> getSteps(WalkPlan plan) {
        List<WalkPlan.Routes.Legs.Steps> steps = new ArrayList<>();
        if (plan == null || plan.getRoutesCount() == 0) {
            return steps;
        }
        for (WalkPlan.Routes.Legs legs : plan.getRoutes(0).getLegsList()) {
            steps.addAll(legs.getStepsList());
        }
        return steps;
    }

    public static List<WalkPlan.Routes.Legs.Steps> getStepsList(WalkPlan plan) {
        return getSteps(plan);
    }

    /** The taxi fare the plan quotes; a walk or bike plan carries none, so 0 (not shown). */
    public static int getTaxiPrice(WalkPlan plan) {
        return 0;
    }

    /** The step rows of the result list: one per step of the plan this helper reads. */
    public static void fillListItems(ArrayList<HashMap<String, Object>> listItem) {
        fillSteps(listItem, getPlan());
    }

    /** The rows of the step-by-step page: the start, each step and the end. */
    public static void fillSegmentList(ArrayList<HashMap<String, Object>> listItem) {
        fillSegments(listItem, getPlan());
    }

    static void fillSteps(ArrayList<HashMap<String, Object>> listItem, WalkPlan plan) {
        if (listItem == null) {
            return;
        }
        for (WalkPlan.Routes.Legs.Steps step : getSteps(plan)) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", R.drawable.icon_route_sectional_walk);
            item.put("ItemInstrution", step.getInstructions());
            item.put("ItemDistance", step.getDistance());
            item.put("ItemDuration", step.getDuration());
            listItem.add(item);
        }
    }

    static void fillSegments(ArrayList<HashMap<String, Object>> listItem, WalkPlan plan) {
        if (listItem == null || plan == null) {
            return;
        }
        HashMap<String, Object> start = new HashMap<>();
        start.put("ItemImage", R.drawable.nav_route_result_start_point);
        start.put("ItemInstrution", getStartName(plan));
        listItem.add(start);
        fillSteps(listItem, plan);
        HashMap<String, Object> end = new HashMap<>();
        end.put("ItemImage", R.drawable.nav_route_result_end_point);
        end.put("ItemInstrution", getEndName(plan));
        listItem.add(end);
    }
}
