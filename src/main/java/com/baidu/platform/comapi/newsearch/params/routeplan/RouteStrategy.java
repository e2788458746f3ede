package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * What a car route plan should favour; the value is sent as "sy".
 */
public enum RouteStrategy {
    LESS_TIME("0"), LESS_WAY("1"), LESS_HIGHWAY("2"), LESS_BLOCK("3");

    private final String value;

    RouteStrategy(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
