package com.baidu.baidumaps.route.util;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * The bus plan the user picked, with the search it came from; a fresh result of the same search
 * replaces the plan (updateRoute).
 */
public class BusRouteSelector {
    private static final BusRouteSelector INSTANCE = new BusRouteSelector();

    private RouteSearchParam param;
    private Bus.Routes route;

    public static BusRouteSelector getInstance() {
        return INSTANCE;
    }

    private BusRouteSelector() {
    }

    public synchronized void selectRoute(RouteSearchParam param, Bus.Routes route) {
        RouteSearchParam copy = null;
        if (param != null) {
            copy = new RouteSearchParam();
            copy.copy(param);
        }
        this.param = copy;
        this.route = route;
    }

    /** Takes the plan of a fresh result; the same as selecting it. */
    public void updateRoute(RouteSearchParam param, Bus.Routes route) {
        selectRoute(param, route);
    }
}
