/*
 * Places the compass overlay of the shared map view at the screen position carried by a
 * CompassLayerEvent. It registers as a sticky subscriber while its state exists, so the last
 * posted event is delivered again on registration. It unregisters on destroy.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 把指南针图层放到页面要求的屏幕位置（粘性 CompassLayerEvent）
 */
public class CompassLayerAction implements Stateful {
    @Override
    public void onStateCreate() {
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(CompassLayerEvent event) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null) {
            return;
        }
        CompassOverlay overlay = mapView.getOverlay(CompassOverlay.class);
        if (overlay == null) {
            return;
        }
        // The position reaches the overlay as JSON text with keys x and y; if that text cannot be
        // built, the overlay is left as it was.
        JSONObject pos = new JSONObject();
        try {
            pos.put("x", event.x);
            pos.put("y", event.y);
        } catch (JSONException e) {
            return;
        }
        overlay.setData(pos.toString());
        // The data is set before the overlay is shown and updated, so the refresh uses the new
        // position.
        overlay.SetOverlayShow(true);
        overlay.UpdateOverlay();
    }
}
