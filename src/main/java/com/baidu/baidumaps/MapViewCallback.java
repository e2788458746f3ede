/*
 * Saves and restores map view state across lifecycle events. Going to the background saves the map
 * cache, hides an open traffic layer and records that in MapViewConfig. Coming back turns traffic
 * on again and clears the record. Exit saves the map status before destroying the factory.
 */
package com.baidu.baidumaps;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

/** 地图数据存取的回调 */
class MapViewCallback extends AppLifecycleCallbacks.Adapter {

    @Override
    public void onForeground() {
        MapViewConfig config = MapViewConfig.getInstance();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // 恢复交通图图层
        if (config.getTrafficOpenWhenForeground()) {
            mapView.setTraffic(true);
            // Clearing the flag means the layer is restored once per background trip, not on every
            // later foreground.
            config.setTrafficOpenWhenForeground(false);
        }

        // 唤醒地图引擎
        if (NavMapAdapter.getInstance().isNeedWakeupMapEngine()) {
            if (mapView != null) {
                mapView.onForeground();
            }
        }
    }

    @Override
    public void onBackground() {
        MapViewFactory.getInstance().saveMapCache();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapViewConfig config = MapViewConfig.getInstance();
        // With no map view, neither the traffic flag nor the view's background call is touched,
        // though the cache was still saved above.
        if (mapView != null) {
            boolean trafficOpen = mapView.isTraffic();
            // 关闭交通图图层
            if (trafficOpen) {
                config.setTrafficOpenWhenForeground(true);
                mapView.setTraffic(false);
            }
            mapView.onBackground();
        }
    }

    @Override
    public void onExit() {
        MapViewFactory.getInstance().saveMapStatus();
        MapViewFactory.getInstance().destroy();
    }
}
