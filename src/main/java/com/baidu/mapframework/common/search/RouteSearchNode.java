package com.baidu.mapframework.common.search;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

/**
 * One place of a route search (start, end, through or via node), as the route pages fill it in.
 */
public class RouteSearchNode {
    /** 1: my location, 2: a point picked on the map, other values: a keyword or a place. */
    public int type;
    public String keyword = "";
    public Point pt = new Point();
    public String uid = "";
    public String cityID = "";
    public String cityName = "";
    public String rgcName = "";
    public String floorId = "";
    public String buildingId = "";
    public String extra = "";
    public String source = "";
    public String sourceType = "";
    public String throughType = "";
    public int bWanda;
    public SuggestionHistoryInfo sugInfo;
}
