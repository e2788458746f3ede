package com.baidu.baidunavis;

import android.app.Activity;

import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * The bridge between the app's map and navigation: page names, coordinates (map Mercator to the
 * engine's E6 degrees), the main map's traffic switch, and the app's lifecycle.
 */
public class NavMapAdapter {
    /** The guidance pages (the ones a running navigation returns to). */
    public static final String[] NAVI_PAGE_NAMES = {
        "com.baidu.baidunavis.ui.BNRouteGuideActivity",
        "com.baidu.baidunavis.ui.BNCruiserActivity",
    };
    /** Every page of the navigation module. */
    public static final String[] ALL_NAVI_PAGE_NAMES = {
        "com.baidu.baidunavis.ui.BNRouteGuideActivity",
        "com.baidu.baidunavis.ui.BNCruiserActivity",
        "com.baidu.baidunavis.ui.BNRouteDetailActivity",
        "com.baidu.baidunavis.ui.BNDownloadActivity",
        "com.baidu.baidunavis.ui.BNSearchResultActivity",
        "com.baidu.baidunavis.ui.BNSettingActivity",
        "com.baidu.baidunavis.ui.BNStreetScapeActivity",
        "com.baidu.baidunavis.ui.BNUgcManagerActivity",
        "com.baidu.baidunavis.ui.BNUgcPickLinkOnMapActivity",
        "com.baidu.baidunavis.ui.BNVoiceMainActivity",
        "com.baidu.baidunavis.ui.BNVoiceRecordListActivity",
        "com.baidu.baidunavis.ui.BNVoiceRecordActivity",
        "com.baidu.baidunavis.ui.BNVoiceDetailActivity",
        "com.baidu.baidunavis.ui.BNVoiceSquareActivity",
    };

    private static NavMapAdapter sInstance;
    private boolean mForeground = true;
    private boolean mMapDataReleased = false;

    public static synchronized NavMapAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NavMapAdapter();
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /** Hands the app's activity to navigation, so its pages can be opened from it. */
    public void initNaviEngine(Activity activity) {
        NavCommonFuncModel.getInstance().setActivity(activity);
        BNaviModuleManager.setActivity(activity);
    }

    /** The main map must be woken when navigation released its shared data. */
    public boolean isNeedWakeupMapEngine() {
        return mMapDataReleased;
    }

    public void onForeground() {
        mForeground = true;
    }

    public void onBackground() {
        mForeground = false;
    }

    public boolean isForeground() {
        return mForeground;
    }

    /** Map Mercator metres to degrees (spherical Mercator) in E6, longitude first. */
    public NavGeoPoint getNavGeoPoint(Point mc) {
        if (mc == null) {
            return null;
        }
        double lon = LocationManager.mercatorXToLon(mc.getDoubleX());
        double lat = LocationManager.mercatorYToLat(mc.getDoubleY());
        return new NavGeoPoint((int) Math.round(lon * 1e6), (int) Math.round(lat * 1e6));
    }

    /** The same; isLatLng says the point already holds degrees (x longitude, y latitude). */
    public NavGeoPoint getGeoPoint(Point point, boolean isLatLng) {
        if (point == null) {
            return null;
        }
        if (isLatLng) {
            return new NavGeoPoint((int) Math.round(point.getDoubleX() * 1e6), (int) Math.round(point.getDoubleY() * 1e6));
        }
        return getNavGeoPoint(point);
    }

    /** Degrees E6 back to map Mercator metres. */
    public Point getMapPoint(NavGeoPoint gp) {
        if (gp == null) {
            return null;
        }
        double x = LocationManager.lonToMercatorX(gp.getLongitudeE6() / 1e6);
        double y = LocationManager.latToMercatorY(gp.getLatitudeE6() / 1e6);
        return new Point(x, y);
    }

    public RouteNode getRouteNode(NavGeoPoint geoPoint, String name, String uid) {
        return new RouteNode(geoPoint, name, uid);
    }

    /** The start of the car route the user planned last. */
    public RouteNode getStartRouteNode() {
        return NavRoutePlanModel.getInstance().getStartRouteNode();
    }

    public RouteNode getEndRouteNode() {
        return NavRoutePlanModel.getInstance().getEndRouteNode();
    }

    public int getRoutePlanPolicy() {
        return NavRoutePlanModel.getInstance().getPreference();
    }

    public boolean getBaiduMapTraffic() {
        return MapViewConfig.getInstance().isTraffic();
    }

    public void setBaiduMapTraffic(boolean on) {
        MapViewConfig.getInstance().setTraffic(on);
    }

    /** Navigation takes the map's data while it runs... */
    public void releaseMapData() {
        mMapDataReleased = BNMapController.getInstance().releaseSharedMapData();
    }

    /** ...and gives it back when it ends. */
    public void restoreMapData() {
        BNMapController.getInstance().updateShareMapData();
        mMapDataReleased = false;
    }

    /** After an offline data download, the new data is taken into the map. */
    public boolean importMap() {
        restoreMapData();
        return true;
    }
}
