package com.baidu.navisdk.model.datastruct;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a navigation POI search: the keyword, district, page number and size, sort and net
 * mode of the request, the POIs found, and the pages before and after it.
 */
public class SearchPoiPager {
    public static final int DEFAULT_COUNT_PER_PAGE = 10;

    private String mKeyword;
    private DistrictInfo mDistrict;
    private int mPageNum;
    private int mCountPerPager = DEFAULT_COUNT_PER_PAGE;
    private int mNetMode = 1;
    private int mSortType;
    private List<SearchPoi> mPoiList = new ArrayList<SearchPoi>();
    private SearchPoiPager mPrevPager;
    private SearchPoiPager mNextPager;

    public SearchPoiPager(String keyword, DistrictInfo district, int countPerPager, int netMode) {
        mKeyword = keyword;
        mDistrict = district;
        if (countPerPager > 0) {
            mCountPerPager = countPerPager;
        }
        mNetMode = netMode;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public DistrictInfo getDistrict() {
        return mDistrict;
    }

    public void setDistrict(DistrictInfo district) {
        mDistrict = district;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public int getCountPerPager() {
        return mCountPerPager;
    }

    /** 0 offline, 1 online. */
    public int getNetMode() {
        return mNetMode;
    }

    public void setNetMode(int netMode) {
        mNetMode = netMode;
    }

    public int getSortType() {
        return mSortType;
    }

    public void setSortType(int sortType) {
        mSortType = sortType;
    }

    public List<SearchPoi> getPoiList() {
        return mPoiList;
    }

    public void setPoiList(List<SearchPoi> list) {
        mPoiList = list == null ? new ArrayList<SearchPoi>() : list;
    }

    public SearchPoiPager getPrevPager() {
        return mPrevPager;
    }

    public SearchPoiPager getNextPager() {
        return mNextPager;
    }

    /** The same request from its first page, without results. */
    public SearchPoiPager copy() {
        SearchPoiPager p = new SearchPoiPager(mKeyword, mDistrict, mCountPerPager, mNetMode);
        p.mSortType = mSortType;
        return p;
    }

    /** The request of the next page, linked after this one; null when this page was not full. */
    public SearchPoiPager createNextPager() {
        if (mPoiList.size() < mCountPerPager) {
            return null;
        }
        SearchPoiPager next = copy();
        next.mPageNum = mPageNum + 1;
        next.mPrevPager = this;
        mNextPager = next;
        return next;
    }
}
