package com.baidu.baidumaps.openmap.controller;

import android.content.res.Resources;
import android.os.Bundle;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.openmap.model.PoiItem2;
import com.baidu.baidumaps.openmap.search.OpenmapDataManager;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.List;

/**
 * 开放式地图详情地图页的状态：当前结果、页码、距离档位，以及地图上的结果标注
 */
public class OpenmapPageState {
    public int currentIndex;
    public int currentPage;
    public int distanceIndex;
    /** Height of the map area above the card bar, in px; 0 while unknown. */
    public int detailOffset;

    private BaiduMapItemizedOverlay.OnTapListener tapListener;

    public void readArguments(Bundle args) {
        currentIndex = args.getInt("current_index", 0);
        currentPage = args.getInt("current_page", 0);
        distanceIndex = args.getInt("current_distance_index", 0);
    }

    public boolean hasData() {
        return !OpenmapDataManager.getInstance().getItems().isEmpty();
    }

    /** The result at currentIndex; null when there is none. */
    public PoiItem2 getCurrentItem() {
        List<PoiItem2> items = OpenmapDataManager.getInstance().getItems();
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return null;
        }
        return items.get(currentIndex);
    }

    /**
     * Makes the result at index the current one, with its marker focused and the map moved to
     * it. False (nothing changes) for an index outside the results.
     */
    public boolean selectItem(int index) {
        if (index < 0 || index >= OpenmapDataManager.getInstance().getItems().size()) {
            return false;
        }
        currentIndex = index;
        refreshOverlay(false);
        moveToCurrent(true);
        return true;
    }

    public void setOnTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
        BaiduMapItemizedOverlay.getInstance().setOnTapListener(listener);
    }

    /**
     * Draws one marker per result (overlay index = result index), the current one focused; with
     * moveMap the map also jumps (without animation) to the current result.
     */
    public void refreshOverlay(boolean moveMap) {
        List<PoiItem2> items = OpenmapDataManager.getInstance().getItems();
        BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
        overlay.setOnTapListener(tapListener);
        overlay.removeAll();
        if (items.isEmpty()) {
            overlay.hide();
            return;
        }
        Resources res = MapSdk.getAppContext().getResources();
        for (int i = 0; i < items.size(); i++) {
            PoiItem2 item = items.get(i);
            OverlayItem overlayItem = new OverlayItem(new GeoPoint(item.y, item.x), item.name, "");
            overlayItem.setMarker(res.getDrawable(i == currentIndex
                    ? R.drawable.icon_openmap_focuse_mark : R.drawable.icon_openmap_mark));
            overlayItem.setAnchor(OverlayItem.ALIGN_BOTTOM);
            overlay.addItem(overlayItem);
        }
        overlay.show();
        overlay.refresh();
        if (moveMap) {
            moveToCurrent(false);
        }
    }

    private void moveToCurrent(boolean animate) {
        PoiItem2 item = getCurrentItem();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (item == null || !item.hasLocation || mapView == null) {
            return;
        }
        MapStatus status = mapView.getMapStatus();
        status.centerPtX = item.x;
        status.centerPtY = item.y;
        // the card bar covers the bottom of the map: the point goes to the middle of what is above
        status.yOffset = detailOffset > 0 ? (mapView.getHeight() - detailOffset) / 2f : 0;
        if (animate) {
            mapView.animateTo(status, 300);
        } else {
            mapView.setMapStatus(status);
        }
    }

    /** Takes the markers and the tap listener off the map. */
    public void release() {
        tapListener = null;
        BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
        overlay.setOnTapListener(null);
        overlay.removeAll();
        overlay.hide();
    }
}
