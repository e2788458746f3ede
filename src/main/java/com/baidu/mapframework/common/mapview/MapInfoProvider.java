/*
 * Hands out one shared MapInfo that reads the map view from MapViewFactory on each call, so it
 * follows whichever view the factory currently holds. When no view exists, each query returns a
 * fallback: null status, the factory's default level and center, an empty bound, or city 0.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * 从共用地图视图读出 MapInfo
 */
public class MapInfoProvider {
    private static final MapInfo MAP_INFO = new MapInfo() {
        private MapGLSurfaceView view() {
            return MapViewFactory.getInstance().getMapView();
        }

        @Override
        public MapStatus getMapStatus() {
            MapGLSurfaceView v = view();
            return v == null ? null : v.getMapStatus();
        }

        @Override
        public float getMapLevel() {
            MapGLSurfaceView v = view();
            return v == null ? MapViewFactory.DEFAULT_LEVEL : v.getZoomLevel();
        }

        @Override
        public GeoPoint getMapCenter() {
            MapGLSurfaceView v = view();
            // GeoPoint is given the Y constant first and the X constant second here.
            return v == null ? new GeoPoint(MapViewFactory.DEFAULT_CENTER_Y, MapViewFactory.DEFAULT_CENTER_X)
                    : v.getMapCenter();
        }

        @Override
        public MapBound getMapBound() {
            MapStatus st = getMapStatus();
            // A new bound is made on each call; with no status it is returned without its points
            // set.
            MapBound bound = new MapBound();
            if (st != null) {
                // geoRound's left and bottom give the lower-left point and its right and top give
                // the upper-right point, widened to double.
                bound.setLeftBottomPt(new Point((double) st.geoRound.left, (double) st.geoRound.bottom));
                bound.setRightTopPt(new Point((double) st.geoRound.right, (double) st.geoRound.top));
            }
            return bound;
        }

        @Override
        public int getMapCenterCity() {
            MapGLSurfaceView v = view();
            return v == null ? 0 : v.getController().getVMPMapCityCode();
        }

        @Override
        public float getZoomToBound(MapBound bound) {
            MapGLSurfaceView v = view();
            // Uses the view's float variant; the overload below fits the bound into the given
            // width and height.
            return v == null ? MapViewFactory.DEFAULT_LEVEL : v.getZoomToBoundF(bound);
        }

        @Override
        public float getZoomToBound(MapBound bound, int width, int height) {
            MapGLSurfaceView v = view();
            return v == null ? MapViewFactory.DEFAULT_LEVEL : v.getZoomToBound(bound, width, height);
        }
    };

    public static MapInfo getMapInfo() {
        return MAP_INFO;
    }
}
