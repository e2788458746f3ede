/*
 * Draws geocoding markers on the shared map view as a single overlay. Each tap overload lets the
 * listener handle the tap first; a true result consumes it, otherwise the base overlay handles it.
 */
package com.baidu.baidumaps.route.overlay;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

public class GeocodeOverlay extends ItemizedOverlay {
    private GeocodeOverlayListener listener;
    /**
     * Read from MapViewFactory when the singleton is built, so a map view must exist by the first
     * getInstance call.
     */
    private MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

    public static GeocodeOverlay getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the overlay is built lazily and
     * only once.
     */
    private static class InstanceHolder {
        static final GeocodeOverlay INSTANCE = new GeocodeOverlay();
    }

    private GeocodeOverlay() {
        super(MapViewFactory.getInstance().getMapView().getContext().getResources().getDrawable(R.drawable.icon_gcoding), MapViewFactory.getInstance().getMapView());
    }

    @Override
    public final boolean onTap(int index) {
        if (listener != null && listener.onItemTap(index)) {
            return true;
        }
        return super.onTap(index);
    }

    @Override
    public final boolean onTap(GeoPoint point, MapGLSurfaceView mapGLSurfaceView) {
        if (listener != null && listener.onMapTap(point, mapGLSurfaceView)) {
            return true;
        }
        return super.onTap(point, mapGLSurfaceView);
    }

    @Override
    public final boolean onTap(int type, int index, GeoPoint geoPoint) {
        if (listener != null && listener.onItemClickTap(type, index, geoPoint)) {
            return true;
        }
        return super.onTap(type, index, geoPoint);
    }

    public interface GeocodeOverlayListener {
        boolean onItemTap(int index);

        boolean onItemClickTap(int type, int index, GeoPoint geoPoint);

        boolean onMapTap(GeoPoint point, MapGLSurfaceView mapGLSurfaceView);
    }
}
