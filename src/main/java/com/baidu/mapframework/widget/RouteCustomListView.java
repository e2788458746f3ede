package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of a card on the route pages; a CustomListView.
 */
public class RouteCustomListView extends CustomListView {
    public RouteCustomListView(Context context) {
        super(context);
    }

    public RouteCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
