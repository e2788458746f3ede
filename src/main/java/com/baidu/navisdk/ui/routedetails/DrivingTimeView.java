package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * How long a route takes by departure time: a title and the chart of the "times" (seconds) the
 * planner's drive info holds for it.
 */
public class DrivingTimeView extends LinearLayout {
    private final int mRouteIndex;

    public DrivingTimeView(Activity activity, int routeIndex, Bundle driveInfo) {
        super(activity);
        mRouteIndex = routeIndex;
        setOrientation(VERTICAL);
        TextView title = new TextView(activity);
        title.setText("不同出发时间的耗时");
        addView(title);
        int[] times = driveInfo == null ? null : driveInfo.getIntArray("times");
        if (times != null && times.length > 0) {
            addView(new DrivingTimeCoordinate(activity, times));
        }
    }

    public int getRouteIndex() {
        return mRouteIndex;
    }
}
