package com.baidu.baidumaps.route.event;

/** Posted when the traffic layer is switched on while no route is shown on the map. */
public class RouteTrafficEvent {
}
