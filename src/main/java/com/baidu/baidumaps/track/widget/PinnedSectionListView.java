/*
 * A ListView that paints a copy of the current section's header row over its top edge. The list
 * installs its own scroll listener and forwards events to the one given through
 * setOnScrollListener. On each scroll and layout, updatePinned finds the header at or above the
 * first visible row and gets its view from the adapter, reusing the old one. It measures that view
 * and works out an upward offset when the next header comes near. dispatchDraw paints it after the
 * children; a data change or a new adapter clears the pinned state so it is rebuilt.
 */
package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header rows stay at its top while their rows scroll under them; the next
 * header pushes the pinned one up. Which rows are headers the adapter says through
 * PinnedSectionListAdapter. Rows added with addHeaderView are never pinned.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that marks the view types of its header rows. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's listener; the list's real listener stays scrollWatcher, which forwards to this
     * one.
     */
    private OnScrollListener userScrollListener;
    /**
     * The adapter is kept so the data observer can be removed from it when another adapter is set.
     */
    private ListAdapter observedAdapter;
    private View pinnedView;
    /**
     * -1 while nothing is pinned.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the next header pushes the pinned one up.
     */
    private int pinnedOffset;

    private final OnScrollListener scrollWatcher = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updatePinned(firstVisibleItem, visibleItemCount);
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearPinned();
        }

        @Override
        public void onInvalidated() {
            clearPinned();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // super is called directly because the override below only stores a caller's listener.
        super.setOnScrollListener(scrollWatcher);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollWatcher);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollWatcher);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Cleared before the new adapter is used, so a view built by the old adapter is not
        // painted.
        clearPinned();
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This also runs after layout, so the header can show before any scroll.
        updatePinned(getFirstVisiblePosition(), getChildCount());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            // The header is painted at the list's padding, shifted by pinnedOffset and clipped to
            // its own size.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private void clearPinned() {
        pinnedView = null;
        pinnedPosition = -1;
        pinnedOffset = 0;
    }

    /** Pins the header of the first visible row's section, unless that header lies fully in view. */
    private void updatePinned(int first, int visibleCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0 || visibleCount == 0 || first >= adapter.getCount()) {
            clearPinned();
            return;
        }
        int section = first;
        // Walks back from the first visible row to the nearest header row; section ends at -1 if
        // there is none.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        View firstChild = getChildAt(0);
        // Nothing is pinned when no header lies above, or when the first visible row is itself a
        // header whose top has not passed the top padding.
        if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            clearPinned();
            return;
        }
        // The header view is rebuilt only when the section changes, and the old pinned view is
        // offered to the adapter for reuse.
        if (section != pinnedPosition || pinnedView == null) {
            View header = adapter.getView(section, pinnedView, this);
            measureHeader(header);
            pinnedView = header;
            pinnedPosition = section;
        }
        // the next header in view pushes the pinned one up
        pinnedOffset = 0;
        // For example, with a 40 px header and the next header row's top 25 px below the padding,
        // the offset is -15, so the pinned header's bottom meets the next one.
        for (int i = 1; i < visibleCount && i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedView.getHeight()) {
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    private void measureHeader(View header) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // The width is the list's inner width. A header whose layout params set a positive height
        // gets exactly that height; otherwise it takes its natural height.
        int width = Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), 0);
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // The view is laid out at 0,0 because dispatchDraw moves the canvas, not the view.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    private static boolean isPinned(ListAdapter adapter, int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return false;
        }
        // HeaderViewListAdapter gives rows added with addHeaderView or addFooterView a negative
        // view type, which the type >= 0 test excludes; other types are checked against the
        // wrapped adapter.
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        int type = adapter.getItemViewType(position);
        return inner instanceof PinnedSectionListAdapter && type >= 0
                && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(type);
    }
}
