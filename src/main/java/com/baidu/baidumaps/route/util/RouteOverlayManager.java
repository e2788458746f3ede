/*
 * Drives the route line layer and one marker layer on the shared map view. The route line is
 * described by state fields (result type, route, step, focus, collapsed, overview and panel
 * margins), and updateRoute writes all of them as one JSON text into the route layer whenever a
 * show or focus method changes them. The margin setters and the segment clear method only change
 * fields, so they reach the map on the next update. Marker methods replace or add items on the
 * single item layer. resetOverlays puts the line and markers aside, and restoreOverlays brings
 * them back.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The route layers of the map: the route line layer (which route of which result, which step is
 * shown or focused) and one marker layer (via points, the chest at the end, popups, POIs of a
 * nearby search). The margins the pages' panels take are kept for the overview.
 */
public class RouteOverlayManager {
    private static final RouteOverlayManager INSTANCE = new RouteOverlayManager();

    private final RouteOverlay routeOverlay = new RouteOverlay();
    private final RouteItemOverlay itemOverlay = new RouteItemOverlay();
    private final List<OverlayItem> chestItems = new ArrayList<>();
    private PoiResult poiResult;

    /**
     * -1 means no result type; reset puts it back to -1.
     */
    private int resultType = -1;
    private int routeIndex = -1;
    private int segmentIndex = -1;
    private int segmentCount = 0;
    private int focusIndex = -1;
    private boolean collapsed;
    private boolean overview;
    private int topHeight;
    private int bottomHeight;
    private int panelHeight;
    /** What resetOverlays put aside, for restoreOverlays. */
    private String savedRoute;
    private List<OverlayItem> savedItems;
    private List<OverlayItem> savedChest;
    /**
     * The indices are saved apart from the JSON text so that the fields match the restored line.
     * Result type, collapsed, overview and margins are not saved and keep their current values.
     */
    private int savedRouteIndex = -1;
    private int savedSegmentIndex = -1;
    private int savedSegmentCount = 0;
    private int savedFocusIndex = -1;

    public static RouteOverlayManager getInstance() {
        return INSTANCE;
    }

    private RouteOverlayManager() {
    }

    private MapGLSurfaceView mapView() {
        return MapViewFactory.getInstance().getMapView();
    }

    private void attach(com.baidu.platform.comapi.map.Overlay overlay) {
        MapGLSurfaceView mapView = mapView();
        // The contains check keeps a layer from being added twice when several show methods run in
        // a row.
        if (mapView != null && !mapView.getOverlays().contains(overlay)) {
            mapView.addOverlay(overlay);
        }
    }

    private void detach(com.baidu.platform.comapi.map.Overlay overlay) {
        MapGLSurfaceView mapView = mapView();
        // When there is no map view, nothing is attached or removed, and the layers just keep
        // their data.
        if (mapView != null) {
            mapView.removeOverlay(overlay);
        }
    }

    /** Hands the route layer what it shows now. */
    private void updateRoute() {
        // Every field is written each time, so the layer always gets the full state rather than a
        // partial change.
        JSONObject data = new JSONObject();
        try {
            data.put("type", resultType);
            data.put("route", routeIndex);
            data.put("segment", segmentIndex);
            data.put("segments", segmentCount);
            data.put("focus", focusIndex);
            data.put("collapsed", collapsed);
            data.put("overview", overview);
            data.put("top", topHeight);
            data.put("bottom", bottomHeight);
            data.put("panel", panelHeight);
        } catch (JSONException e) {
            // On failure the layer keeps its last data and is not re-shown.
            return;
        }
        routeOverlay.setData(data.toString());
        attach(routeOverlay);
        routeOverlay.SetOverlayShow(true);
        routeOverlay.UpdateOverlay();
    }

    private void showItems(List<? extends OverlayItem> items, BaiduMapItemizedOverlay.OnTapListener listener) {
        // Replaces every marker, popups and chest items included, rather than adding to them; null
        // items are skipped.
        itemOverlay.removeAll();
        for (OverlayItem item : items) {
            if (item != null) {
                itemOverlay.addItem(item);
            }
        }
        // A null listener leaves the previous one in place, so showChestItems and showPoiResult
        // keep whatever tap handling was set before.
        if (listener != null) {
            itemOverlay.listener = listener;
        }
        attach(itemOverlay);
    }

    // ---- the route line ----

    public void showRoute(int index) {
        showRoute(index, resultType, false);
    }

