package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of a card on the bus line detail page; a CustomListView.
 */
public class PoiLineDetailCustomListView extends CustomListView {
    public PoiLineDetailCustomListView(Context context) {
        super(context);
    }

    public PoiLineDetailCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiLineDetailCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
