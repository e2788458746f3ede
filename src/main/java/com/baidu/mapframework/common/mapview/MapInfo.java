/*
 * Read-only queries on the current map: its status, zoom, center and visible area, plus the zoom
 * level that would fit a given bound.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * 当前地图的只读信息
 */
public interface MapInfo {
    MapStatus getMapStatus();

    float getMapLevel();

    GeoPoint getMapCenter();

    MapBound getMapBound();

    int getMapCenterCity();

    float getZoomToBound(MapBound bound);

    float getZoomToBound(MapBound bound, int width, int height);
}
