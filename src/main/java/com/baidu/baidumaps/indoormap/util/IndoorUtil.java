package com.baidu.baidumaps.indoormap.util;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.IndoorMapInfo;

/**
 * The building whose indoor map the main map shows now.
 */
public final class IndoorUtil {
    private IndoorUtil() {
    }

    /** Null when no building has indoor focus. */
    public static IndoorMapInfo getIndoorMapInfo() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapController controller = mapView == null ? null : mapView.getController();
        return controller == null ? null : controller.getFocusedBaseIndoorMapInfo();
    }
}
