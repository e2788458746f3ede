/*
 * Stand-in for the navigation map engine's controller (native code in the product). It creates
 * the plain map view, keeps the map status, style, layer mode and layer visibility, and the
 * points each update asked to show; it tells its observers (BNMapObserver) of the map events.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BNMapController extends BNSubject {
    private static BNMapController sInstance;

    private MapGLSurfaceView mMapView;
    private MapStatus mMapStatus = new MapStatus();
    private int mStyleMode;
    private int mLayerMode;
    private boolean mEnlarged;
    private boolean mSharedData = true;
    private final Map<Integer, Boolean> mLayers = new HashMap<Integer, Boolean>();
    private final List<Object> mShownItems = new ArrayList<Object>();
    private int mFocusedLayer = -1;
    private int mFocusedIndex = -1;

    public static synchronized BNMapController getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapController();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.deleteObservers();
            sInstance.mMapView = null;
        }
        sInstance = null;
    }

    /** Makes the map view; args holds "screen_width" and "screen_height". */
    public MapGLSurfaceView initMapView(Context context, Bundle args) {
        mMapView = new MapGLSurfaceView(context);
        if (args != null) {
            mMapStatus._Xoffset = 0;
            mMapStatus._Yoffset = 0;
        }
        mMapView.setMapStatus(mMapStatus);
        return mMapView;
    }

    public MapGLSurfaceView getMapView() {
        return mMapView;
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public MapStatus getMapStatus() {
        return mMapStatus.copy();
    }

    public void setMapStatus(MapStatus status, MapController.AnimationType type) {
        if (status != null) {
            mMapStatus = status.copy();
            if (mMapView != null) {
                mMapView.setMapStatus(mMapStatus);
            }
        }
    }

    /** 4 day, 5 night (the navigation styles). */
    public void setStyleMode(int mode) {
        mStyleMode = mode;
    }

    public int getStyleMode() {
        return mStyleMode;
    }

    public void setLayerMode(int mode) {
        mLayerMode = mode;
    }

    public int getLayerMode() {
        return mLayerMode;
    }

    public void setEnlargedStatus(boolean enlarged) {
        mEnlarged = enlarged;
    }

    public boolean isEnlarged() {
        return mEnlarged;
    }

    public void showLayer(int layer, boolean show) {
        mLayers.put(layer, show);
    }

    public boolean isLayerShown(int layer) {
        Boolean b = mLayers.get(layer);
        return b != null && b;
    }

    public void updateLayer(int layer) {
        notifyObservers(2, layer, null);
    }

    public void focusItem(int layer, int index, boolean focus) {
        mFocusedLayer = focus ? layer : -1;
        mFocusedIndex = focus ? index : -1;
    }

    public int getFocusedIndex() {
        return mFocusedIndex;
    }

    /** Shows the given search results inside rect; the items are kept for the layers. */
    public void updateMapView(ArrayList<?> pois, Rect rect, boolean animate) {
        mShownItems.clear();
        if (pois != null) {
            mShownItems.addAll(pois);
        }
    }

    public void updateMapViewForRP(ArrayList<?> routes, Rect rect, boolean animate) {
        updateMapView(routes, rect, animate);
    }

    /** Centres the map (Mercator) on the middle of the points (E6 degrees). */
    public void updateMapViewWithGeoPoints(ArrayList<GeoPoint> points, Rect rect, boolean animate) {
        updateMapView(points, rect, animate);
        if (points == null || points.isEmpty()) {
            return;
        }
        long x = 0, y = 0;
        for (GeoPoint p : points) {
            x += p.getLongitudeE6();
            y += p.getLatitudeE6();
        }
        Bundle mc = CoordinateTransformUtil.LLE62MC((int) (x / points.size()), (int) (y / points.size()));
        mMapStatus._CenterPtX = mc.getInt("MCx");
        mMapStatus._CenterPtY = mc.getInt("MCy");
    }

    public List<Object> getShownItems() {
        return new ArrayList<Object>(mShownItems);
    }

    /**
     * The point (E6 degrees) under a screen position: the map centre (Mercator) plus the offset
     * from the view's centre at the current level (metres per pixel 2^(18-level)).
     */
    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        if (mMapView == null) {
            return null;
        }
        double mpp = Math.pow(2, 18 - mMapStatus._Level);
        double mcx = mMapStatus._CenterPtX + (x - mMapView.getWidth() / 2.0) * mpp;
        double mcy = mMapStatus._CenterPtY + (mMapView.getHeight() / 2.0 - y) * mpp;
        Bundle ll = CoordinateTransformUtil.MC2LLE6(mcx, mcy);
        return new GeoPoint(ll.getInt("LLx"), ll.getInt("LLy"));
    }

    public boolean releaseSharedMapData() {
        mSharedData = false;
        return true;
    }

    public boolean updateShareMapData() {
        mSharedData = true;
        return true;
    }

    public boolean hasSharedMapData() {
        return mSharedData;
    }
}
