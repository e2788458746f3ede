package com.baidu.baidumaps.route.bus.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The time line of one bus plan inside a page of the plan pager: the page scrolls, so the list
 * shows all its rows at their full height. Rows are laid out to the width of the activity's
 * window when the parent leaves the width open.
 */
public class RouteResultTimeLineListView extends ListView {
    private Activity activity;

    public RouteResultTimeLineListView(Context context) {
        super(context);
    }

    public RouteResultTimeLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && activity != null) {
            int width = activity.getWindow().getDecorView().getWidth();
            if (width == 0) {
                width = activity.getResources().getDisplayMetrics().widthPixels;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        // The largest height a measure spec holds: every row is laid out, none scrolls.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
