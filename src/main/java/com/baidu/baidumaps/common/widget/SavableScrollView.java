package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that keeps its scroll position when its content is laid out again (for example
 * after the floor list was rebuilt): after each new layout it hands the last position to its
 * listener, which scrolls back there.
 */
public class SavableScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;
    private int savedScrollY;

    public SavableScrollView(Context context) {
        super(context);
    }

    public SavableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SavableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        savedScrollY = t;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int saved = savedScrollY;
        super.onLayout(changed, l, t, r, b);
        if (onScrollListener != null && getScrollY() != saved) {
            onScrollListener.onScroll(saved);
        }
    }
}
