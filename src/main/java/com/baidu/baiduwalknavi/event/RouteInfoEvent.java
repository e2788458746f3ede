package com.baidu.baiduwalknavi.event;

import android.os.Bundle;

/** Posted when the street view info of a walk route step is loaded. */
public class RouteInfoEvent {
    public final Bundle routeInfo;

    public RouteInfoEvent(Bundle routeInfo) {
        this.routeInfo = routeInfo;
    }
}
