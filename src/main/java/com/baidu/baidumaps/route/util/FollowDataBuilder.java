package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.entity.pb.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The follow data of a bus plan: the rows of the plan's detail list (start, each ride or walk,
 * end) with the plan they belong to and its total time, for following the plan along the way.
 */
public class FollowDataBuilder {

    private FollowDataBuilder() {
    }

    /** Rows of the selected plan (RouteDataManager's bus route index) of the detail lists. */
    public static List<HashMap<String, Object>> build(ArrayList<ArrayList<HashMap<String, Object>>> detailLists,
                                                      Bus bus) {
        List<HashMap<String, Object>> rows = new ArrayList<>();
        if (detailLists == null || detailLists.isEmpty() || bus == null) {
            return rows;
        }
        int index = RouteDataManager.getInstance().getBusRouteIndex();
        if (index < 0 || index >= detailLists.size()) {
            index = 0;
        }
        int duration = getBusDuration(bus, index);
        for (HashMap<String, Object> detail : detailLists.get(index)) {
            HashMap<String, Object> row = new HashMap<>(detail);
            row.put("routeIndex", index);
            row.put("routeDuration", duration);
            rows.add(row);
        }
        return rows;
    }

    /** Time of the plan at index in seconds, summed over its legs; 0 when there is no such plan. */
    public static int getBusDuration(Bus bus, int index) {
        if (bus == null || index < 0 || index >= bus.getRoutesCount()) {
            return 0;
        }
        int duration = 0;
        for (Bus.Routes.Legs leg : bus.getRoutesList().get(index).getLegsList()) {
            duration += leg.getDuration();
        }
        return duration;
    }
}
