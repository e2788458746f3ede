package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * Base of the guidance page's sub-views: a part of the page's view tree (mRootViewGroup) that
 * shows, hides, follows the day/night style, takes data and reports to the page.
 */
public class BNBaseView {
    protected Context mContext;
    protected ViewGroup mRootViewGroup;
    protected OnRGSubViewListener mSubViewListener;
    protected boolean mIsShowing;
    protected boolean mIsDay = true;

    public BNBaseView(Context context, ViewGroup rootViewGroup) {
        this(context, rootViewGroup, null);
    }

    public BNBaseView(Context context, ViewGroup rootViewGroup, OnRGSubViewListener listener) {
        mContext = context;
        mRootViewGroup = rootViewGroup;
        mSubViewListener = listener;
        mIsDay = BNStyleManager.getDayStyle();
    }

    public void show() {
        mIsShowing = true;
    }

    public void hide() {
        mIsShowing = false;
    }

    public boolean isVisibility() {
        return mIsShowing;
    }

    public void updateStyle(boolean isDay) {
        mIsDay = isDay;
    }

    public void updateData(Bundle data) {
    }

    public void dispose() {
        mIsShowing = false;
        mSubViewListener = null;
    }
}
