package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import android.os.Bundle;

import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.Page;

/**
 * bdapp://map/routepage?mode=driving|transit|walking|riding: the route search page on that tab.
 */
public class RoutePageUrlParser extends BaseUrlParser {

    public RoutePageUrlParser(String url) {
        super(url);
    }

    public Class<? extends Page> getPageClass() {
        return RouteSearchPage.class;
    }

    /**
     * Null when the URL names no known mode.
     */
    public Bundle getPageArgs() {
        int routeType = RouteUrlParser.toRouteType(getParam("mode"));
        if (routeType < 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("route_type", routeType);
        return bundle;
    }
}
