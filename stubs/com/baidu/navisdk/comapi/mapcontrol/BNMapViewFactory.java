/* Stand-in for the navigation map engine's view factory: keeps the attached map view. */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNMapViewFactory {
    private static BNMapViewFactory sInstance;
    private MapGLSurfaceView mMapView;

    public static synchronized BNMapViewFactory getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapViewFactory();
        }
        return sInstance;
    }

    public void attachMapView(MapGLSurfaceView view) {
        mMapView = view;
    }

    public void dettachMapView() {
        mMapView = null;
    }

    public MapGLSurfaceView getMapView() {
        return mMapView;
    }
}
