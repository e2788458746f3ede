package com.baidu.baidumaps.track.map.click.state;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * Keeps the shared map view as a footprint page found it: its status and whether taps on the base
 * map's own places and double-tap zoom are on. A page saves on entry and restores on exit.
 */
public class TrackMapStateHelper {
    private DefaultMapLayout mapLayout;
    private MapStatus savedStatus;
    private boolean savedClickEnable = true;
    private boolean savedDoubleClickZoom = true;
    private boolean saved;

    /** Keeps the map's status and tap settings. */
    public void saveState() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null) {
            return;
        }
        MapController controller = mapView.getController();
        savedStatus = mapView.getMapStatus();
        savedClickEnable = controller.isMapClickEnable();
        savedDoubleClickZoom = controller.isDoubleClickZoom();
        saved = true;
    }

    /** Brings back what saveState kept; nothing when nothing was saved. */
    public void restoreState() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null || !saved) {
            return;
        }
        MapController controller = mapView.getController();
        controller.setMapClickEnable(savedClickEnable);
        controller.setDoubleClickZoom(savedDoubleClickZoom);
        if (savedStatus != null) {
            mapView.setMapStatus(savedStatus);
        }
        saved = false;
    }

    /** A footprint page's map layout takes the map: its state on entry is kept. */
    public void attach(DefaultMapLayout layout) {
        mapLayout = layout;
        saveState();
    }

    /** Whether taps on the base map's own places are handled; off leaves taps to the footprints. */
    public void setInteractive(boolean interactive) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            mapView.getController().setMapClickEnable(interactive);
        }
    }

    /** Gives the map back as it was at attach. */
    public void reset() {
        restoreState();
    }

    /** The page's map layout is gone. */
    public void detach() {
        mapLayout = null;
    }
}
