package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * The header or footer of a pull-to-refresh view: it shows the pull, release and refreshing
 * states, and for paged lists the current page of the total.
 */
public abstract class LoadingLayout extends FrameLayout {
    protected int curpage = 1;
    protected int totalPages = 1;
    protected PullToRefreshBase.OnRefreshListener2<?> mOnRefreshListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    /**
     * Builds the layout from layoutId.
     */
    public LoadingLayout(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<?> listener) {
        mOnRefreshListener = listener;
    }

    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }

    public void setTotalPageText(int totalPages) {
        this.totalPages = totalPages;
    }

    /** How far the view is pulled, 0 to 1 and beyond. */
    public abstract void onPullY(float scale);

    public abstract void pullToRefresh();

    public abstract void refreshing();

    public abstract void releaseToRefresh();

    public abstract void reset();

    public abstract void setUseCustomLabel(boolean useCustomLabel);

    public abstract void setPullLabel(CharSequence label);

    public abstract void setRefreshingLabel(CharSequence label);

    public abstract void setReleaseLabel(CharSequence label);

    public abstract void setSubHeaderText(CharSequence text);
}
