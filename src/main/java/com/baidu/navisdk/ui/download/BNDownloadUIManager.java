/*
 * Builds the offline data page in code as one shared instance: a back button, a title and a list
 * of packages from the offline data manager, one button each. createView must run before getView
 * returns anything. fillList fills the list from the manager's current items and can run again on
 * a configuration change. The day or night style is remembered in mDay, so a view built later
 * takes the last style. destroyView detaches and drops the views but keeps the instance.
 */
package com.baidu.navisdk.ui.download;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;

import java.util.List;

/**
 * The offline navigation data page: a back button, the title and the packages the data manager
 * offers, each with a download button.
 */
public class BNDownloadUIManager {
    private static BNDownloadUIManager sInstance;

    private LinearLayout mRootView;
    private LinearLayout mListView;
    private View.OnClickListener mBackListener;
    private boolean mDay = true;

    /**
     * The activity is only checked for null and never stored. Any non-null activity returns the
     * same instance, and a null one returns null without creating anything.
     */
    public static synchronized BNDownloadUIManager getInstance(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new BNDownloadUIManager();
        }
        return sInstance;
    }

    public boolean isViewCreated() {
        return mRootView != null;
    }

    public void createView(Activity activity) {
        mRootView = new LinearLayout(activity);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(activity);
        back.setText("返回");
        // The back listener is read at click time, so setBackBtnOnClickListener may be called
        // before or after createView.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onClick(v);
                }
            }
        });
        TextView title = new TextView(activity);
        title.setText("离线导航数据");
        mListView = new LinearLayout(activity);
        mListView.setOrientation(LinearLayout.VERTICAL);
        mRootView.addView(back);
        mRootView.addView(title);
        mRootView.addView(mListView);
        // fillList needs mListView, so it must run after the list layout is made. updateStyle runs
        // last so the new root takes the remembered style.
        fillList(activity);
        updateStyle(mDay);
    }

    private void fillList(Activity activity) {
        // Old rows are cleared first so a refill does not duplicate them.
        mListView.removeAllViews();
        List<BNOfflineDataManager.DataItem> items = BNOfflineDataManager.getInstance().getDataItems();
        if (items.isEmpty()) {
            TextView empty = new TextView(activity);
            empty.setText("暂无可下载的离线数据");
            mListView.addView(empty);
            return;
        }
        for (final BNOfflineDataManager.DataItem item : items) {
            Button b = new Button(activity);
            // Size is shifted right by 20, which divides by 1,048,576 and rounds down; for example
            // 5,767,168 becomes "5M". A downloaded item shows a mark instead of its size.
            b.setText(item.mName + (item.mDownloaded ? "（已下载）" : "  " + (item.mSize >> 20) + "M"));
            // Downloaded items stay listed but cannot be clicked again.
            b.setEnabled(!item.mDownloaded);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler captures its own item, so the click asks the manager to
                    // download that item's id.
                    BNOfflineDataManager.getInstance().downloadProvinceData(item.mId);
                }
            });
            mListView.addView(b);
        }
    }

    public View getView() {
        return mRootView;
    }

    /** Detaches the view from a parent it still has (from an earlier page). */
    public void remmoveParentView() {
        if (mRootView != null && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        mBackListener = listener;
    }

    public void updateStyle(boolean isDay) {
        mDay = isDay;
        if (mRootView != null) {
            // Day uses white; night uses the fixed dark grey. Before createView only mDay changes.
            mRootView.setBackgroundColor(isDay ? Color.WHITE : Color.rgb(0x20, 0x24, 0x2B));
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the rows with the root's own context. Without a view, or when that context is
        // not an activity, nothing happens.
        if (mRootView != null && mRootView.getContext() instanceof Activity) {
            fillList((Activity) mRootView.getContext());
        }
    }

    public void destroyView() {
        // The view is detached before the references are dropped, so isViewCreated is false
        // afterwards. mDay is kept for the next createView.
        remmoveParentView();
        mRootView = null;
        mListView = null;
        mBackListener = null;
    }
}
