package com.baidu.baidumaps.route.model;

/**
 * The route plans of the search an input state shows (RouteInputState.getRouteResult); the plans
 * themselves are read through RouteDataManager.
 */
public class RouteResultData {
}
