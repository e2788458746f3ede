/*
 * Sends a request for a walking route plan. The start and end become request nodes through
 * RouteSearchUtils, and the city ids, bound and zoom level are set on WalkRoutePlanParams.
 * Waypoints are added when given, the extra options are applied last, and the value from
 * sendRequest is returned.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.WalkRoutePlanParams;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A walking route plan (result: WalkPlan).
 */
public class RoutePlanByFootSearchWrapper extends SearchWrapper {
    private final RouteSearchNode start;
    private final RouteSearchNode end;
    private final ArrayList<RouteSearchNode> waypoints;
    private final String cityId;
    private final String startCityId;
    private final String endCityId;
    private final MapBound bound;
    private final int level;
    private final HashMap<String, Object> extParams;

    public RoutePlanByFootSearchWrapper(RouteSearchNode start, RouteSearchNode end, ArrayList<RouteSearchNode> waypoints,
            String cityId, String startCityId, String endCityId, MapBound bound, int level,
            HashMap<String, Object> extParams) {
        this.start = start;
        this.end = end;
        this.waypoints = waypoints;
        this.cityId = cityId;
        this.startCityId = startCityId;
        this.endCityId = endCityId;
        this.bound = bound;
        this.level = level;
        this.extParams = extParams;
    }

    @Override
    int executeSearch() {
        // A null start or end becomes a keyword node with no name, so the params are still built.
        WalkRoutePlanParams params = new WalkRoutePlanParams(RouteSearchUtils.createRouteNodeInfo(start),
                RouteSearchUtils.createRouteNodeInfo(end));
        params.setCityId(cityId);
        params.setStartCityId(startCityId);
        params.setEndCityId(endCityId);
        params.setBound(bound);
        params.setZoomLevel(level);
        // A null waypoint list skips the call; an empty list adds an empty list.
        if (waypoints != null) {
            params.addWaypoints(RouteSearchUtils.createListRouteNodeInfo(waypoints));
        }
        // The extra options are applied after all the typed settings.
        params.applyParams(extParams);
        return sendRequest(new SearchRequest(params));
    }
}
