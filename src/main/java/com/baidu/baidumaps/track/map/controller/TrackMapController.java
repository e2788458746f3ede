package com.baidu.baidumaps.track.map.controller;

import android.app.Activity;

import com.baidu.BaiduMap.R;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.map.click.cluster.ClusterItem;
import com.baidu.baidumaps.track.map.click.cluster.ClusterManager;
import com.baidu.baidumaps.track.map.click.cluster.ClusterRenderer;
import com.baidu.baidumaps.track.map.click.cluster.GridFragment;
import com.baidu.baidumaps.track.map.click.cluster.LoadEvent;
import com.baidu.baidumaps.track.map.click.cluster.ZoomLevel;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the footprints on the footprint home map. At city level it shows one cluster per city
 * (from TrackDataManager.request); closer in, the ClusterManager fetches the grid cells in view
 * and the ClusterRenderer turns their items into map items. It reports what is shown as a
 * MapInfoEvent and the loading state as a LoadStatusEvent.
 */
public class TrackMapController {

    /** Asked to delete the footprint with this guid (the delete strip of a point bubble). */
    public interface GuidCallback {
        void onDelete(String guid);
    }

    public enum LoadStatus {
        LOADING, FINISH, FAIL
    }

    public static class LoadStatusEvent {
        public final LoadStatus status;

        public LoadStatusEvent(LoadStatus status) {
            this.status = status;
        }
    }

    /** The summary of the footprints shown; showDistance asks the page to add the total km. */
    public static class MapInfoEvent {
        public String title = "";
        public String content = "";
        public boolean showDistance;
    }

    /** Display option 0 shows named bubbles, 1 plain icons sized by count. */
    private static final int OPTION_ICONS = 1;

    private final DefaultMapLayout mapLayout;
    private final Activity activity;
    private final ClusterManager clusterManager = new ClusterManager();
    private final List<ClusterItem> cityItems = new ArrayList<>();
    private final List<ClusterItem> visibleItems = new ArrayList<>();
    private FootprintOverlay overlay;
    private GuidCallback deleteCallback;
    private boolean registered;
    /** The footprint layer is on the map (between init and clear). */
    private boolean shown;
    private boolean restored;
    private int displayOption;
    private int mapTop;
    private int mapBottom;

    public TrackMapController(DefaultMapLayout mapLayout, Activity activity) {
        this.mapLayout = mapLayout;
        this.activity = activity;
    }

    /** Puts the footprint layer on the map and starts listening for data. */
    public void init() {
        if (!registered) {
            EventBus.getDefault().register(this);
            clusterManager.registerBus();
            registered = true;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null) {
            return;
        }
        if (overlay == null) {
            overlay = new FootprintOverlay(mapView);
        }
        if (!mapView.getOverlays().contains(overlay)) {
            mapView.addOverlay(overlay);
        }
        shown = true;
    }

    public void setDeleteCallback(GuidCallback callback) {
        this.deleteCallback = callback;
    }

    /** false: the map still has to be set to show all footprints (done by drawInit). */
    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public void setDisplayOption(int option) {
        if (option != displayOption) {
            displayOption = option;
            refresh(false);
        }
    }

    /** The part of the screen the map shows between the title bar and the footer, in pixels. */
    public void setMapArea(int top, int bottom) {
        mapTop = top;
        mapBottom = bottom;
    }

