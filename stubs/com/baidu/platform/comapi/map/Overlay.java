// Stand-in for the map engine's overlay base: a layer the map view holds and shows.
package com.baidu.platform.comapi.map;

public class Overlay {
    private static int nextLayerId = 1;

    public int mLayerID;
    public int mType;
    protected MapGLSurfaceView mMapView;

    public Overlay() {
        synchronized (Overlay.class) {
            mLayerID = nextLayerId++;
        }
    }

    void attach(MapGLSurfaceView mapView) {
        mMapView = mapView;
    }

    public int getLayerID() {
        return mLayerID;
    }
}
