package com.baidu.navisdk.model.datastruct;

import java.util.ArrayList;
import java.util.List;

/**
 * All the POIs of the map's last search, handed out page by page to the navigation search page.
 */
public class SearchPoiPageForMap {
    private static SearchPoiPageForMap sInstance;
    private final List<SearchPoi> mAllPois = new ArrayList<SearchPoi>();

    public static synchronized SearchPoiPageForMap getInstance() {
        if (sInstance == null) {
            sInstance = new SearchPoiPageForMap();
        }
        return sInstance;
    }

    public void setAllPois(List<SearchPoi> pois) {
        mAllPois.clear();
        if (pois != null) {
            mAllPois.addAll(pois);
        }
    }

    /** Fills the page with its slice of the map's results; returns it. */
    public SearchPoiPager creatNextPager(SearchPoiPager pager) {
        if (pager == null) {
            return null;
        }
        int from = pager.getPageNum() * pager.getCountPerPager();
        int to = Math.min(mAllPois.size(), from + pager.getCountPerPager());
        pager.setPoiList(from < to ? new ArrayList<SearchPoi>(mAllPois.subList(from, to)) : new ArrayList<SearchPoi>());
        return pager;
    }
}
