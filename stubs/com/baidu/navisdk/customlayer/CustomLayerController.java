/*
 * Stand-in for the navigation map's custom overlay layer (drawn by the native renderer in the
 * product): it keeps the map view, whether its overlay is added, the items on it and the tap
 * listeners, and hands a tap on an item to them.
 */
package com.baidu.navisdk.customlayer;

import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class CustomLayerController {
    public interface onTouchEventListener {
        boolean onTap(MapItem item, int mapX, int mapY);
    }

    private static CustomLayerController sInstance;
    private MapGLSurfaceView mMapView;
    private boolean mOverlayAdded;
    private final List<onTouchEventListener> mListeners = new ArrayList<onTouchEventListener>();

    public static synchronized CustomLayerController getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLayerController();
        }
        return sInstance;
    }

    public void setMapView(MapGLSurfaceView mapView) {
        mMapView = mapView;
    }

    public void addOverLay() {
        mOverlayAdded = mMapView != null;
    }

    public boolean isOverlayAdded() {
        return mOverlayAdded;
    }

    public void addTouchEventListener(onTouchEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** A tap on an item of the layer; true when a listener took it. */
    public boolean onTap(MapItem item, int mapX, int mapY) {
        for (onTouchEventListener l : new ArrayList<onTouchEventListener>(mListeners)) {
            if (l.onTap(item, mapX, mapY)) {
                return true;
            }
        }
        return false;
    }
}
