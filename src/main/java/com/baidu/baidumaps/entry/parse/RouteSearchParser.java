/*
 * Drives a car route search for a push-opened route reminder and shows its detail page.
 * startRouteSearch remembers the requested map level, tags the search log and starts a car search.
 * onResult parses each answer into a fresh RouteSearchParam. Result type 3 goes through the
 * inherited address resolution, which calls back onRouteParamResolved to search again with the
 * congestion strategy from RouteConfig. Type 18 opens the detail map page.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.page.RoutePushResultDetailMapPage;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;

public class RouteSearchParser extends RouteAddrParser {

    /**
     * Carried over by hand, because the param rebuilt in onResult starts without the original map
     * level.
     */
    private int mapLevel;

    public RouteSearchParser(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void startRouteSearch(RouteSearchParam routeSearchParam) {

        mapLevel = routeSearchParam.mMapLevel;
        EntryHelper.prepareController(controller);
        routeSearchParam.sugLog.put("pre_period", 120);
        routeSearchParam.sugLog.put("pre_interval", 15);
        routeSearchParam.sugLog.put("da_src", "rtremindpg.tuisong");
        routeSearchParam.sugLog.put("da_act", "click");
        // The search answer comes back through onResult.
        RouteDataManager.getInstance().searchCar(routeSearchParam, 1);
    }

    @Override
    public void onResult(int type) {
        super.onResult(type);
        String json = (String) SearchResolver.getInstance().querySearchResult(type, SearchResolver.RESULT_TYPE_JSON);
        RouteSearchParam param = new RouteSearchParam();
        // A result the data manager fails to parse shows an error; parsed types other than 3 and
        // 18 do nothing.
        if (RouteDataManager.getInstance().parseResult(json, type, true, param)) {
            switch (type) {
                case 3:
                    resolveRouteAddr(param);
                    break;
                case 18:
                    showResultDetail(param, type);
                    break;
            }
        } else {
            controller.showError(null);
        }
    }


    private void showResultDetail(RouteSearchParam param, int type) {
        param.mMapLevel = mapLevel;
        // Focus is reset to the first route and the parsed param is stored before the page opens;
        // the bundle carries only the result type.
        RouteDataManager.getInstance().setFocusIndex(0);
        RouteDataManager.getInstance().setRouteSearchParam(param);
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", type);
        PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        redirector.redirect(RoutePushResultDetailMapPage.class, bundle);
    }

    @Override
    protected void onRouteParamResolved(RouteSearchParam param) {
        int type = 1;
        // Strategy 2 is used when congestion avoidance is enabled, otherwise 0. The same log tags
        // as in startRouteSearch are added, so both searches are tagged alike.
        if (RouteConfig.getInstance().isAvoidCongestion()) {
            param.mCarStrategy = 2;
        } else {
            param.mCarStrategy = 0;
        }
        EntryHelper.prepareController(controller);
        param.sugLog.put("pre_period", 120);
        param.sugLog.put("pre_interval", 15);
        param.sugLog.put("da_src", "rtremindpg.tuisong");
        param.sugLog.put("da_act", "click");
        RouteDataManager.getInstance().searchCar(param, type);
    }
}
