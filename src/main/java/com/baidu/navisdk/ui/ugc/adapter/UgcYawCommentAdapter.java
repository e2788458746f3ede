/*
 * Feeds a pager one page per point in the given list, each page built in code with two lines. The
 * first shows the position, as "2/5  road name", or "偏航点" when the point has no road name. The
 * second is a report text whose tap calls the callback. The adapter keeps every TextView of the
 * pages currently made so updateStyle can recolour them; destroyItem drops them again.
 */
package com.baidu.navisdk.ui.ugc.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.model.datastruct.UgcPointInfo;
import com.baidu.navisdk.ui.util.BNStyleManager;

import java.util.ArrayList;
import java.util.List;

/** One page per off-route point: where it was, and a button to report the road there. */
public class UgcYawCommentAdapter extends PagerAdapter {
    public interface UgcUgcYawCommentAdapterCallback {
        void onUgcRoadClick();
    }

    private final Activity mActivity;
    private final List<UgcPointInfo> mItems;
    private final int mOrientation;
    private final UgcUgcYawCommentAdapterCallback mCallback;
    private final List<TextView> mTextViews = new ArrayList<TextView>();

    public UgcYawCommentAdapter(Activity activity, List<UgcPointInfo> items, int orientation,
            UgcUgcYawCommentAdapterCallback callback) {
        mActivity = activity;
        // A null list becomes an empty one, so the pager shows no pages. A given list is used
        // directly, not copied, so it must not change without notifying the pager.
        mItems = items == null ? new ArrayList<UgcPointInfo>() : items;
        mOrientation = orientation;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page layout returned by instantiateItem is itself the key object, so the two are
        // matched by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(mActivity);
        page.setOrientation(LinearLayout.VERTICAL);
        UgcPointInfo item = mItems.get(position);
        TextView tv = new TextView(mActivity);
        tv.setText((position + 1) + "/" + mItems.size() + "  "
                + (item.mRoadName == null || item.mRoadName.length() == 0 ? "偏航点" : item.mRoadName));
        TextView report = new TextView(mActivity);
        report.setText("这里的路有问题");
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onUgcRoadClick();
                }
            }
        });
        // The views are tracked before styling so that later updateStyle calls reach them.
        // destroyItem removes them again by identity.
        mTextViews.add(tv);
        mTextViews.add(report);
        page.addView(tv);
        page.addView(report);
        container.addView(page);
        applyStyle(tv);
        applyStyle(report);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewGroup page = (ViewGroup) object;
        // Removes both child TextViews of the page from mTextViews, so updateStyle never touches
        // views of destroyed pages.
        for (int i = 0; i < page.getChildCount(); i++) {
            mTextViews.remove(page.getChildAt(i));
        }
        container.removeView(page);
    }

    private void applyStyle(TextView tv) {
        // The cl_text_a colour is resolved through BNStyleManager on every call, so updateStyle
        // applies whatever colour it returns at that moment.
        tv.setTextColor(BNStyleManager.getColor(R.color.cl_text_a));
    }

    /** Applies the current day/night text colour to the pages made. */
    public void updateStyle() {
        for (TextView tv : mTextViews) {
            applyStyle(tv);
        }
    }
}
