package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.mapframework.component2.ComConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Which component (by package name) shows the orders of each order template (tpl). The templates
 * are the order types of the filter page, by position (OrderFilterData.typeFilters): 1 taxi,
 * 2 hotel, 3 ticket, 4 movie, 5 group buying. A template with no component here (group buying),
 * or whose component is switched off, opens its order in the web shell.
 */
public class OrderTemplateConfig {
    public static final Map<Integer, String> componentPackages = new HashMap<Integer, String>();

    static {
        componentPackages.put(1, ComConstants.ComIds.RENTCAR_ID);
        componentPackages.put(2, ComConstants.ComIds.HOTEL_ID);
        componentPackages.put(3, ComConstants.ComIds.SCENERY_ID);
        componentPackages.put(4, ComConstants.ComIds.MOVIE_ID);
    }
}
