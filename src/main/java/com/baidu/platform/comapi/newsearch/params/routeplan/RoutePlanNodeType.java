package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * How the server should read a route node: by its point, or by its name.
 */
public enum RoutePlanNodeType {
    LOCATION(1), KEYWORD(2);

    private final int value;

    RoutePlanNodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
