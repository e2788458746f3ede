package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can hold back layout requests while its content changes often (pictures loading,
 * the detail panel scrolling): while blocked, requestLayout only marks the view for the next
 * layout pass instead of climbing to the root. Blocked from the start: false.
 */
public class NoRequestRelativeLayout extends RelativeLayout {
    /** While set, layout requests stop here. */
    public boolean noRequest = false;

    public NoRequestRelativeLayout(Context context) {
        super(context);
    }

    public NoRequestRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRequestRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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
