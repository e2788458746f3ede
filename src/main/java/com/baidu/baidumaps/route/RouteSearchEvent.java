package com.baidu.baidumaps.route;

/**
 * Asks a route page to search: a nearby keyword (keyword, type: 1 walk page, 2 bike page) or a bus
 * line of the realtime bus home (cityId, lineUid, stationUid, tab).
 */
public class RouteSearchEvent {
    public String keyword;
    public int type;
    public String cityId;
    public String lineUid;
    public String stationUid;
    public String tab;

    public RouteSearchEvent() {
    }

    public RouteSearchEvent(String keyword, int type) {
        this.keyword = keyword;
        this.type = type;
    }
}
