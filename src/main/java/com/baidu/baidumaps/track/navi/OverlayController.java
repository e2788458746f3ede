package com.baidu.baidumaps.track.navi;

import android.graphics.drawable.Drawable;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.RouteOverlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a trip result on the shared map: the track as a line on the route layer, its start and
 * end as markers, and on request one kind of driving event as markers; fits the map to the track.
 */
public class OverlayController {
    private MapGLSurfaceView mapView;
    private RouteOverlay lineOverlay;
    private ItemizedOverlay<OverlayItem> markerOverlay;
    private List<TrackPointBean> trackPoints = new ArrayList<TrackPointBean>();
    private int fitHeight;

    public void init() {
        mapView = MapViewFactory.getInstance().getMapView();
        lineOverlay = new RouteOverlay();
        markerOverlay = new ItemizedOverlay<OverlayItem>(null, mapView);
        mapView.addOverlay(lineOverlay);
        mapView.addOverlay(markerOverlay);
    }

    /** Draws the model's track with its start and end. */
    public void showTrack(ResultModel model) {
        trackPoints = model.points == null ? new ArrayList<TrackPointBean>() : model.points;
        JSONArray path = new JSONArray();
        try {
            for (TrackPointBean bean : trackPoints) {
                path.put((int) bean.x).put((int) bean.y);
            }
            lineOverlay.setData(new JSONObject().put("paths", new JSONArray().put(new JSONObject().put("spath", path)))
                    .toString());
        } catch (JSONException e) {
            lineOverlay.setData(null);
        }
        lineOverlay.SetOverlayShow(true);
        lineOverlay.UpdateOverlay();
        showEventPoints(model.startPoint, model.endPoint, null);
        fit();
    }

    /** Shows the start, the end and the given events; events replace those shown before. */
    public void showEventPoints(TrackPointBean start, TrackPointBean end, List<TrackPointBean> events) {
        markerOverlay.removeAll();
        if (events != null) {
            for (TrackPointBean event : events) {
                markerOverlay.addItem(item(event, null));
            }
        }
        if (start != null) {
            markerOverlay.addItem(item(start, drawable(R.drawable.nav_route_result_start_point)));
        }
        if (end != null) {
            markerOverlay.addItem(item(end, drawable(R.drawable.nav_route_result_end_point)));
        }
        mapView.refresh(markerOverlay);
    }

    /**
     * Zooms and centres the map so the whole track fits the map's width and the given height; a
     * track shown later is fitted to the same height.
     */
    public void fitView(int heightPx) {
        fitHeight = heightPx;
        fit();
    }

    private void fit() {
        if (trackPoints.isEmpty() || fitHeight <= 0) {
            return;
        }
        double left = Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        for (TrackPointBean bean : trackPoints) {
            left = Math.min(left, bean.x);
            right = Math.max(right, bean.x);
            bottom = Math.min(bottom, bean.y);
            top = Math.max(top, bean.y);
        }
        MapBound bound = new MapBound(new Point(left, bottom), new Point(right, top));
        MapStatus status = mapView.getMapStatus();
        status.level = mapView.getZoomToBound(bound, mapView.getWidth(), fitHeight);
        status.centerPtX = (left + right) / 2;
        status.centerPtY = (bottom + top) / 2;
        mapView.setMapStatus(status);
    }

    /** Takes the track's layers off the map. */
    public void destroy() {
        lineOverlay.clear();
        lineOverlay.SetOverlayShow(false);
        markerOverlay.removeAll();
        mapView.removeOverlay(lineOverlay);
        mapView.removeOverlay(markerOverlay);
        trackPoints = new ArrayList<TrackPointBean>();
    }

    private static OverlayItem item(TrackPointBean bean, Drawable marker) {
        OverlayItem item = new OverlayItem(new GeoPoint(bean.y, bean.x), "", "");
        if (marker != null) {
            item.setMarker(marker);
        }
        return item;
    }

    private static Drawable drawable(int id) {
        return MapSdk.getAppContext().getResources().getDrawable(id);
    }
}
