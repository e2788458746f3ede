/*
 * Wraps one full-size ListView and turns two gestures into listener calls. A downward drag that
 * starts at the list's top calls onPullDownToRefresh, and scrolling that settles with the last row
 * visible calls onPullUpToRefresh. Both share one refreshing flag, so after either call further
 * pulls are ignored until the owner calls onRefreshComplete. Touches are only watched, never
 * taken.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list that asks for a refresh when pulled down at its top (refresh) or scrolled to its end (more).
 */
public class PullToRefreshBase extends LinearLayout {
    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshBase view);

        void onPullUpToRefresh(PullToRefreshBase view);
    }

    private final ListView listView;
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * Y of the touch-down when it started at the top; -1 means no pull is being tracked.
     */
    private float downY = -1;
    static final int PULL_DISTANCE = 120;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int state) {
                // An empty list never asks for more.
                if (state == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    pullUp();
                }
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    /** A downward drag of PULL_DISTANCE px that starts with the list at its top pulls down. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at y=300, then a move to y=421 is 121 px further and fires.
                // Resetting downY first makes one drag fire only once.
                if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
                    downY = -1;
                    pullDown();
                }
                break;
            default:
                break;
        }
        // Returning false leaves every event to the list, so it keeps scrolling normally.
        return false;
    }

    private boolean atTop() {
        // An empty list counts as at the top; otherwise item 0 must be first and not scrolled
        // partly above the edge.
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
    }

    public void pullDown() {
        if (listener != null && !refreshing) {
            refreshing = true;
            listener.onPullDownToRefresh(this);
        }
    }

    public void pullUp() {
        if (listener != null && !refreshing) {
            refreshing = true;
            listener.onPullUpToRefresh(this);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
