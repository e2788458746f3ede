/*
 * Shows one of the car parks found near the destination, taken once at construction from the POI
 * search model. setCurrentItem picks which park fills the name and info texts. Tapping the name
 * toggles the info text and tells the listener. "Go here" asks the guidance engine to plan to the
 * shown park's guide point, and calls startCalcRoute only if the engine accepted it.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;

import java.util.ArrayList;

/**
 * The car parks near the destination, one at a time: name, distance, free places; "go here" plans
 * the route to the shown park instead of the destination.
 */
public class ParkDetailView extends LinearLayout {
    public interface IParkDetailViewListener {
        void startCalcRoute();

        void infoLayoutShow();

        void infoLayoutHide();
    }

    private final IParkDetailViewListener mListener;
    private final TextView mNameView;
    private final TextView mInfoView;
    private final ArrayList<SearchParkPoi> mParks;
    /**
     * Starts at 0, but the texts stay empty until setCurrentItem is called.
     */
    private int mCurrentIndex;
    private boolean mInfoShown;

    public ParkDetailView(Activity activity, boolean inGuide, IParkDetailViewListener listener) {
        super(activity);
        mListener = listener;
        setOrientation(VERTICAL);
        PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        ArrayList<SearchParkPoi> parks = model == null ? null : model.getSearchParkPoi();
        // A missing model or list becomes an empty list. getCurrentPark then returns null, and
        // setCurrentItem ignores every index.
        mParks = parks == null ? new ArrayList<SearchParkPoi>() : parks;
        mNameView = new TextView(activity);
        mInfoView = new TextView(activity);
        mNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the info text between shown and gone and reports the new state,
                // so show and hide calls alternate.
                mInfoShown = !mInfoShown;
                mInfoView.setVisibility(mInfoShown ? VISIBLE : GONE);
                if (mListener != null) {
                    if (mInfoShown) {
                        mListener.infoLayoutShow();
                    } else {
                        mListener.infoLayoutHide();
                    }
                }
            }
        });
        Button go = new Button(activity);
        go.setText("去这里");
        go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchParkPoi park = getCurrentPark();
                // Short-circuit: with no park the engine is not called, and startCalcRoute runs
                // only when the engine returns true and a listener exists.
                if (park != null && RGEngineControl.getInstance().setEndPtToCalcRoute(park.mGuidePoint)
                        && mListener != null) {
                    mListener.startCalcRoute();
                }
            }
        });
        mInfoView.setVisibility(GONE);
        addView(mNameView);
        addView(mInfoView);
        addView(go);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public SearchParkPoi getCurrentPark() {
        return mCurrentIndex >= 0 && mCurrentIndex < mParks.size() ? mParks.get(mCurrentIndex) : null;
    }

    /** Shows the park at that index of the found parks. */
    public void setCurrentItem(int index) {
        // An out-of-range index leaves the current index and the texts as they were.
        if (index < 0 || index >= mParks.size()) {
            return;
        }
        mCurrentIndex = index;
        SearchParkPoi p = mParks.get(index);
        // A park without a name shows the generic park label.
        mNameView.setText(p.mName == null ? "停车场" : p.mName);
        StringBuilder sb = new StringBuilder();
        sb.append("距终点").append(p.mDistance).append("米");
        // Free places appear only when the left count is at least 0 and the total is positive. For
        // example, 350 m, 12 left of 80 gives "距终点350米  空位12/80".
        if (p.mLeftCnt >= 0 && p.mTotalCnt > 0) {
            sb.append("  空位").append(p.mLeftCnt).append("/").append(p.mTotalCnt);
        }
        if (p.mAddress != null) {
            // The address, when present, goes on its own second line.
            sb.append('\n').append(p.mAddress);
        }
        mInfoView.setText(sb.toString());
    }
}