    public void showRoute(int index, boolean collapsed) {
        showRoute(index, resultType, collapsed);
    }

    /**
     * A new route drops the step and focus of the last one, but segmentCount keeps its value until
     * a segment call or clearSegmentOverlay changes it.
     */
    public void showRoute(int index, int type, boolean collapsed) {
        this.routeIndex = index;
        this.resultType = type;
        this.collapsed = collapsed;
        this.segmentIndex = -1;
        this.focusIndex = -1;
        updateRoute();
    }

    public void showRouteByIndex(int index) {
        showRoute(index);
    }

    public void focusRoute(int index) {
        // Focusing also makes the route current, so focusRoute(2) shows and focuses route 2 in one
        // update.
        routeIndex = index;
        focusIndex = index;
        updateRoute();
    }

    /**
     * The focus index is left as it was, so a focused step stays focused while another step is
     * shown.
     */
    public void showSegment(int type, int index, int count) {
        resultType = type;
        segmentIndex = index;
        segmentCount = count;
        updateRoute();
    }

    public void showWalkSegment(int index, int count) {
        showSegment(9, index, count);
    }

    public void showBikeSegment(int index, int count) {
        showSegment(25, index, count);
    }

    public void showBusSegment(int route, int index, int count) {
        routeIndex = route;
        showSegment(10, index, count);
    }

    public void showMapBusSegment(int route, int index, int type, int count) {
        routeIndex = route;
        showSegment(type, index, count);
    }

    public void focusSegment(int type, int index, boolean focus) {
        resultType = type;
        segmentIndex = index;
        // Unfocusing writes -1 instead of keeping the old focus, so focusSegment(9, 3, false)
        // shows step 3 of a walk with nothing focused.
        focusIndex = focus ? index : -1;
        updateRoute();
    }

    /** The street view of a step starts from that step's place on the line. */
    public void showStreetScape(int index) {
        // Keeps the current result type and only moves the step and focus.
        focusSegment(resultType, index, true);
    }

    public void setFootOverview(boolean overview) {
        this.overview = overview;
        // Switching overview also sets the result type: 9 for walk here, 25 for bike below.
        resultType = 9;
        updateRoute();
    }

    public void setBikeOverview(boolean overview) {
        this.overview = overview;
        resultType = 25;
        updateRoute();
    }

    // ---- panel margins ----

    public void setTopHeight(int height) {
        // The margins don't redraw by themselves; they take effect on the next updateRoute call.
        topHeight = height;
    }

    public void setBottomHeight(int height) {
        bottomHeight = height;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
    }

    public void setTopBottomHeight(int height) {
        topHeight = height;
        bottomHeight = height;
    }

    // ---- markers ----

