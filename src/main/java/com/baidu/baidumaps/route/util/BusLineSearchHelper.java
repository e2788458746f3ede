package com.baidu.baidumaps.route.util;

import android.os.Bundle;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;

/**
 * Searches the detail of one bus line with its realtime buses (result type 12), from here. The
 * answer comes to the search observers, as every search's does.
 */
public class BusLineSearchHelper {

    private BusLineSearchHelper() {
    }

    public static int searchBusLine(String cityId, String lineUid) {
        return searchBusLine(cityId, lineUid, null);
    }

    /** extra: further parameters of the request (a push's), added to the realtime ones. */
    public static int searchBusLine(String cityId, String lineUid, Bundle extra) {
        Bundle ext = new Bundle();
        if (extra != null) {
            ext.putAll(extra);
        }
        ext.putInt("rtbus_version", 1);
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        if (loc != null) {
            ext.putString("pos", loc.longitude + "," + loc.latitude);
        }
        return SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(cityId, lineUid, ext));
    }
}
