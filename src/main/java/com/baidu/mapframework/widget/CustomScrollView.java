package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A card panel over the map: a blank strip (the map shows through it) above the content views.
 * The panel rests at one of three scroll positions, TOP (content over the whole page), MID and
 * BOTTOM (content low on the page); a drag that ends between them snaps to the nearest. An
 * inner scrolling view (setInnerView) gets the drag while the ContinueScrollListener says so.
 */
public class CustomScrollView extends ScrollView {
    public static final String SCROLL_VIEW_TAG = "custom_scroll_view";

    /** Told of each status change and each scroll. */
    public interface OnScrollChangeListener {
        void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus);

        default void onScrollChanged(int scrollY) {
        }
    }

    /** The same listener, told of scrolls through onScrolled. */
    public interface ScrollListener extends OnScrollChangeListener {
        void onScrolled(int scrollY);

        @Override
        default void onScrollChanged(int scrollY) {
            onScrolled(scrollY);
        }
    }

    /** The same listener, told through onScrollStatusChanged and onScrolled. */
    public interface CustomOnScrollChangeListener extends OnScrollChangeListener {
        void onScrollStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus);

        void onScrolled(int scrollY);

        @Override
        default void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
            onScrollStatusChanged(oldStatus, newStatus);
        }

        @Override
        default void onScrollChanged(int scrollY) {
            onScrolled(scrollY);
        }
    }

    /** The same listener, told through onScrollStatusChanged and onScroll. */
    public interface OnScrollStatusListener extends OnScrollChangeListener {
        void onScrollStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus);

        void onScroll(int scrollY);

        @Override
        default void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
            onScrollStatusChanged(oldStatus, newStatus);
        }

        @Override
        default void onScrollChanged(int scrollY) {
            onScroll(scrollY);
        }
    }

    /** Says whether the inner view has the drag (false) or the panel goes on scrolling (true). */
    public interface ContinueScrollListener {
        boolean isContinueScroll(MotionEvent ev);
    }

    /** Scroll at which the panel reaches TOP: titles switch there and an inner view scrolls on. */
    public int topScrollThreshold = 0;
    public int titleSwitchScrollY = 0;
    public int titleThreshold = 0;
    public int innerScrollStart = 0;
    /** Scroll past which the map behind zooms in: MID, or half way to TOP without MID. */
    public int zoomThreshold = 0;
    /** Gap kept between the page top and the content at TOP: the panel stops this much short. */
    public int topOffset = 0;

    private final LinearLayout contentLayout;
    private final View blankView;
    private PageScrollStatus status = PageScrollStatus.NULL;
    /** Scroll position of TOP, MID and BOTTOM; -1 when the panel has no such status. */
    private final int[] positions = {-1, -1, 0};
    private OnScrollChangeListener onScrollChangeListener;
    private OnScrollChangeListener customOnScrollChangeListener;
    private ContinueScrollListener continueScrollListener;
    private View innerView;
    private boolean innerDragging = false;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTag(SCROLL_VIEW_TAG);
        setVerticalScrollBarEnabled(false);
        setFillViewport(true);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        blankView = new View(context);
        contentLayout.addView(blankView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(contentLayout, -1, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Height of the blank strip above the content. */
    public void setBlankHeight(int height) {
        ViewGroup.LayoutParams params = blankView.getLayoutParams();
        params.height = height;
        blankView.setLayoutParams(params);
    }

    public void addContentView(View view) {
        contentLayout.addView(view);
    }

    /** Adds view at index among the content views (the blank strip is not counted). */
    public void addContentView(View view, int index) {
        contentLayout.addView(view, index + 1);
    }

    /** Scroll positions of TOP, MID and BOTTOM. */
    public void setStatusPositions(int top, int mid, int bottom) {
        positions[0] = top;
        positions[1] = mid;
        positions[2] = bottom;
        topScrollThreshold = top;
        titleSwitchScrollY = top;
        titleThreshold = top;
        innerScrollStart = top;
        zoomThreshold = mid >= 0 ? mid : (top + bottom) / 2;
    }

    public void setStatusHeights(int top, int mid, int bottom) {
        setStatusPositions(top, mid, bottom);
    }

    public void setStatusOffsets(int top, int mid, int bottom) {
        setStatusPositions(top, mid, bottom);
    }

    /** A panel with TOP and BOTTOM only. */
    public void setStatusHeight(int top, int bottom) {
        setStatusPositions(top, -1, bottom);
    }

    public void setScrollHeights(int top, int bottom) {
        setStatusPositions(top, -1, bottom);
    }

    public void setScrollRange(int top, int bottom) {
        setStatusPositions(top, -1, bottom);
    }

    public PageScrollStatus getStatus() {
        return status;
    }

    public void setStatus(PageScrollStatus status) {
        this.status = status;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    public void setCustomOnScrollChangeListener(OnScrollChangeListener listener) {
        customOnScrollChangeListener = listener;
    }

    public void setContinueScrollListener(ContinueScrollListener listener) {
        continueScrollListener = listener;
    }

    /** A scrolling view inside the content that takes the drag when it wants it. */
    public void setInnerView(View view) {
        innerView = view;
    }

    /** Moves to status at once (animate smooth-scrolls) and tells the listeners when it changed. */
    public void updateStatus(final PageScrollStatus newStatus, boolean animate) {
        int y = positionOf(newStatus);
        PageScrollStatus old = status;
        status = newStatus;
        if (y >= 0) {
            if (animate) {
                smoothScrollTo(0, y);
            } else {
                scrollTo(0, y);
            }
        }
        if (old != newStatus) {
            notifyStatus(old, newStatus);
        }
    }

    /** Scrolls to status; the same as updateStatus. */
    public void scrollToStatus(PageScrollStatus newStatus, boolean animate) {
        updateStatus(newStatus, animate);
    }

    private int positionOf(PageScrollStatus s) {
        switch (s) {
            case TOP:
                return positions[0] < 0 ? -1 : Math.max(positions[0] - topOffset, 0);
            case MID:
                return positions[1];
            case BOTTOM:
                return positions[2];
            default:
                return -1;
        }
    }

    private void notifyStatus(PageScrollStatus old, PageScrollStatus newStatus) {
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onStatusChanged(old, newStatus);
        }
        if (customOnScrollChangeListener != null) {
            customOnScrollChangeListener.onStatusChanged(old, newStatus);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(t);
        }
        if (customOnScrollChangeListener != null) {
            customOnScrollChangeListener.onScrollChanged(t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (innerView != null && continueScrollListener != null
                && ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            innerDragging = !continueScrollListener.isContinueScroll(ev);
            if (innerDragging) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            innerDragging = false;
            snapToNearest();
        }
        return handled;
    }

    /** The status whose position is nearest the current scroll. */
    private void snapToNearest() {
        PageScrollStatus[] all = {PageScrollStatus.TOP, PageScrollStatus.MID, PageScrollStatus.BOTTOM};
        PageScrollStatus nearest = null;
        int best = Integer.MAX_VALUE;
        for (PageScrollStatus s : all) {
            int y = positionOf(s);
            if (y >= 0 && Math.abs(y - getScrollY()) < best) {
                best = Math.abs(y - getScrollY());
                nearest = s;
            }
        }
        if (nearest != null) {
            updateStatus(nearest, true);
        }
    }
}
