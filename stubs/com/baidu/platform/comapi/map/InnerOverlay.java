// Stand-in for the map engine's built-in data layers (POI, route, bus line, ...): each keeps the
// data the app hands it and whether it is shown; the renderer stand-in draws none of it.
package com.baidu.platform.comapi.map;

import android.os.Bundle;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

public class InnerOverlay extends Overlay {
    protected AppBaseMap mBaseMap;
    private String data;
    private boolean show;
    private int updateCount;
    private boolean added;

    public InnerOverlay() {
        this(0);
    }

    public InnerOverlay(int type) {
        mType = type;
    }

    public InnerOverlay(int type, AppBaseMap baseMap) {
        this(type);
        mBaseMap = baseMap;
    }

    @Override
    void attach(MapGLSurfaceView mapView) {
        super.attach(mapView);
        if (mBaseMap == null) {
            mBaseMap = mapView.getController().getBaseMap();
        }
        if (!added) {
            added = addedToMapView();
        }
    }

    /** 加到地图上时由地图调用；有引擎句柄时在引擎里建一个图层 */
    public boolean addedToMapView() {
        if (mBaseMap != null) {
            mLayerID = mBaseMap.AddLayer(mType, 0, getClass().getSimpleName());
            return mLayerID != 0;
        }
        return true;
    }

    public Bundle getParam() {
        return new Bundle();
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void SetOverlayShow(boolean show) {
        this.show = show;
        if (mMapView != null) {
            mMapView.refresh(this);
        }
    }

    public boolean IsOverlayShow() {
        return show;
    }

    public void UpdateOverlay() {
        updateCount++;
        if (mMapView != null) {
            mMapView.refresh(this);
        }
    }

    int getUpdateCount() {
        return updateCount;
    }

    public void clear() {
        data = null;
        if (mMapView != null) {
            mMapView.refresh(this);
        }
    }
}
