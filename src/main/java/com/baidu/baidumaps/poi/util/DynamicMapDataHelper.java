package com.baidu.baidumaps.poi.util;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;

/**
 * Hands the extra data of the dynamic map layer (the pictures and labels of recommended and
 * searched places) to the main map's dynamic overlay.
 */
public final class DynamicMapDataHelper {
    private DynamicMapDataHelper() {
    }

    /** Does nothing before the map view exists or without data. */
    public static void updateData(byte[] data) {
        if (data == null) {
            return;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        PoiDynamicMapOverlay overlay = mapView == null ? null
                : mapView.getOverlay(PoiDynamicMapOverlay.class);
        if (overlay != null) {
            overlay.setExtData(data);
        }
    }
}
