/*
 * Keeps one shared POI marker overlay on the map view taken from MapViewFactory, which callers can
 * add, remove or redraw, and sends taps to an optional listener before the base overlay handles
 * them. The single instance is built when getInstance is first called, so the factory's map view
 * must exist by then.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

public class PoiItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    private MapGLSurfaceView mMapGLSurfaceView;
    /**
     * Null when no listener is set, so taps go straight to the base overlay.
     */
    private PoiItemizedOverlay.OnTapListener mOnTapListener;

    private PoiItemizedOverlay() {
        super(MapViewFactory.getInstance().getMapView().getContext().getResources().
                        getDrawable(R.drawable.icon_marka),
                MapViewFactory.getInstance().getMapView());
        this.mMapGLSurfaceView = MapViewFactory.getInstance().getMapView();
        this.setUpdateType(2);
    }

    public static PoiItemizedOverlay getInstance() {
        return PoiItemizedOverlay.Holder.OVERLAY;
    }

    /**
     * If the overlay is already present it is removed first, so it is never in the view's list
     * twice.
     */
    public void show() {
        if(this.mMapGLSurfaceView.getOverlays().contains(this)) {
            this.hide();
        }
        this.mMapGLSurfaceView.addOverlay(this);
    }

    public void refresh() {
        this.mMapGLSurfaceView.refresh(this);
    }

    public void hide() {
        if(this.mMapGLSurfaceView.getOverlays().contains(this)) {
            this.mMapGLSurfaceView.removeOverlay(this);
        }
    }

    public PoiItemizedOverlay.OnTapListener getOnTapListener() {
        return this.mOnTapListener;
    }

    public void setOnTapListener(PoiItemizedOverlay.OnTapListener mOnTapListener) {
        this.mOnTapListener = mOnTapListener;
    }

    public final boolean onTap(int index) {
        // The base handler runs only when there is no listener or the listener returns false; true
        // means the tap is consumed.
        return this.mOnTapListener != null && this.mOnTapListener.onTap(index)?true:super.onTap(index);
    }

    public final boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapGLSurfaceView) {
        return this.mOnTapListener != null && this.mOnTapListener.onTap(geoPoint, mapGLSurfaceView)?true:super.onTap(geoPoint, mapGLSurfaceView);
    }

    private static class Holder {
        /**
         * Built on first access to the holder, which happens only through getInstance.
         */
        static final PoiItemizedOverlay OVERLAY = new PoiItemizedOverlay();
    }

    public interface OnTapListener extends BaiduMapItemizedOverlay.OnTapListener {
        boolean onTap(int index);

        boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView);
    }
}
