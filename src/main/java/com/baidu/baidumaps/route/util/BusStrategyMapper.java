package com.baidu.baidumaps.route.util;

import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

/**
 * The bus preferences chosen last: the strategy of city bus plans (by its native value, as
 * favourites and URLs carry it) and the cross-city choices (sort, train type, start station,
 * intercity end) that the cross-city preference maps start from.
 */
public class BusStrategyMapper {
    private static RoutePlanByBusStrategy busStrategy = RoutePlanByBusStrategy.RECOMMEND;
    private static int sortInfo = 0;
    private static int trainType = 0;
    private static String selectStartStation = "";
    private static int icEnd = 0;

    /** The strategy of a native value; unknown values give RECOMMEND. */
    public static RoutePlanByBusStrategy toBusStrategy(int nativeValue) {
        for (RoutePlanByBusStrategy strategy : RoutePlanByBusStrategy.values()) {
            if (strategy.getNativeValue() == nativeValue) {
                return strategy;
            }
        }
        return RoutePlanByBusStrategy.RECOMMEND;
    }

    /** Takes the strategy of the search about to start as the one chosen. */
    public static void applyBusStrategy(RoutePlanByBusStrategy strategy) {
        busStrategy = strategy != null ? strategy : RoutePlanByBusStrategy.RECOMMEND;
    }

    public static RoutePlanByBusStrategy getBusStrategy() {
        return busStrategy;
    }

    public static int getSortInfo() {
        return sortInfo;
    }

    public static void setSortInfo(int sort) {
        sortInfo = sort;
    }

    public static int getTrainType() {
        return trainType;
    }

    public static void setTrainType(int type) {
        trainType = type;
    }

    public static String getSelectStartStation() {
        return selectStartStation;
    }

    public static void setSelectStartStation(String station) {
        selectStartStation = station != null ? station : "";
    }

    public static int getIcEnd() {
        return icEnd;
    }

    public static void setIcEnd(int end) {
        icEnd = end;
    }
}
