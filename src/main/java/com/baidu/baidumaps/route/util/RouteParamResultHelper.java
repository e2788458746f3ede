package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.mapframework.common.search.RouteSearchParam;

/** Hands a settled route param on to the page opened next, which reads it from RouteDataManager. */
public class RouteParamResultHelper {

    public static void deliver(RouteSearchParam param) {
        RouteDataManager.getInstance().setRouteSearchParam(param);
    }
}
