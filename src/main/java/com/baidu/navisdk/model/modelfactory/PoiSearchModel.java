package com.baidu.navisdk.model.modelfactory;

import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation module's POI search state: the pages of the last search, the reverse geocoded
 * point and its POI, and the car parks found near the destination.
 */
public class PoiSearchModel {
    private GeoPoint mAntiGeoPoint;
    private SearchPoi mAntiGeoPoi;
    private final List<SearchPoiPager> mPagers = new ArrayList<SearchPoiPager>();
    private ArrayList<SearchParkPoi> mParkPois = new ArrayList<SearchParkPoi>();

    public void setAntiGeoPoint(GeoPoint point) {
        mAntiGeoPoint = point;
    }

    public GeoPoint getAntiGeoPoint() {
        return mAntiGeoPoint;
    }

    public void setAntiGeoPoi(SearchPoi poi) {
        mAntiGeoPoi = poi;
    }

    public SearchPoi getAntiGeoPoi() {
        return mAntiGeoPoi;
    }

    public List<SearchPoiPager> getSearchPoiPagerList() {
        return mPagers;
    }

    public ArrayList<SearchParkPoi> getSearchParkPoi() {
        return mParkPois;
    }

    public void setSearchParkPoi(ArrayList<SearchParkPoi> parks) {
        mParkPois = parks == null ? new ArrayList<SearchParkPoi>() : parks;
    }
}
