package com.baidu.baidumaps.route.citycrossbus.adapter;

/**
 * The departure time choices of a cross-city bus search, in the order the preference checks
 * (RouteUtils2.getStartTimeChecks) index them; the first is the default.
 */
public class RouteCityCrossBusStartTimePreferencesAdapter {
    public static final String[] START_TIMES = {"不限", "00:00-12:00", "12:00-18:00", "18:00-24:00"};
}
