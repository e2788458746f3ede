package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * What a bus route plan should favour; the native value is sent as "sy".
 */
public enum RoutePlanByBusStrategy {
    RECOMMEND(0), LESS_TIME(1), LESS_STOP(2), LESS_WALK(3), NO_SUBWAY(4), SUBWAY_FIRST(5);

    private final int nativeValue;

    RoutePlanByBusStrategy(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
