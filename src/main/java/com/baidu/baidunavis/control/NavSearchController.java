/*
 * Answers the map pages' name, circle, route and keyword searches with one routine, answer.
 * Whatever the entry point, it searches the keyword along the engine's current route nodes, counts
 * each call and keeps the size of the last result for getSearchStatusInfo. A circle without a
 * positive radius fails before answer runs.
 */
package com.baidu.baidunavis.control;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.NavSearchCircle;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.List;

/**
 * The navigation searches the map pages ask for (by name, in a circle, along the route). Each
 * answers the given handler with MSG_NAVI_NAME_SEARCH_FOR_PB_SUCCESS (obj: the found list) or
 * _FAILED, from the engine's POI searcher.
 */
public class NavSearchController {
    private static NavSearchController sInstance;
    private boolean mIsFromMap;
    private int mSearchCount;
    /**
     * -1 until a search with a non-empty word has run; a later call with an empty word leaves the
     * previous value.
     */
    private int mLastResultCount = -1;

    public static synchronized NavSearchController getInstance() {
        if (sInstance == null) {
            sInstance = new NavSearchController();
        }
        return sInstance;
    }

    public void setIsFromMap(boolean fromMap) {
        mIsFromMap = fromMap;
    }

    public boolean isFromMap() {
        return mIsFromMap;
    }

    private boolean answer(String word, Handler handler) {
        // The count goes up before the checks, so calls with an empty word are counted too.
        mSearchCount++;
        if (word == null || word.length() == 0) {
            if (handler != null) {
                handler.obtainMessage(BaiduNaviManager.MSG_NAVI_NAME_SEARCH_FOR_PB_FAILED).sendToTarget();
            }
            return false;
        }
        // An empty list is reported as _FAILED but still carries the list as obj, and the method
        // returns true because a search ran. Only a null or empty word makes it return false.
        List<SearchPoi> found = BNPoiSearcher.getInstance().searchAlongRoute(word,
                BNRoutePlaner.getInstance().getNodes());
        mLastResultCount = found.size();
        if (handler != null) {
            handler.obtainMessage(found.isEmpty() ? BaiduNaviManager.MSG_NAVI_NAME_SEARCH_FOR_PB_FAILED
                    : BaiduNaviManager.MSG_NAVI_NAME_SEARCH_FOR_PB_SUCCESS, found).sendToTarget();
        }
        return true;
    }

    public boolean searchByNameForMapPoiResultPB(String word, int districtId, NavSearchCircle circle,
            int netMode, int count, Handler handler) {
        return answer(word, handler);
    }

    public boolean searchByCircleForMapPoiResultPB(String word, int districtId, NavSearchCircle circle,
            int netMode, int count, Handler handler) {
        // Fails without calling answer, so a circle without a positive radius is not counted in
        // search_count.
        if (circle == null || circle.mRadius <= 0) {
            if (handler != null) {
                handler.obtainMessage(BaiduNaviManager.MSG_NAVI_NAME_SEARCH_FOR_PB_FAILED).sendToTarget();
            }
            return false;
        }
        return answer(word, handler);
    }

    public boolean routeSearchForMapPoiResultPB(int mode, String word, int range, int sortType, String mrsl,
            int netMode, int count, Handler handler) {
        return answer(word, handler);
    }

    /** Searches the keyword for PB data; the result count is kept for getSearchStatusInfo. */
    public boolean searchByKeyForPBData(String keyword, int dist, int pbDataLength, int carFlag, int forceOnline,
            int netMode, int count) {
        // With no handler, the result shows only through last_result_count.
        return answer(keyword, null);
    }

    /** "search_count" and "last_result_count" (-1 before any search). */
    public Bundle getSearchStatusInfo() {
        Bundle b = new Bundle();
        b.putInt("search_count", mSearchCount);
        b.putInt("last_result_count", mLastResultCount);
        return b;
    }
}