    public void setOnTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        itemOverlay.listener = listener;
    }

    public OverlayItem getOverlayItem(int index) {
        // Indices out of range, -1 included, return null instead of throwing.
        return index >= 0 && index < itemOverlay.size() ? itemOverlay.getItem(index) : null;
    }

    public void addOverlayItems(List<OverlayItem> items, BaiduMapItemizedOverlay.OnTapListener listener) {
        showItems(items, listener);
    }

    public void showThroughNodeItems(List<OverlayItem> items, BaiduMapItemizedOverlay.OnTapListener listener) {
        showItems(items, listener);
    }

    /** Popups are added over the markers already shown. */
    public void addPopupItems(List<RtPopupOverlayItem> items) {
        // The listener is not touched here, and null items are not filtered out as they are in
        // showItems.
        for (RtPopupOverlayItem item : items) {
            itemOverlay.addItem(item);
        }
        attach(itemOverlay);
    }

    public void highlightItem(int index) {
        itemOverlay.setFocus(index, true);
    }

    public void showChestItems(List<OverlayItem> items) {
        // The chest items are kept in their own list so that isChestShown can check them after
        // later marker changes.
        chestItems.clear();
        chestItems.addAll(items);
        showItems(items, null);
    }

    public boolean isChestShown() {
        // True only while every chest item is still on the layer. Once another show call replaces
        // the markers this turns false, even though chestItems still holds them.
        return !chestItems.isEmpty() && itemOverlay.getAllItem().containsAll(chestItems);
    }

    public void setPoiResult(PoiResult result) {
        poiResult = result;
        showPoiResult(result);
    }

    /** One marker per POI of the result that has a place. */
    public void showPoiResult(PoiResult result) {
        List<OverlayItem> items = new ArrayList<>();
        // A null result gives an empty list, which clears every marker.
        for (int i = 0; result != null && i < result.getContentsCount(); i++) {
            PoiResult.Contents poi = result.getContents(i);
            Point pt = RouteUtils2.geoStringToPoint(poi.getGeo());
            if (pt != null && RouteUtils2.isValidPoint(pt)) {
                // GeoPoint takes the y coordinate first and then x, the reverse of the order the
                // point is read in.
                items.add(new OverlayItem(new GeoPoint(pt.getIntY(), pt.getIntX()), poi.getName(), ""));
            }
        }
        showItems(items, null);
    }

    // ---- showing, hiding, clearing ----

    public void showOverlays() {
        attach(routeOverlay);
        routeOverlay.SetOverlayShow(true);
        attach(itemOverlay);
    }

    public void hideOverlays() {
        // The route layer stays attached but hidden, while the marker layer is removed from the
        // map; showOverlays undoes both.
        routeOverlay.SetOverlayShow(false);
        detach(itemOverlay);
    }

    /** Puts the shown route and markers aside; restoreOverlays brings them back. */
    public void resetOverlays() {
        // The data and the lists are copied before clearOverlays runs, because it empties the item
        // layer and chestItems and sets the route data to null.
        savedRoute = routeOverlay.getData();
        savedItems = new ArrayList<>(itemOverlay.getAllItem());
        savedChest = new ArrayList<>(chestItems);
        savedRouteIndex = routeIndex;
        savedSegmentIndex = segmentIndex;
        savedSegmentCount = segmentCount;
        savedFocusIndex = focusIndex;
        clearOverlays();
    }

    public void restoreOverlays() {
        // savedRoute is null when the route layer had no data or no reset came first; in that case
        // the line stays cleared.
        if (savedRoute != null) {
            routeOverlay.setData(savedRoute);
            attach(routeOverlay);
            routeOverlay.SetOverlayShow(true);
        }
        if (savedItems != null) {
            routeIndex = savedRouteIndex;
            segmentIndex = savedSegmentIndex;
            segmentCount = savedSegmentCount;
            focusIndex = savedFocusIndex;
            chestItems.clear();
            chestItems.addAll(savedChest);
            showItems(savedItems, null);
        }
        // Cleared after use, so a second restore without a new reset does nothing.
        savedRoute = null;
        savedItems = null;
    }

    public void clearRouteOverlay() {
        routeIndex = -1;
        // routeIndex goes to -1 but resultType is kept, so a later showRoute(index) reuses the
        // same type.
        routeOverlay.setData(null);
        routeOverlay.SetOverlayShow(false);
        detach(routeOverlay);
    }

    public void clearSegmentOverlay() {
        // Only the fields change here; the map shows the change on the next route update.
        segmentIndex = -1;
        segmentCount = 0;
    }

    public void clearFocusOverlay() {
        focusIndex = -1;
        // Focus -1 also removes the marker highlight.
        itemOverlay.setFocus(-1, true);
    }

    public void clearOverlays() {
        clearRouteOverlay();
        clearSegmentOverlay();
        clearFocusOverlay();
        itemOverlay.removeAll();
        chestItems.clear();
        detach(itemOverlay);
    }

    public void clearCache() {
        // Dropping the saved state turns a later restoreOverlays into a no-op.
        savedRoute = null;
        savedItems = null;
        poiResult = null;
    }

    public void clear() {
        clearOverlays();
        clearCache();
        // Unlike clearOverlays, this also drops the tap listener.
        itemOverlay.listener = null;
    }

    /** Clears the map and forgets the margins and the result type, as on leaving a result page. */
    public void reset() {
        clear();
        resultType = -1;
        collapsed = false;
        overview = false;
        topHeight = 0;
        bottomHeight = 0;
        panelHeight = 0;
    }

    /** The marker layer: a tap on a marker goes to the listener set last. */
    private static class RouteItemOverlay extends ItemizedOverlay<OverlayItem> {
        BaiduMapItemizedOverlay.OnTapListener listener;

        RouteItemOverlay() {
            super(null, null);
        }

        @Override
        protected boolean onTap(int index) {
            // Without a listener every tap returns false, so this layer does not consume it.
            return listener != null && listener.onTap(index);
        }

        @Override
        public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
            return listener != null && listener.onTap(geoPoint, mapView);
        }

        @Override
        public boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
            return listener != null && listener.onTap(index, clickIndex, geoPoint);
        }
    }
}
