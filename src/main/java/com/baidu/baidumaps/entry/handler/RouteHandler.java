package com.baidu.baidumaps.entry.handler;

import android.content.Intent;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.RouteSearchParser;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * A route handed in as a parcel (extra route_search_param), as the traffic reminder sends it: the
 * route is searched and its result shown.
 */
public class RouteHandler extends IntentHandler implements IntentListener<Intent> {

    public static final String EXTRA_ROUTE_PARAM = "route_search_param";

    public RouteHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        if (!intent.hasExtra(EXTRA_ROUTE_PARAM)) {
            return false;
        }
        RouteSearchParam param = intent.getParcelableExtra(EXTRA_ROUTE_PARAM);
        if (param == null) {
            return false;
        }
        new RouteSearchParser(controller, EntryHelper.EntryMode.MAP_MODE).startRouteSearch(param);
        return true;
    }
}
