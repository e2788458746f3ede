package com.baidu.navisdk.ui.search;

import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;

import java.util.ArrayList;

/** What the navigation search result view asks its page to do. */
public interface IBNSearchResultListener {
    void onNormalOnlineSearch();

    void onCountrywideOnlineSearch();

    void goPoiDetailFragment(boolean isCarMode, int index, boolean isSetMode, int[] childCnt, int[] childIndex,
            int[] parentIndex);

    void goChildPoiDetailFragment(boolean isCarMode, int index, boolean isSetMode, int childCount, int childsum,
            int parentPosition, int[] childCnt, int[] childIndex, int[] parentIndex);

    void startGoNavi(boolean isSetMode, SearchPoi searchpoi);

    void updateResultPoiBkgLayer(ArrayList<SearchPoi> poiList);

    void onRefresh();

    void onLoadMore();

    void updateAppMapView(int mapViewOffset, int poiSelectOffset);

    void pressleftTitleBack();

    String getDistance(SearchPoi searchpoi);

    void asynSearchCityList(SearchPoiPager list, SearchPoi sp);

    /** Focuses (or, with a negative index, just marks) the result at that index on the map. */
    void setFocusMadianIndex(SearchPoi searchpoi, boolean focus, int index);
}
