/*
 * Adds a hidden horizontal panel to the parent at construction, holding a back label, previous and
 * next buttons and a step text. show and hide toggle its visibility, and dispose detaches it. The
 * step list is read once from the engine's "RoutePlanModel" when the object is made, so later
 * route changes are not seen. requestToShowItem clamps an index into that list, stores it as the
 * current step and writes its text. The two buttons call it with the current index minus or plus
 * one.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;

import java.util.ArrayList;

/**
 * Browses the steps of the planned route one at a time (previous / next), over the page's view;
 * in landscape its back view leaves the browsing.
 */
public class RGMMRouteItemView {
    private final Activity mActivity;
    private final ViewGroup mParent;
    private final OnRGSubViewListener mListener;
    private final int mOrientation;
    private final LinearLayout mPanel;
    private final TextView mStepView;
    private final TextView mBackView;
    /**
     * Never null after the constructor: a missing model or missing node data gives an empty list,
     * and requestToShowItem then just clears the text.
     */
    private ArrayList<RoutePlanResultItem> mItems;
    /**
     * Starts at 0 and changes only through requestToShowItem on a non-empty list. The step text
     * stays blank until that is first called.
     */
    private int mCurItem;

    public RGMMRouteItemView(Activity activity, ViewGroup parent, OnRGSubViewListener listener, int orientation) {
        mActivity = activity;
        mParent = parent;
        mListener = listener;
        mOrientation = orientation;
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        mItems = model == null ? null : model.getRouteNodeData();
        if (mItems == null) {
            mItems = new ArrayList<RoutePlanResultItem>();
        }
        mPanel = new LinearLayout(activity);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        mBackView = new TextView(activity);
        mBackView.setText("返回");
        Button prev = new Button(activity);
        prev.setText("上一步");
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestToShowItem(mCurItem - 1);
            }
        });
        mStepView = new TextView(activity);
        Button next = new Button(activity);
        next.setText("下一步");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestToShowItem(mCurItem + 1);
            }
        });
        mPanel.addView(mBackView);
        mPanel.addView(prev);
        mPanel.addView(mStepView);
        mPanel.addView(next);
        // The panel starts hidden, so show must be called to display it. Without a parent it is
        // never attached, and show then has no visible effect.
        mPanel.setVisibility(View.GONE);
        if (mParent != null) {
            mParent.addView(mPanel);
        }
    }

    public void show() {
        mPanel.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mPanel.setVisibility(View.GONE);
    }

    /** Shows the step at that index (kept within the route's steps). */
    public void requestToShowItem(int index) {
        // With no steps the text is cleared and mCurItem keeps its old value.
        if (mItems.isEmpty()) {
            mStepView.setText("");
            return;
        }
        // With 5 steps, index -1 becomes 0 and index 7 becomes 4. So previous on the first step,
        // or next on the last, redraws the same step.
        mCurItem = Math.max(0, Math.min(index, mItems.size() - 1));
        RoutePlanResultItem item = mItems.get(mCurItem);
        // The text is 1-based: mCurItem 2 of 5 on road "R" shows "3/5  R" followed by the
        // description. A null road name or description is left out.
        mStepView.setText((mCurItem + 1) + "/" + mItems.size() + "  "
                + (item.mRoadName == null ? "" : item.mRoadName)
                + (item.mDescription == null ? "" : " " + item.mDescription));
    }

    public int getCurShowingItem() {
        return mCurItem;
    }

    /** The view that leaves the browsing; only landscape has one of its own. */
    public View getBackView() {
        // Portrait returns null, so callers must handle null. mBackView stays inside the panel in
        // both orientations.
        return mOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? mBackView : null;
    }

    /**
     * Only detaches the panel from the parent. The step list and mCurItem are kept.
     */
    public void dispose() {
        if (mParent != null) {
            mParent.removeView(mPanel);
        }
    }
}
