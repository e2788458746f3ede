/*
 * Holds the route Bundle, reachable both as a public final field and through getRouteBundle.
 */
package com.baidu.mapframework.common.beans;

import android.os.Bundle;

/**
 * 实景路线数据更新
 */
public class StreetScapeRouteEvent {
    public final Bundle routeBundle;

    public StreetScapeRouteEvent(Bundle routeBundle) {
        this.routeBundle = routeBundle;
    }

    public Bundle getRouteBundle() {
        return routeBundle;
    }
}
