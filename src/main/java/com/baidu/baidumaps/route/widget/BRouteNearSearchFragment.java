package com.baidu.baidumaps.route.widget;

import com.baidu.BaiduMap.R;

/**
 * The "search along the route" layer of the bike result page (RouteSearchEvent, type 2 bike).
 */
public class BRouteNearSearchFragment extends WRouteNearSearchFragment {
    private static final String[] KEYWORDS = {"自行车维修", "公共自行车", "厕所", "便利店", "ATM", "餐馆"};

    @Override
    int getLayoutId() {
        return R.layout.route_bike_nearby_search_layer;
    }

    @Override
    int getSearchType() {
        return 2;
    }

    @Override
    String[] getKeywords() {
        return KEYWORDS;
    }
}
