package com.baidu.baidumaps.route.widget;

import com.baidu.BaiduMap.R;

/**
 * The "search along the route" layer of the car result page (RouteSearchEvent, type 3 car).
 */
public class CRouteNearSearchFragment extends WRouteNearSearchFragment {
    private static final String[] KEYWORDS = {"加油站", "停车场", "饭店", "厕所", "ATM"};

    @Override
    int getLayoutId() {
        return R.layout.route_nearby_search_layer;
    }

    @Override
    int getSearchType() {
        return 3;
    }

    @Override
    String[] getKeywords() {
        return KEYWORDS;
    }
}
