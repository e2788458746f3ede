package com.baidu.baidunavis.control;

import android.os.Handler;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.ui.BNSearchResultActivity;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * POI handling of the navigation search page: the current position searches start from, the
 * POIs shown on the map (focus, move the map to one), reverse geocoding of a tapped point, the
 * distance to a POI, and planning the route to the chosen POI.
 */
public class NavPoiController {
    /** Message what of a reverse geocode result (arg1 0 found). */
    public static final int MSG_ANTI_GEO = 1003;
    /** The POI background layer on the navigation map. */
    private static final int LAYER_POI_BKG = 3;

    private static NavPoiController sInstance;
    private GeoPoint mMyPositionGeo;
    private WeakReference<BNSearchResultActivity> mActivity;
    private final ArrayList<SearchPoi> mShownPois = new ArrayList<SearchPoi>();
    private SearchPoi mFocusPoi;
    private boolean mFocused;
    private int mOffsetX;
    private int mOffsetY;

    public static synchronized NavPoiController getInstance() {
        if (sInstance == null) {
            sInstance = new NavPoiController();
        }
        return sInstance;
    }

    public void setMyPositionGeo(GeoPoint point) {
        mMyPositionGeo = point;
    }

    public GeoPoint getMyPositionGeo() {
        return mMyPositionGeo;
    }

    public void setActivity(BNSearchResultActivity activity) {
        mActivity = activity == null ? null : new WeakReference<BNSearchResultActivity>(activity);
    }

    /** Screen offset of the map centre (the result list covers part of the map). */
    public void setMapffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    public void updatePoiBkgLayer(ArrayList<SearchPoi> pois) {
        mShownPois.clear();
        if (pois != null) {
            mShownPois.addAll(pois);
        }
        BNMapController.getInstance().updateMapView(mShownPois, null, false);
        BNMapController.getInstance().showLayer(LAYER_POI_BKG, !mShownPois.isEmpty());
        BNMapController.getInstance().updateLayer(LAYER_POI_BKG);
    }

    public void clearPoiCache() {
        mShownPois.clear();
        mFocusPoi = null;
        BNPoiSearcher.getInstance().clearBkgCache();
    }

    public void focusPoi(SearchPoi poi) {
        mFocusPoi = poi;
        mFocused = poi != null;
    }

    /** Focuses the POI at that index of the shown ones (its "madian" marker). */
    public void focusMadianPoi(SearchPoi poi, boolean animate, int index) {
        focusPoi(poi);
        BNMapController.getInstance().focusItem(LAYER_POI_BKG, index, true);
        if (animate && poi != null) {
            animationTo(poi.mViewPoint, mOffsetX, mOffsetY);
        }
    }

    public void focusItem(boolean focus) {
        mFocused = focus;
        if (!focus) {
            BNMapController.getInstance().focusItem(LAYER_POI_BKG, -1, false);
        }
    }

    public SearchPoi getFocusPoi() {
        return mFocused ? mFocusPoi : null;
    }

    /** Moves the map to the POI in one jump. */
    public void animationByFrogleap(SearchPoi poi) {
        if (poi != null) {
            animationTo(poi.mViewPoint != null ? poi.mViewPoint : poi.mGuidePoint, mOffsetX, mOffsetY);
        }
    }

    public void animationTo(GeoPoint point, int mapX, int mapY) {
        animationTo(point, mapX, mapY, -1, false);
    }

    /** Centres the map on the point (screen offset mapX, mapY), at level unless it is below 0. */
    public void animationTo(GeoPoint point, int mapX, int mapY, int level, boolean animate) {
        if (point == null || !point.isValid()) {
            return;
        }
        MapStatus st = BNMapController.getInstance().getMapStatus();
        android.os.Bundle mc = CoordinateTransformUtil.LLE62MC(point.getLongitudeE6(), point.getLatitudeE6());
        st._CenterPtX = mc.getInt("MCx");
        st._CenterPtY = mc.getInt("MCy");
        st._Xoffset = mapX;
        st._Yoffset = mapY;
        if (level > 0) {
            st._Level = level;
        }
        BNMapController.getInstance().setMapStatus(st, null);
    }

    /** 1 online reverse geocoding when connected, -1 when it cannot be done. */
    public int getAntiPoiNetMode(GeoPoint point) {
        if (point == null || !point.isValid()) {
            return -1;
        }
        return NetworkUtils.getConnectStatus() ? 1 : -1;
    }

    /**
     * Asks for the address of the POI's point; the handler gets MSG_ANTI_GEO with arg1 0 and the
     * model's anti-geo POI set, or arg1 1 when nothing was found. There is no geocoding data in
     * the navigation module here, so it names the point itself.
     */
    public boolean antiGeo(SearchPoi poi, int netMode, Handler handler) {
        if (poi == null || poi.mViewPoint == null || netMode < 0) {
            return false;
        }
        PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        model.setAntiGeoPoint(poi.mViewPoint);
        if (poi.mName == null) {
            poi.mName = "地图上的点";
        }
        model.setAntiGeoPoi(poi);
        if (handler != null) {
            handler.obtainMessage(MSG_ANTI_GEO, 0, 0).sendToTarget();
        }
        return true;
    }

    /** "850米" / "1.2公里" from the current position, or "" when either point is unknown. */
    public String getDistance2CurrentPoint(SearchPoi poi) {
        GeoPoint to = poi == null ? null : (poi.mGuidePoint != null ? poi.mGuidePoint : poi.mViewPoint);
        if (to == null || mMyPositionGeo == null || !mMyPositionGeo.isValid() || !to.isValid()) {
            return "";
        }
        double lat1 = Math.toRadians(mMyPositionGeo.getLatitudeE6() / 1e6);
        double lat2 = Math.toRadians(to.getLatitudeE6() / 1e6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((to.getLongitudeE6() - mMyPositionGeo.getLongitudeE6()) / 1e6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        int m = (int) Math.round(2 * 6378137.0 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
        if (m < 1000) {
            return m + "米";
        }
        int tenths = (m + 50) / 100;
        return (tenths / 10) + (tenths % 10 == 0 ? "" : "." + (tenths % 10)) + "公里";
    }

    /** Plans the route from the kept start to the POI, which becomes the end. */
    public boolean startCalcRoute(SearchPoi poi) {
        if (poi == null) {
            return false;
        }
        GeoPoint gp = poi.mGuidePoint != null ? poi.mGuidePoint : poi.mViewPoint;
        if (gp == null) {
            return false;
        }
        RouteNode end = new RouteNode(new NavGeoPoint(gp.getLongitudeE6(), gp.getLatitudeE6()), poi.mName, poi.mOriginUID);
        end.mFromType = RouteNode.FROM_MAP_POINT;
        end.mCityID = poi.mDistrictId;
        end.mAddr = poi.mAddress;
        NavRoutePlanModel m = NavRoutePlanModel.getInstance();
        m.setEndRouteNode(end);
        return BaiduNaviManager.getInstance().calcRouteToNaviRoute(m.getStartRouteNode(), end, m.getViaNodes(),
                m.getPreference(), m.getDriveRefTimeInterval(), m.getDriveRefTimeDuration(), m.getStrategy(),
                m.getEntry());
    }
}
