/*
 * A ListView that measures itself tall enough for every row, for use inside a scrolling parent,
 * and hides the soft keyboard when a touch starts on it. The activity used for the keyboard must
 * be given through setActivity; without it, touches behave as in a plain ListView.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

/**
 * A list inside a CustomScrollView card: it is as tall as all its rows, so it scrolls with the
 * card instead of by itself. Touching it closes the soft keyboard of its activity.
 */
public class CustomListView extends ListView {
    public static final String TAG = "custom_list_view";

    private Activity activity;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Tagged with TAG so the list can be found with findViewWithTag.
        setTag(TAG);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure all rows and report their total height;
        // the shift by 2 keeps the size clear of the two top bits, which hold the measure mode.
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The keyboard is closed only at the first touch of a gesture, and only when an activity
        // was set and some view has focus.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && activity != null) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The event still goes to ListView, so closing the keyboard does not change whether the
        // list takes the touch.
        return super.onInterceptTouchEvent(ev);
    }
}
