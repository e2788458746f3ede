/*
 * Keeps the city heat-map layer of the shared map view in step with the switch stored in
 * GlobalConfig. On state create it registers for events and applies the stored switch at once. A
 * HotLayerEvent that is a LayerHide turns the layer off, and any other turns it on; the value is
 * saved before drawing.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.map.HotLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

/**
 * 热力图图层与 GlobalConfig 的开关保持一致
 */
public class HotLayerAction implements Stateful {
    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
        showHotMap(GlobalConfig.getInstance().isHotMapLayerOn());
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(HotLayerEvent event) {
        boolean on = !(event instanceof LayerHide);
        GlobalConfig.getInstance().setHotMapLayerOnOff(on);
        showHotMap(on);
    }

    private void showHotMap(boolean on) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // Without a map view the switch is still saved, and the next onStateCreate applies it.
        if (mapView != null) {
            mapView.getController().getBaseMap().ShowHotMap(on, MapController.HeatMapType.CITY.getId());
        }
    }
}
