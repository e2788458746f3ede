package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * Keeps the cross-city settings of a route param consistent: they only apply when start and end
 * lie in different cities, otherwise they go back to their defaults.
 */
public class CrossCityRouteUtil {

    public static boolean isCrossCity(RouteSearchParam param) {
        return param != null && param.mStartCityId != 0 && param.mEndCityId != 0
                && param.mStartCityId != param.mEndCityId;
    }

    public static void checkSearchParam(RouteSearchParam param) {
        if (param == null || isCrossCity(param)) {
            return;
        }
        param.mCrossCityBusStrategy = 8;
        param.mCrossCityBusStartTimeRange = "";
        param.mCrossCityBusStartStation = "";
        param.mCrossCityTrainNumStrategy = 0;
        param.mCrossCityBusType = 0;
        param.mCrossCityBusDate = "";
    }
}
