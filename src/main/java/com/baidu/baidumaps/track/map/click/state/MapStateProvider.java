package com.baidu.baidumaps.track.map.click.state;

import com.baidu.baidumaps.track.map.click.cluster.ZoomLevel;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/** The footprint map's view of the map state: its cluster level and bound, and snapshots of it. */
public class MapStateProvider {
    private static final MapStateProvider INSTANCE = new MapStateProvider();

    /** The cluster level name ("city", "business", "point") of the map's zoom. */
    public String levelName = "city";

    /** A map state kept while the footprint page is away. */
    public static class TrackMapSnapshot {
        final MapStatus status;

        TrackMapSnapshot(MapStatus status) {
            this.status = status;
        }
    }

    /** The provider, with levelName read from the map's current zoom. */
    public static MapStateProvider getInstance() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            INSTANCE.levelName = ZoomLevel.toName(ZoomLevel.fromZoom(mapView.getMapStatus().level));
        }
        return INSTANCE;
    }

    /** The map's current geographic bound. */
    public static MapStatus.GeoBound getGeoBound() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        return mapView == null ? new MapStatus.GeoBound() : mapView.getMapStatus().geoRound;
    }

    /** The map's current state, or null without a map. */
    public static TrackMapSnapshot capture() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        return mapView == null ? null : new TrackMapSnapshot(new MapStatus(mapView.getMapStatus()));
    }

    /** Brings the map back to a captured state, animated over duration ms (0: at once). */
    public static void restore(int duration, TrackMapSnapshot snapshot) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null || snapshot == null) {
            return;
        }
        if (duration > 0) {
            mapView.animateTo(snapshot.status, duration);
        } else {
            mapView.setMapStatus(snapshot.status);
        }
    }
}
