/*
 * Sends a request for a car route plan. executeSearch turns the start and end into request nodes,
 * sets the city ids, bound and zoom level, and maps the int strategy onto a RouteStrategy constant
 * when it is in range. It then adds the via points, sets routeType as the ext info, applies the
 * extra options last, and returns what sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.CarRoutePlanParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteStrategy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A car route plan (result: Cars).
 */
public class RoutePlanByCarSearchWrapper extends SearchWrapper {
    private final RouteSearchNode start;
    private final ArrayList<RouteSearchNode> viaNodes;
    private final RouteSearchNode end;
    private final String cityId;
    private final String startCityId;
    private final String endCityId;
    private final MapBound bound;
    private final int level;
    private final int strategy;
    private final int routeType;
    private final HashMap<String, Object> extParams;

    public RoutePlanByCarSearchWrapper(RouteSearchNode start, ArrayList<RouteSearchNode> viaNodes,
            RouteSearchNode end, String cityId, String startCityId, String endCityId, MapBound bound,
            int level, int strategy, int routeType, HashMap<String, Object> extParams) {
        this.start = start;
        this.viaNodes = viaNodes;
        this.end = end;
        this.cityId = cityId;
        this.startCityId = startCityId;
        this.endCityId = endCityId;
        this.bound = bound;
        this.level = level;
        this.strategy = strategy;
        this.routeType = routeType;
        this.extParams = extParams;
    }

    @Override
    int executeSearch() {
        CarRoutePlanParams params = new CarRoutePlanParams(RouteSearchUtils.createRouteNodeInfo(start),
                RouteSearchUtils.createRouteNodeInfo(end));
        params.setCityId(cityId);
        params.setStartCityId(startCityId);
        params.setEndCityId(endCityId);
        params.setBound(bound);
        params.setZoomLevel(level);
        // The pages keep the car preference as an index of RouteStrategy; others keep the default.
        RouteStrategy[] strategies = RouteStrategy.values();
        // Strategy 0 picks the first constant. -1, or any index at or past values().length, leaves
        // setStrategy uncalled.
        if (strategy >= 0 && strategy < strategies.length) {
            params.setStrategy(strategies[strategy]);
        }
        // viaNodes is not checked for null here. A null list comes back as null from
        // createListRouteNodeInfo and is passed to addViaPoints as it is; the bike and foot
        // wrappers skip that call instead.
        params.addViaPoints(RouteSearchUtils.createListRouteNodeInfo(viaNodes));
        // routeType is sent as the params' ext info.
        params.setExtInfo(routeType);
        // The extra options are applied after every typed setting.
        params.applyParams(extParams);
        return sendRequest(new SearchRequest(params));
    }
}
