package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A table of word buttons laid out in rows of weightSum weight units; subclasses draw the rows
 * and the lines between them.
 */
public abstract class TableC extends TableLayout {
    protected Context mContext;
    protected View.OnClickListener mNearbySearchListener;
    protected String btnTitle;
    protected int primarycolorId;
    /** The row being filled and the weight it holds so far. */
    protected TableRow row;
    protected int weight;
    protected int weightSum = 4;

    public TableC(Context context) {
        super(context);
        mContext = context;
    }

    public TableC(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /** Each word button gets this listener when it is created. */
    public void setOnNearbySearchListener(View.OnClickListener listener) {
        mNearbySearchListener = listener;
    }

    public abstract void drawTable();

    /** A divider between two buttons of the current row. */
    protected abstract void drawVline();

    /** A divider between two rows. */
    protected abstract void drawHline();

    protected int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
