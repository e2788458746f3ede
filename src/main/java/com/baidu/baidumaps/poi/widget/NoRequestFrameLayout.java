package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that can hold back layout requests while its content changes often (pictures loading,
 * the detail panel scrolling): while blocked, requestLayout only marks the view for the next
 * layout pass instead of climbing to the root. Blocked from the start: true.
 */
public class NoRequestFrameLayout extends FrameLayout {
    /** While set, layout requests stop here. */
    public boolean noRequest = true;

    public NoRequestFrameLayout(Context context) {
        super(context);
    }

    public NoRequestFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRequestFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestLayout() {
        if (noRequest) {
            forceLayout();
        } else {
            super.requestLayout();
        }
    }
}
