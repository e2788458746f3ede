/*
 * Sends a request for a bus route plan, either within one city or between two. executeSearch
 * builds BusRoutePlanParams from the start and end nodes and sets the city, bound, strategy and
 * date directly. It then puts the start and end city ids, the three cross-city settings and the
 * zoom level into an extra-options map, which applyParams takes last. The value from sendRequest
 * is returned.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.BusRoutePlanParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import java.util.HashMap;

/**
 * A bus route plan, in a city or across cities (result: Bus).
 */
public class RoutePlanByBusSearchWrapper extends SearchWrapper {
    private final RouteSearchNode start;
    private final RouteSearchNode end;
    private final String cityId;
    private final String startCityId;
    private final String endCityId;
    private final MapBound bound;
    private final int level;
    private final RoutePlanByBusStrategy strategy;
    private final int crossCityBusStrategy;
    private final int crossCityTrainNumStrategy;
    private final int crossCityBusType;
    private final String date;
    private final HashMap<String, Object> extParams;

    public RoutePlanByBusSearchWrapper(RouteSearchNode start, RouteSearchNode end, String cityId,
            String startCityId, String endCityId, MapBound bound, int level, RoutePlanByBusStrategy strategy,
            int crossCityBusStrategy, int crossCityTrainNumStrategy, int crossCityBusType, String date,
            HashMap<String, Object> extParams) {
        this.start = start;
        this.end = end;
        this.cityId = cityId;
        this.startCityId = startCityId;
        this.endCityId = endCityId;
        this.bound = bound;
        this.level = level;
        this.strategy = strategy;
        this.crossCityBusStrategy = crossCityBusStrategy;
        this.crossCityTrainNumStrategy = crossCityTrainNumStrategy;
        this.crossCityBusType = crossCityBusType;
        this.date = date;
        this.extParams = extParams;
    }

    /**
     * This shorter form is for callers without a train-number choice: crossCityTrainNumStrategy is
     * sent as 0.
     */
    public RoutePlanByBusSearchWrapper(RouteSearchNode start, RouteSearchNode end, String cityId,
            String startCityId, String endCityId, MapBound bound, int level, RoutePlanByBusStrategy strategy,
            int crossCityBusStrategy, int crossCityBusType, String date, HashMap<String, Object> extParams) {
        this(start, end, cityId, startCityId, endCityId, bound, level, strategy, crossCityBusStrategy, 0,
                crossCityBusType, date, extParams);
    }

    @Override
    int executeSearch() {
        BusRoutePlanParams params = new BusRoutePlanParams(RouteSearchUtils.createRouteNodeInfo(start),
                RouteSearchUtils.createRouteNodeInfo(end));
        params.setCityId(cityId);
        params.setBound(bound);
        params.setStrategy(strategy);
        params.setDate(date);
        // When the caller gave a map, the keys below are written into that same map, so afterwards
        // it holds sc, ec, ccsy, ctsy, cbty and l, and any values it had under those keys are
        // replaced. With no map given, a new one is used.
        HashMap<String, Object> ext = extParams != null ? extParams : new HashMap<String, Object>();
        // Cross-city choices go out as request params; the start and end cities pick the plan.
        if (startCityId != null) {
            // A null start or end city id leaves its key unwritten, so a caller's map keeps
            // whatever value it already had under sc or ec.
            ext.put("sc", startCityId);
        }
        if (endCityId != null) {
            ext.put("ec", endCityId);
        }
        // The three cross-city ints and the level are always put, even when they are 0; for
        // example, crossCityBusType 0 goes in as cbty=0.
        ext.put("ccsy", crossCityBusStrategy);
        ext.put("ctsy", crossCityTrainNumStrategy);
        ext.put("cbty", crossCityBusType);
        ext.put("l", level);
        params.applyParams(ext);
        return sendRequest(new SearchRequest(params));
    }
}
