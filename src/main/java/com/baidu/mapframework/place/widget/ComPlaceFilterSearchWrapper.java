/*
 * Callback the host implements so ComPlaceFilter can rerun a search with new filter values. The
 * filter calls oneSearch with a city name, or areaSearch with a city id and a search area, and
 * never calls forceSearch itself.
 */
package com.baidu.mapframework.place.widget;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

/**
 * 筛选条件变化后由宿主页面发起的检索：城市内检索、区域检索、强制检索
 */
public interface ComPlaceFilterSearchWrapper {
    void oneSearch(String keyword, String cityName, int pageNum, MapBound mapBound, int mapLevel, Point mapLoc,
                   Map<String, Object> ext);

    void areaSearch(String keyword, int cityId, int pageNum, int mapLevel, MapBound searchAreaBound,
                    MapBound mapBound, Point mapLoc, Map<String, Object> ext);

    void forceSearch(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel, Point mapLoc,
                     Map<String, Object> ext);
}
