// Stand-in for the map engine's marker layer: keeps the items the app adds, and hands taps that
// hit an item's marker (or one of its click areas) to onTap.
package com.baidu.platform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private static final int DEFAULT_HIT_SIZE = 48;

    private final Drawable defaultMarker;
    private final ArrayList<Item> items = new ArrayList<Item>();
    private int updateType;

    public ItemizedOverlay(Drawable defaultMarker, MapGLSurfaceView mapView) {
        this.defaultMarker = defaultMarker;
        mMapView = mapView;
    }

    public void setUpdateType(int type) {
        updateType = type;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void addItem(Item item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void addItem(List<Item> list) {
        if (list != null) {
            for (Item item : list) {
                addItem(item);
            }
        }
    }

    public boolean removeItem(Item item) {
        return items.remove(item);
    }

    public void removeAll() {
        items.clear();
    }

    public boolean updateItem(Item item) {
        int i = items.indexOf(item);
        if (i < 0) {
            return false;
        }
        items.set(i, item);
        return true;
    }

    public Item getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public ArrayList<Item> getAllItem() {
        return new ArrayList<Item>(items);
    }

    public int size() {
        return items.size();
    }

    public Drawable getDefaultMarker() {
        return defaultMarker;
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
        return false;
    }

    public boolean onTap(int type, int index, GeoPoint geoPoint) {
        return false;
    }

    /** 点中某个标注时交给 onTap(index)，再交给 onTap(点, 地图) */
    boolean tapAt(int x, int y, GeoPoint geoPoint, MapGLSurfaceView mapView) {
        Projection projection = mapView.getProjection();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item.getPoint() == null) {
                continue;
            }
            Point p = projection.toPixels(item.getPoint(), null);
            Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
            int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_HIT_SIZE;
            int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_HIT_SIZE;
            int left = (int) (p.getIntX() - w * item.getAnchorX());
            int top = (int) (p.getIntY() - h * item.getAnchorY());
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                // a marker with click areas (l, r across it) tells which area was hit
                for (int k = 0; k < item.getClickRects().size(); k++) {
                    android.os.Bundle rect = item.getClickRects().get(k);
                    if (x - left >= rect.getInt("l") && x - left <= rect.getInt("r")) {
                        return onTap(i, k, geoPoint);
                    }
                }
                return onTap(i) || onTap(geoPoint, mapView);
            }
        }
        return false;
    }

    private int focusIndex = -1;
    private Drawable focusMarker;
    private float focusAnchorX;
    private float focusAnchorY;

    /** 标注的焦点样式：同一时刻至多一个标注取得焦点；取消的不是当前焦点时不变 */
    public void setFocus(int index, boolean focus) {
        if (focus) {
            focusIndex = index;
        } else if (focusIndex == index) {
            focusIndex = -1;
        }
        if (mMapView != null) {
            mMapView.refresh(this);
        }
    }

    /** 焦点标注用的图标及其锚点（图标宽高的比例） */
    public void setFocusMarker(Drawable marker, float anchorX, float anchorY) {
        focusMarker = marker;
        focusAnchorX = anchorX;
        focusAnchorY = anchorY;
    }
}
