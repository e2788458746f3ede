// Stand-in for the map engine's built-in data layers (POI, route, bus line, ...): each keeps the
// data the app hands it and whether it is shown; the renderer stand-in draws none of it.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comjni.map.basemap.AppBaseMap;

public class InnerOverlay extends Overlay {
    protected AppBaseMap mBaseMap;
    private String data;
    private boolean show;
    private int updateCount;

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