    /** First draw: the map is set to show all footprint cities, then drawn. */
    public void drawInit() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (!restored && mapView != null && !cityItems.isEmpty()) {
            fitCities(mapView);
            restored = true;
        }
        refresh(false);
    }

    /** Draws the footprints in view; force first drops the data held, so it is asked for again. */
    public void refresh(boolean force) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null) {
            return;
        }
        if (force) {
            clusterManager.clearFragments();
        }
        if (getZoomLevel() == ZoomLevel.CITY) {
            if (force) {
                // the answer (ShopEvent 9) draws the cities
                TrackDataManager.getInstance().request(0);
            } else {
                draw(citiesInView(mapView));
                post(LoadStatus.FINISH);
            }
            return;
        }
        // LOADING goes first: a fetch answered at once reports its end before fetchFragments returns
        post(LoadStatus.LOADING);
        ClusterManager.FetchResult result = clusterManager.fetchFragments();
        if (result == null) {
            draw(new ArrayList<ClusterItem>());
            post(LoadStatus.FINISH);
            return;
        }
        draw(itemsInView());
        if (!result.hasRequests) {
            post(LoadStatus.FINISH);
        }
    }

    /** A footprint was deleted: the cells in view are fetched again. */
    public void onTrackDeleted() {
        clusterManager.clearFragments();
        refresh(false);
    }

    /** Takes the footprint layer off the map. */
    public void clear() {
        shown = false;
        visibleItems.clear();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (overlay != null) {
            overlay.clearItems();
            if (mapView != null) {
                mapView.removeOverlay(overlay);
            }
        }
    }

    /** Stops listening and drops all data held. */
    public void destroy() {
        if (registered) {
            clusterManager.unregisterBus();
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        clusterManager.clearFragments();
        cityItems.clear();
        ClusterRenderer.clearCache();
        overlay = null;
        deleteCallback = null;
    }

    /** One cluster per city, over all footprints. */
    public List<ClusterItem> getCityItems() {
        return new ArrayList<>(cityItems);
    }

    /** The clusters or places shown now. */
    public List<ClusterItem> getVisibleItems() {
        return new ArrayList<>(visibleItems);
    }

    public ZoomLevel getZoomLevel() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        return mapView == null ? ZoomLevel.NONE : ZoomLevel.fromZoom(mapView.getZoomLevel());
    }

    private void onEventMainThread(ShopEvent event) {
        if (event.type != 9 || event.status != 0 || event.dataList == null) {
            return;
        }
        for (Object o : event.dataList) {
            if (o instanceof GridFragment && ((GridFragment) o).zoomLevel == ZoomLevel.CITY) {
                cityItems.clear();
                cityItems.addAll(((GridFragment) o).items);
                if (getZoomLevel() == ZoomLevel.CITY) {
                    refresh(false);
                }
            }
        }
    }

    private void onEventMainThread(LoadEvent event) {
        if (event.success) {
            if (getZoomLevel() != ZoomLevel.CITY) {
                draw(itemsInView());
            }
            post(LoadStatus.FINISH);
        } else {
            post(LoadStatus.FAIL);
        }
    }

    private void onEventMainThread(MapAnimationFinishEvent event) {
        if (shown) {
            refresh(false);
        }
    }

    private void post(LoadStatus status) {
        EventBus.getDefault().post(new LoadStatusEvent(status));
    }

    private List<ClusterItem> itemsInView() {
        List<ClusterItem> items = new ArrayList<>();
        for (String key : clusterManager.getFragmentKeys()) {
            GridFragment fragment = clusterManager.getFragment(key);
            if (fragment != null) {
                items.addAll(fragment.items);
            }
        }
        return items;
    }

    private List<ClusterItem> citiesInView(MapGLSurfaceView mapView) {
        MapStatus.GeoBound bound = mapView.getMapStatus().geoRound;
        List<ClusterItem> items = new ArrayList<>();
        for (ClusterItem item : cityItems) {
            if (item.location != null && item.location.x >= bound.left && item.location.x <= bound.right
                    && item.location.y >= bound.bottom && item.location.y <= bound.top) {
                items.add(item);
            }
        }
        return items;
    }

    /** Shows the given items and sends the summary of what is shown. */
    private void draw(List<ClusterItem> items) {
        visibleItems.clear();
        visibleItems.addAll(items);
        if (overlay != null) {
            overlay.clearItems();
            List<OverlayItem> icons = displayOption == OPTION_ICONS ? ClusterRenderer.createOverlayItems(items) : null;
            for (int i = 0; i < items.size(); i++) {
                OverlayItem item = icons != null ? icons.get(i) : ClusterRenderer.createClusterItem(items.get(i), false);
                overlay.add(item, items.get(i));
            }
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            if (mapView != null) {
                mapView.refresh(overlay);
            }
        }
        EventBus.getDefault().post(summaryOf(getZoomLevel(), items));
    }

    private MapInfoEvent summaryOf(ZoomLevel level, List<ClusterItem> items) {
        MapInfoEvent info = new MapInfoEvent();
        info.title = MapSdk.getAppContext().getString(R.string.my_travel);
        ClusterItem.ClusterSummary summary = ClusterItem.mergeItems(items);
        if (level == ZoomLevel.CITY) {
            int total = 0;
            for (ClusterItem city : cityItems) {
                total += city.count;
            }
            info.title = cityItems.size() + "城市";
            info.content = total > 0 ? total + "足迹，" : "";
            info.showDistance = total > 0;
        } else if (!items.isEmpty()) {
            info.title = summary.districts.isEmpty() ? info.title : summary.joinDistricts();
            if (level == ZoomLevel.BUSINESS) {
                info.content = summary.total + "足迹，" + items.size() + "区域";
            } else {
                info.content = items.size() + "足迹，" + summary.names.size() + "地点";
            }
        }
        return info;
    }

    /** Sets the map to the bound of the cities, no closer than city level. */
    private void fitCities(MapGLSurfaceView mapView) {
        double left = Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        for (ClusterItem item : cityItems) {
            left = Math.min(left, item.location.x);
            right = Math.max(right, item.location.x);
            bottom = Math.min(bottom, item.location.y);
            top = Math.max(top, item.location.y);
        }
        MapBound bound = new MapBound(new Point(left, bottom), new Point(right, top));
        int height = mapBottom > mapTop ? mapBottom - mapTop : mapView.getHeight();
        MapStatus status = mapView.getMapStatus();
        status.level = Math.min(mapView.getZoomToBound(bound, mapView.getWidth(), height),
                ClusterManager.businessZoom - 1);
        status.centerPtX = (left + right) / 2;
        status.centerPtY = (bottom + top) / 2;
        mapView.setMapStatus(status);
    }

    /** Taps on a cluster zoom in on it; a tap on the right strip of a place bubble asks to delete it. */
    private void onItemTapped(ClusterItem bean, GeoPoint tapPoint, MapGLSurfaceView mapView) {
        if (bean.type == ZoomLevel.POINT) {
            Point anchor = mapView.getProjection().toPixels(new GeoPoint(bean.location.y, bean.location.x), null);
            Point tap = mapView.getProjection().toPixels(tapPoint, null);
            // the item's anchor x is where the bubble's delete strip starts
            if (tap.getIntX() >= anchor.getIntX() && deleteCallback != null) {
                deleteCallback.onDelete(bean.extra);
            }
            return;
        }
        MapStatus status = mapView.getMapStatus();
        status.centerPtX = bean.location.x;
        status.centerPtY = bean.location.y;
        status.level = bean.type == ZoomLevel.CITY ? ClusterManager.businessZoom : ClusterManager.pointZoom;
        mapView.animateTo(status, 300);
        refresh(false);
    }

    /** The footprint layer: map items with the clusters they show. */
    private class FootprintOverlay extends ItemizedOverlay<OverlayItem> {
        private final List<ClusterItem> beans = new ArrayList<>();
        private int tappedIndex = -1;

        FootprintOverlay(MapGLSurfaceView mapView) {
            super(null, mapView);
        }

        void add(OverlayItem item, ClusterItem bean) {
            if (item != null) {
                addItem(item);
                beans.add(bean);
            }
        }

        void clearItems() {
            removeAll();
            beans.clear();
        }

        @Override
        protected boolean onTap(int index) {
            // the tapped point comes next, in onTap(GeoPoint, MapGLSurfaceView)
            tappedIndex = index;
            return false;
        }

        @Override
        public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
            int index = tappedIndex;
            tappedIndex = -1;
            if (index < 0 || index >= beans.size()) {
                return false;
            }
            onItemTapped(beans.get(index), geoPoint, mapView);
            return true;
        }
    }
}
