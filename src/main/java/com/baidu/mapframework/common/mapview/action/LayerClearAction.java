/*
 * Runs the map's clear button. A tap logs a statistic tagged with the page, then posts a
 * HideOverlayEvent carrying eleven search and route overlays so that subscribers can clear them.
 * It then sends the task manager back to the base map page. The overlays are looked up on the GL
 * map view once, in the constructor, and every event carries those same instances. Before
 * navigating, it makes sure a root history record exists, creating one for the main maps activity
 * and frame page if the task manager has none.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiChildItemOverlay;
import com.baidu.platform.comapi.map.PoiChildPointOverlay;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.PoiIconOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RgcOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;

import de.greenrobot.event.EventBus;

public class LayerClearAction implements Binder {
    private EventBus mEventBus = EventBus.getDefault();

    private SimpleMapLayout mParent;
    private MapGLSurfaceView mapGLSurfaceView;

    private PoiOverlay poiOverlay;
    private PoiBkgOverlay poiBkgOverlay;
    private BusLineOverlay busLineOverlay;
    private RouteOverlay routeOverlay;
    private ITSRouteOverlay itsRouteOverlay;
    private CalDisOverlay calDisOverlay;
    private RgcOverlay rgcOverlay;
    private PoiDynamicMapOverlay poiDynamicMapOverlay;
    private PoiChildItemOverlay poiChildItemOverlay;
    private PoiChildPointOverlay poiChildPointOverlay;
    private PoiIconOverlay poiIconOverlay;
    private ImageButton mClearButton;

    /**
     * The parent must be a SimpleMapLayout; it is cast so that its page tag can prefix the log
     * key.
     */
    public LayerClearAction(ViewGroup parent) {
        mClearButton = (ImageButton) parent.findViewById(R.id.map_clear);
        mParent = (SimpleMapLayout) parent;
        mapGLSurfaceView = MapViewFactory.getInstance().getMapView();

        // Looked up once here; every later HideOverlayEvent carries these references exactly as
        // they were at construction.
        poiOverlay = mapGLSurfaceView.getOverlay(PoiOverlay.class);
        poiBkgOverlay = mapGLSurfaceView.getOverlay(PoiBkgOverlay.class);
        busLineOverlay = mapGLSurfaceView.getOverlay(BusLineOverlay.class);
        routeOverlay = mapGLSurfaceView.getOverlay(RouteOverlay.class);
        itsRouteOverlay = mapGLSurfaceView.getOverlay(ITSRouteOverlay.class);
        calDisOverlay = mapGLSurfaceView.getOverlay(CalDisOverlay.class);
        rgcOverlay = mapGLSurfaceView.getOverlay(RgcOverlay.class);
        poiDynamicMapOverlay = mapGLSurfaceView.getOverlay(PoiDynamicMapOverlay.class);
        poiChildItemOverlay = mapGLSurfaceView.getOverlay(PoiChildItemOverlay.class);
        poiChildPointOverlay = mapGLSurfaceView.getOverlay(PoiChildPointOverlay.class);
        poiIconOverlay = mapGLSurfaceView.getOverlay(PoiIconOverlay.class);
    }

    @Override
    public void onBinded() {

    }

    public void setClearButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        mClearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Binding(@Id(R.id.map_clear))
    private void onClick(View view) {
        // The log key is the page tag plus ".cleanMapButton"; for example, a page tagged BaseMapPG
        // logs "BaseMapPG.cleanMapButton".
        ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".cleanMapButton");
        // 发通知清理mOverlays
        mEventBus.post(new HideOverlayEvent(poiOverlay, poiBkgOverlay, busLineOverlay, routeOverlay,
                itsRouteOverlay, calDisOverlay, rgcOverlay, poiDynamicMapOverlay, poiChildItemOverlay,
                poiChildPointOverlay, poiIconOverlay));
        // The overlay event is posted before the page stack is touched.
        HistoryRecord rootRec =
                TaskManagerFactory.getTaskManager().getRootRecord();
        String activity = "com.baidu.baidumaps.MapsActivity";
        String page = "com.baidu.baidumaps.base.MapFramePage";
        // With no root record yet, one is built for the main maps activity and frame page and
        // signed with the task manager's context, so the reset below has a root to return to.
        if (rootRec == null) {
            rootRec = new HistoryRecord(activity, page);
            rootRec.taskSignature =
                    HistoryRecord.genSignature(TaskManagerFactory.getTaskManager().getContext());
            TaskManagerFactory.getTaskManager().setRootRecord(rootRec);
        }
        // Cuts the page stack back to the root record, then navigates to the frame page by its
        // class name.
        TaskManagerFactory.getTaskManager().resetToRootRecord();
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), page);
    }
}
