/*
 * Provides one shared marker overlay on the map view from MapViewFactory and forwards its tap
 * callbacks to a single replaceable listener. The view is captured once, when getInstance first
 * creates the instance, so the factory must already hold a map view by then. show and hide add or
 * remove the overlay on that view, and refresh asks the view to redraw it.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

/**
 * 共用地图上的一层通用标注；点击交给设置的 OnTapListener
 */
public class BaiduMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    private final MapGLSurfaceView mMapGLSurfaceView;
    private OnTapListener mOnTapListener;

    private BaiduMapItemizedOverlay() {
        super(null, MapViewFactory.getInstance().getMapView());
        mMapGLSurfaceView = MapViewFactory.getInstance().getMapView();
    }

    public static BaiduMapItemizedOverlay getInstance() {
        return Holder.OVERLAY;
    }

    public void show() {
        // Removing first means repeated show calls leave the overlay on the view only once.
        if (mMapGLSurfaceView.getOverlays().contains(this)) {
            mMapGLSurfaceView.removeOverlay(this);
        }
        mMapGLSurfaceView.addOverlay(this);
    }

    public void hide() {
        if (mMapGLSurfaceView.getOverlays().contains(this)) {
            mMapGLSurfaceView.removeOverlay(this);
        }
    }

    public void refresh() {
        mMapGLSurfaceView.refresh(this);
    }

    public OnTapListener getOnTapListener() {
        return mOnTapListener;
    }

    public void setOnTapListener(OnTapListener listener) {
        mOnTapListener = listener;
    }

    @Override
    protected boolean onTap(int index) {
        // With no listener set, every tap reports false (not handled); the two overloads below
        // behave the same way.
        return mOnTapListener != null && mOnTapListener.onTap(index);
    }

    @Override
    public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
        return mOnTapListener != null && mOnTapListener.onTap(geoPoint, mapView);
    }

    @Override
    public boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
        return mOnTapListener != null && mOnTapListener.onTap(index, clickIndex, geoPoint);
    }

    private static class Holder {
        /**
         * Created on the first getInstance call; JVM class initialization runs this only once.
         */
        static final BaiduMapItemizedOverlay OVERLAY = new BaiduMapItemizedOverlay();
    }

    /**
     * 标注点击的回调；没覆写的返回 false（未处理）
     */
    public interface OnTapListener {
        default boolean onTap(int index) {
            return false;
        }

        default boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
            return false;
        }

        default boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
            return false;
        }
    }
}
