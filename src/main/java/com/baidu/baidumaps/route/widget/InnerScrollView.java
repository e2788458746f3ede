/*
 * Lets a scroll view nested inside an outer ScrollView scroll its own content until it reaches an
 * edge, then hands the drag to the outer view. A press stops the outer view from intercepting.
 * Each move checks the scroll offset against the top and the bottom limit. Lifting the finger
 * lifts the block. Without a parent set through setParentScrollView, both touch methods act as a
 * plain ScrollView.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {

    private ScrollView parentScrollView;
    /**
     * Y of the previous touch event, set on press and after each move that this view keeps;
     * comparing it with the new y gives the drag direction.
     */
    int lastTouchY;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) return super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // save y and disable parent scroller's touch event
            lastTouchY = (int) ev.getY();
            setParentScrollAble(false);
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // enable parent scroller's touch event
            setParentScrollAble(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View view = getChildAt(0);
        if (parentScrollView != null) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int childHeight = view.getMeasuredHeight();
                int parentHeight = InnerScrollView.this.getMeasuredHeight();
                // Largest scroll offset; e.g. a 900 px child in a 600 px view can scroll 300 px.
                int maxScrollHeight = childHeight - parentHeight;
                int currY = InnerScrollView.this.getScrollY();
                int y = (int)ev.getY();
                // Finger moved down, pulling content toward the top; at offset 0 the parent may
                // take over, and returning false means this view does not consume the move.
                if (lastTouchY < y) {
                    // swipe down, check top
                    if (currY <= 0) {
                        // parent can process
                        setParentScrollAble(true);
                        return false;
                    } else {
                        setParentScrollAble(false);
                    }
                } else if (lastTouchY > y) {
                    // swipe up, check bottom
                    if (currY >= maxScrollHeight) {
                        // parent can process
                        setParentScrollAble(true);
                        return false;
                    } else {
                        setParentScrollAble(false);
                    }
                }
                lastTouchY = y;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Inverts the flag for requestDisallowInterceptTouchEvent. It needs parentScrollView to be
     * non-null, and each caller checks that first.
     */
    private void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }
}
