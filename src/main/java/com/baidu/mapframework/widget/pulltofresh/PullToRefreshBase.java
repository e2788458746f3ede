package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view that refreshes when pulled at its start or end: it holds the refreshable view between a
 * header and a footer LoadingLayout, and tells the listener which end was pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told which end of the view was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final StateModeInfo.Mode mode;
    private LoadingLayout header;
    private LoadingLayout footer;
    private OnRefreshListener2<T> listener;
    private boolean refreshing = false;

    public PullToRefreshBase(Context context, AttributeSet attrs, StateModeInfo.Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode == null ? StateModeInfo.Mode.PULL_FROM_START : mode;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public StateModeInfo.Mode getMode() {
        return mode;
    }

    public void setHeaderLayout(LoadingLayout layout) {
        if (header != null) {
            removeView(header);
        }
        header = layout;
        if (layout != null && mode.showHeaderLoadingLayout()) {
            addView(layout, 0);
        }
    }

    public void setFooterLayout(LoadingLayout layout) {
        if (footer != null) {
            removeView(footer);
        }
        footer = layout;
        if (layout != null && mode.showFooterLoadingLayout()) {
            addView(layout);
        }
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * A pull at the start (fromStart) or end went far enough: the matching layout shows it is
     * refreshing and the listener is told.
     */
    protected void onPulled(boolean fromStart) {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        LoadingLayout layout = fromStart ? header : footer;
        if (layout != null) {
            layout.refreshing();
        }
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        if (header != null) {
            header.reset();
        }
        if (footer != null) {
            footer.reset();
        }
    }
}
