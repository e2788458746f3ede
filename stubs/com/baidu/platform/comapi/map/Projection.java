// Stand-in for the map engine's projection: converts between screen pixels and map (Mercator)
// coordinates from the view's current status (18 = one unit a pixel, each level halves it).
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

public class Projection {
    private final MapGLSurfaceView mapView;

    Projection(MapGLSurfaceView mapView) {
        this.mapView = mapView;
    }

    public GeoPoint fromPixels(int x, int y) {
        MapStatus st = mapView.getMapStatus();
        double s = MapGLSurfaceView.unitsPerPixel(st.level);
        double cx = mapView.getWidth() / 2.0 + st.xOffset;
        double cy = mapView.getHeight() / 2.0 + st.yOffset;
        double mx = st.centerPtX + (x - cx) * s;
        double my = st.centerPtY - (y - cy) * s;
        return new GeoPoint(my, mx);
    }

    public Point toPixels(GeoPoint geoPoint, Point out) {
        MapStatus st = mapView.getMapStatus();
        double s = MapGLSurfaceView.unitsPerPixel(st.level);
        double cx = mapView.getWidth() / 2.0 + st.xOffset;
        double cy = mapView.getHeight() / 2.0 + st.yOffset;
        Point p = out == null ? new Point() : out;
        p.setIntX((int) Math.round(cx + (geoPoint.getLongitude() - st.centerPtX) / s));
        p.setIntY((int) Math.round(cy - (geoPoint.getLatitude() - st.centerPtY) / s));
        return p;
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / MapGLSurfaceView.unitsPerPixel(mapView.getZoomLevel()));
    }
}
