/*
 * Draws a bus line when MapEventHandler dispatches a BusLineEvent, replacing the bus line
 * overlay's data with the event's JSON and showing it.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.MessageEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.search.BusDetailResult;

class BusLineRenderer implements MapSurfaceListener {
    @Override
    public void onSurfaceReady(MapGLSurfaceView view, MessageEvent data) {
        // The cast holds because MapEventHandler maps only BusLineEvent to this renderer.
        BusLineEvent buslineRenderEvent = (BusLineEvent) data;
        String strJson = buslineRenderEvent.json;
        BusDetailResult.OneLineInfo lineInfo = buslineRenderEvent.lineInfo;

        MapInfoProvider.getMapInfo();
        BusLineOverlay busLineOverlay = view.getOverlay(BusLineOverlay.class);
        // With no bus line overlay on the view nothing is drawn; clear runs before setData so the
        // previous line does not remain.
        if (busLineOverlay != null) {
            busLineOverlay.clear();
            busLineOverlay.setData(strJson);
            busLineOverlay.SetOverlayShow(true);
            busLineOverlay.UpdateOverlay();
        }
    }
}
