/*
 * Holds two flags in one lazily created, process-wide instance that callers share through
 * getInstance. The first says whether park suggestions may show and starts true. The second says
 * whether their search has finished and starts false. The setters overwrite the flags without
 * checks.
 */
package com.baidu.navisdk.ui.routeguide.model;

/** Whether the car parks near the destination may show, and whether their search is done. */
public class RGParkPointModel {
    private static RGParkPointModel sInstance;
    private boolean mCanParkPoiShow = true;
    private boolean mDoneWithParkSearch;

    /**
     * Synchronized so that concurrent first calls create a single instance. The flag accessors
     * themselves take no lock.
     */
    public static synchronized RGParkPointModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGParkPointModel();
        }
        return sInstance;
    }

    public boolean isCanParkPoiShow() {
        return mCanParkPoiShow;
    }

    public void setCanParkPoiShow(boolean canShow) {
        mCanParkPoiShow = canShow;
    }

    public boolean isDoneWithParkSearch() {
        return mDoneWithParkSearch;
    }

    public void setDoneWithParkSearch(boolean done) {
        mDoneWithParkSearch = done;
    }
}
