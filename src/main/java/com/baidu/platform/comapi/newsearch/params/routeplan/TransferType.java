package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * A transfer choice of a bus route plan; its value is sent as "cty".
 */
public interface TransferType {
    String getValue();
}
