package com.baidu.baidumaps.poi.model;

import com.baidu.entity.pb.PoiResult;

/**
 * Checks on the city of a place search result.
 */
public final class PoiCityHelper {
    /** The result names the city it was searched in (for the "switched to city" hint). */
    public static final int CHECK_HAS_CITY = 1;
    /** The result has places in one city, so the map may zoom to them. */
    public static final int CHECK_CAN_ZOOM = 2;

    private static final PoiCityHelper INSTANCE = new PoiCityHelper();

    private PoiCityHelper() {
    }

    public static PoiCityHelper getInstance() {
        return INSTANCE;
    }

    /** False for a null result or an unknown check. */
    public boolean checkResult(PoiResult result, int check) {
        if (result == null) {
            return false;
        }
        switch (check) {
            case CHECK_HAS_CITY:
                return result.hasCurrentCity();
            case CHECK_CAN_ZOOM:
                return result.hasCurrentCity() && result.getContentsCount() > 0;
            default:
                return false;
        }
    }
}
