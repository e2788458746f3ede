/*
 * Stand-in for the navigation engine's POI searcher (native code over offline POI data in the
 * product). No offline POI data is installed here, so searches find nothing; it keeps the
 * background layer's points the pages put on the map, and whether a query runs.
 */
package com.baidu.navisdk.comapi.poisearch;

import android.os.Handler;

import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class BNPoiSearcher {
    private static BNPoiSearcher sInstance;
    private final List<GeoPoint> mBkgPoints = new ArrayList<GeoPoint>();
    private int mBkgLayerType;
    private boolean mQuerying;
    private int mNetMode = 1;

    /** Message what of a paged search result. */
    public static final int MSG_SEARCH_WITH_PAGER = 1005;

    public static synchronized BNPoiSearcher getInstance() {
        if (sInstance == null) {
            sInstance = new BNPoiSearcher();
        }
        return sInstance;
    }

    /** POIs matching the keyword along the route through the nodes: none without offline data. */
    public List<SearchPoi> searchAlongRoute(String keyword, List<RoutePlanNode> nodes) {
        mQuerying = false;
        return new ArrayList<SearchPoi>();
    }

    public void cancelQuery() {
        mQuerying = false;
    }

    public boolean isQuerying() {
        return mQuerying;
    }

    public void updateBkgCache(ArrayList<GeoPoint> points, int layerType) {
        mBkgPoints.clear();
        if (points != null) {
            mBkgPoints.addAll(points);
        }
        mBkgLayerType = layerType;
    }

    public void clearBkgCache() {
        mBkgPoints.clear();
    }

    /** The index of a background layer item from its uid ("<layer>_<index>"); -1 if none. */
    public int parseBkgLayerId(String uid) {
        if (uid == null) {
            return -1;
        }
        int i = uid.lastIndexOf('_');
        try {
            return Integer.parseInt(i >= 0 ? uid.substring(i + 1) : uid);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 0 offline, 1 online. */
    public void setNetMode(int netMode) {
        mNetMode = netMode;
    }

    public int getNetMode() {
        return mNetMode;
    }

    /** The district of that id from the offline district data; only the country (0) here. */
    public DistrictInfo getDistrictById(int id) {
        if (id == 0) {
            return new DistrictInfo(0, 0, 0, DistrictInfo.TYPE_COUNTRY, "全国");
        }
        return null;
    }

    /**
     * Searches the pager's page; the handler gets what 1005 with a RspData holding the pager
     * (its list filled, none without POI data) and arg1 0, or arg1 the error code.
     */
    public boolean asynSearchWithPager(SearchPoiPager pager, Handler handler) {
        if (pager == null || handler == null) {
            return false;
        }
        mQuerying = true;
        pager.setPoiList(searchAlongRoute(pager.getKeyword(), null));
        RspData rsp = new RspData();
        rsp.mData = pager;
        handler.obtainMessage(MSG_SEARCH_WITH_PAGER, 0, 0, rsp).sendToTarget();
        mQuerying = false;
        return true;
    }

    public List<GeoPoint> getBkgCache() {
        return new ArrayList<GeoPoint>(mBkgPoints);
    }
}
