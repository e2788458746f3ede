/*
 * Adapts its own OnScrollChangeListener onto CustomScrollView's. setOnScrollChangeListener wraps
 * the given listener in the parent's type, passing status changes through unchanged and scroll
 * changes on to onScroll. A null listener clears the parent's listener.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card panel of the route result pages; its listener is told of scrolls through onScroll.
 */
public class RouteCustomScrollView extends CustomScrollView {

    /** Told of each status change (onStatusChanged or onStatusChange) and each scroll. */
    public interface OnScrollChangeListener {
        /**
         * By default this passes through to onStatusChange, so an implementer may override either
         * one; overriding this without calling onStatusChange keeps the latter from being called.
         */
        default void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
            onStatusChange(oldStatus, newStatus);
        }

        default void onStatusChange(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
        }

        default void onScroll(int scrollY) {
        }
    }

    public RouteCustomScrollView(Context context) {
        super(context);
    }

    public RouteCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteCustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangeListener(final OnScrollChangeListener listener) {
        if (listener == null) {
            // The cast selects CustomScrollView's overload rather than calling this method again.
            setOnScrollChangeListener((CustomScrollView.OnScrollChangeListener) null);
            return;
        }
        setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
                listener.onStatusChanged(oldStatus, newStatus);
            }

            @Override
            public void onScrollChanged(int scrollY) {
                listener.onScroll(scrollY);
            }
        });
    }
}
