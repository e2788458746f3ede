/*
 * Keeps the guidance page's view flags in one lazily created instance, and destory drops it so the
 * next getInstance starts again from the defaults. Most setters only record state. setOrientation
 * also stores the orientation in RGCacheStatus.sOrientation. requestShowExpendView keeps the open
 * expanded-view type and the fellow group strip in step. Calls on the fellow view happen only
 * after setFellowView has handed one in, but the flags change either way.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.content.res.Configuration;

import com.baidu.navisdk.fellow.ui.FellowControlView;
import com.baidu.navisdk.fellow.ui.FellowOrientationAdapter;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;

/**
 * The state of the guidance page's views: menu, enlarged road map, expanded views, the fellow
 * (group voice) panel and its tips, and the screen orientation.
 */
public class RGViewController {
    private static RGViewController sInstance;

    private boolean mMenuVisible;
    private boolean mEnlargeRoadMapShown;
    private boolean mAllViewsHidden;
    private FellowControlView mFellowView;
    private boolean mFellowGroupInfoShown;
    private boolean mIsFellowTipsShow;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * -1 means no expanded view is open.
     */
    private int mExpendViewType = -1;

    public static synchronized RGViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGViewController();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        // Landscape is cached as 2 and any other value as 1, so ORIENTATION_PORTRAIT (1) and
        // ORIENTATION_UNDEFINED (0) both give 1.
        RGCacheStatus.sOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public boolean isMenuVisible() {
        return mMenuVisible;
    }

    public void setMenuVisible(boolean visible) {
        mMenuVisible = visible;
    }

    public void hideAllViews() {
        mAllViewsHidden = true;
        // Hiding all views also closes the menu, and showAllViews does not reopen it.
        mMenuVisible = false;
    }

    public void showAllViews() {
        mAllViewsHidden = false;
    }

    public boolean isAllViewsHidden() {
        return mAllViewsHidden;
    }

    public void showEnlargeRoadMap() {
        mEnlargeRoadMapShown = true;
    }

    public void hideEnlargeRoadMapAnimation() {
        mEnlargeRoadMapShown = false;
        // Hiding the enlarged map also clears the all-hidden flag, so views hidden before it count
        // as shown again.
        mAllViewsHidden = false;
    }

    public boolean isEnlargeRoadMapShown() {
        return mEnlargeRoadMapShown;
    }

    /**
     * Opens (show) or closes the expanded view of that type; only one shows at a time. Type 5 is
     * the group voice's group strip.
     */
    public void requestShowExpendView(int type, boolean show) {
        if (show) {
            mExpendViewType = type;
        } else if (mExpendViewType == type) {
            mExpendViewType = -1;
        }
        if (type == 5 && show) {
            showFellowGroupInfoView();
        } else if (type == 5 || (show && mFellowGroupInfoShown)) {
            mFellowGroupInfoShown = false;
            // The flag is cleared even when no fellow view has been handed in.
            if (mFellowView != null) {
                mFellowView.hideFellowGroupInfoView();
            }
        }
    }

    public int getExpendViewType() {
        return mExpendViewType;
    }

    /** The group voice (fellow) view of the guidance page, while there is one. */
    public void setFellowView(FellowControlView view) {
        mFellowView = view;
    }

    /** Whether group voice is on. */
    public boolean getFellowStatus() {
        // The status is read from FellowOrientationAdapter each time and is not kept here.
        return FellowOrientationAdapter.getInstance().getFellowOpenStatus();
    }

    public void showFellowGroupInfoView() {
        mFellowGroupInfoShown = true;
        if (mFellowView != null) {
            mFellowView.showFellowGroupInfoView();
        }
    }

    public boolean isFellowGroupInfoShown() {
        return mFellowGroupInfoShown;
    }

    /** Leaves group voice. */
    public void closeFellow() {
        // Closing fellow does not reset mExpendViewType, so a type 5 stays recorded until it is
        // closed or replaced.
        mIsFellowTipsShow = false;
        mFellowGroupInfoShown = false;
        if (mFellowView != null) {
            mFellowView.hide();
        }
    }

    public boolean ismIsFellowTipsShow() {
        return mIsFellowTipsShow;
    }

    public void setmIsFellowTipsShow(boolean show) {
        mIsFellowTipsShow = show;
    }

    public void hideFellowTips() {
        mIsFellowTipsShow = false;
    }
}
