package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * A vehicle selection of a bus route plan; its value is sent as "csy".
 */
public interface BusSelection {
    String getValue();
}
