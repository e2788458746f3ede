/*
 * A WebView that shares vertical drags with an enclosing CustomScrollView, found by tag in the
 * activity's content view once setActivity has been called. Each touch registers this view as the
 * scroll view's inner view and continue-scroll listener. It then decides which of the two takes
 * the gesture, from the scroll view's status, this view's own scroll offset and whether the drag
 * moves downward. isContinueScroll answers the same question on the scroll view's behalf, and
 * attaching and detaching add and remove the registration.
 */
package com.baidu.baidumaps.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;

public class CustomWebView extends WebView implements CustomScrollView.ContinueScrollListener {

    /**
     * Set in init to 55dp in pixels, e.g. 110 at density 2. It is added to the scroll view's
     * innerScrollStart to give the outer offset past which this view scrolls itself.
     */
    private int scrollThreshold = 0;
    private Activity activity;
    private CustomScrollView scrollView;
    private GestureDetector gestureDetector;
    /**
     * Down time of the last accepted ACTION_DOWN, so a second delivery of the same press returns
     * false.
     */
    private long lastDownTime = 0;

    public CustomWebView(final Context context) {
        super(context);
        init();
    }

    public CustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);//关闭滚动条
        // The detector returns true only for scroll events where the finger moves downward; the
        // listener's other callbacks keep their false defaults.
        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
        scrollThreshold = ScreenUtil2.dipToPx(55, getContext());
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    private CustomScrollView getScrollView() {
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            View contentView = decorView.findViewById(android.R.id.content);
            // The lookup runs only while nothing is cached, so the found view is reused until
            // onDetachedFromWindow clears it.
            if (contentView != null && scrollView == null) {
                scrollView = (CustomScrollView) contentView.findViewWithTag(CustomScrollView.SCROLL_VIEW_TAG);
            }
        }
        return scrollView;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // With no scroll view this acts as a plain WebView; an exception from its handling is
        // caught and the event is reported unhandled.
        if (getScrollView() == null) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
            }
            return false;
        }
        if (scrollView != null) {
            scrollView.setContinueScrollListener(this);
            scrollView.setInnerView(this);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getDownTime() == lastDownTime) {
                return false;
            } else {
                lastDownTime = ev.getDownTime();
            }
        }
        // Any other status skips to the final return false and leaves the event to the parent.
        if (scrollView.getStatus() == PageScrollStatus.TOP
                || scrollView.getStatus() == PageScrollStatus.NULL
                || scrollView.getStatus() == PageScrollStatus.MID) {
            // When the page is at its top and the finger drags down, the parent may intercept and
            // the method returns false.
            if (getScrollY() == 0 && gestureDetector.onTouchEvent(ev)) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else if (scrollView.getScrollY() < scrollView.innerScrollStart + scrollThreshold
                    && !gestureDetector.onTouchEvent(ev)) {
                // When the outer offset is still below innerScrollStart plus scrollThreshold and
                // the drag is not downward, the parent may intercept and the WebView also handles
                // the event.
                scrollView.requestDisallowInterceptTouchEvent(false);
                try {
                    return super.onTouchEvent(ev);
                } catch (Exception e) {
                }
                return false;
            } else {
                // Otherwise this view owns the drag; on ACTION_UP the status is reset to NULL and
                // interception is allowed again for the next gesture.
                scrollView.requestDisallowInterceptTouchEvent(true);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollView.setStatus(PageScrollStatus.NULL);
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                try {
                    super.onTouchEvent(ev);
                } catch (Exception e) {
                }

                return true;
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {

        if (getScrollView() != null) {
            scrollView.setInnerView(this);
            scrollView.setContinueScrollListener(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getScrollView() != null) {
            scrollView.setInnerView(null);
            scrollView.setContinueScrollListener(null);
        }
        // Cleared after unregistering, so the next getScrollView call searches for the scroll view
        // again.
        this.scrollView = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isContinueScroll(MotionEvent ev) {
        if (scrollView != null) {
            // For TOP or NULL, the method returns false when the page is at its top with a
            // downward drag; otherwise it returns true once the outer offset reaches the threshold
            // or the drag is downward.
            if (scrollView.getStatus() == PageScrollStatus.TOP
                    || scrollView.getStatus() == PageScrollStatus.NULL) {
                if (getScrollY() == 0 && gestureDetector.onTouchEvent(ev)) {
                    return false;
                }
                return scrollView.getScrollY() >= scrollView.innerScrollStart + scrollThreshold
                        || gestureDetector.onTouchEvent(ev);
            } else if (scrollView.getStatus() == PageScrollStatus.MID) {
                // For MID, it returns true only when the outer offset has reached the threshold
                // and either the page is scrolled or the drag is not downward.
                return scrollView.getScrollY() >= scrollView.innerScrollStart + scrollThreshold
                        && (getScrollY() > 0 || !gestureDetector.onTouchEvent(ev));
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous position minus the current one, so it is negative when the
            // finger moves down.
            if (distanceY < 0) {
                return true;
            } else {
                return false;
            }
        }
    }

}
