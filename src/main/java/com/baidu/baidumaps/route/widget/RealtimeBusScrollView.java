/*
 * A ScrollView that acts as a two-position panel over a map, resting at scroll 0 (BOTTOM) or at
 * topScrollY (TOP). While at BOTTOM, both touch methods refuse touches that land on the first view
 * inside the child LinearLayout, so those touches go elsewhere. Other gestures scroll normally
 * while velocity is tracked. On release or cancel, resolveStatus picks the new state from speed
 * and offset, and setStatus scrolls there and notifies the listener. initScrollPositions derives
 * the positions and thresholds from the screen height.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.baidumaps.common.util.ScreenUtil2;

/**
 * Should contains a child LinearLayout, which holds all the views.
 *
 */
public class RealtimeBusScrollView extends ScrollView {

    /**
     * NULL matches no branch: resolveStatus returns BOTTOM for it and setStatus does not scroll.
     */
    public enum Status {
        BOTTOM,
        TOP,
        NULL
    }

    public RealtimeBusScrollView(Context context) {
        this(context, null);
    }

    public RealtimeBusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollPositions(context);
    }

    /**
     * Strip cut off the bottom of the map view's hit area in isYInView, so touches in that lower
     * strip count as off the map.
     */
    public void setScrollUpHeight(int scrollUpHeight) {
        this.scrollUpHeight = scrollUpHeight;
    }

    /**
     * For example, take a 1920 px screen, 150 dp as 450 px and a 75 px status bar: topScrollY is
     * 1395. With 50 dp as 150 px, expanding needs a scroll past 150, and staying expanded needs at
     * least 1245.
     */
    public void initScrollPositions(Context context) {
        int screenHeight =  ScreenUtil2.getScreenHeight(context);
        bottomScrollY = 0;
        topScrollY = screenHeight - ScreenUtil2.dipToPx(150 , context) - ScreenUtil2.getStatusBarHeight(context);
        expandThreshold = ScreenUtil2.dipToPx(50, context);
        collapseThreshold = topScrollY - ScreenUtil2.dipToPx(50, context);
    }

    /**
     *  1. 当前状态为 Status.BOTTOM  而且 触摸点在 mapPanel上, 则"让下层的地图控制"。
     *  2. 其他的按当前ScrollView继续执行。
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ViewConfiguration.get(getContext());
        // Cap passed to computeCurrentVelocity on release.
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();

        // Have slide fling?
        Boolean isChildFling ;
        // The child must be a LinearLayout; its first view is the area tested as the map.
        if (((LinearLayout) this.getChildAt(0)).getChildAt(0) == null) {
            isChildFling = false;
        } else {
            isChildFling = isTouchOnMap(
                    ev, ((LinearLayout) this.getChildAt(0)).getChildAt(0));
        }
        // Returning false at BOTTOM declines the event, so this view neither scrolls nor tracks
        // it.
        if (isChildFling && status == Status.BOTTOM) {
            return false;
        }

        trackVelocity(ev);
        boolean allowed = false;
        // On release or cancel the ScrollView's own fling is skipped, and the panel snaps to a
        // state. The velocity is in px per second, capped at the system maximum.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            final VelocityTracker verTracker = velocityTracker;
            verTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            final int initialVelocity = (int) verTracker.getYVelocity();
            setStatus(resolveStatus(initialVelocity, getScrollY()), true);
            recycleVelocityTracker();
            allowed = true;
        } else {
            allowed = super.onTouchEvent(ev);
        }
        return allowed;
    }

    /**
     * From BOTTOM, an upward fling faster than 1000 px/s (e.g. -1500) or an offset beyond
     * expandThreshold gives TOP. From TOP, the panel stays only if velocity is at most 1000 and
     * the offset is at least collapseThreshold. E.g. releasing at 1300 with velocity 200 stays
     * TOP, while releasing at 1200 collapses.
     */
    private Status resolveStatus(int initialVelocity, int currentScrollY) {
        Status newStatus = Status.BOTTOM;
        switch (status) {
            case BOTTOM:
                if ((initialVelocity < 0 && Math.abs(initialVelocity) > 1000) || currentScrollY > expandThreshold) {
                    return Status.TOP;
                }
                return Status.BOTTOM;

            case TOP:
                if (initialVelocity <= 1000 && currentScrollY >= collapseThreshold) {
                    return Status.TOP;
                }
                return Status.BOTTOM;

            default:
                return newStatus;
        }
    }

    /**
     * Same map test as onTouchEvent; returning false leaves the event to the children instead of
     * taking it for scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isChildFling ;
        if (((LinearLayout) this.getChildAt(0)).getChildAt(0) == null) {
            isChildFling = false;
        } else {
            isChildFling = this.isTouchOnMap(ev, ((LinearLayout) this.getChildAt(0)).getChildAt(0));
        }
        if (isChildFling && status == Status.BOTTOM) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Obtained on the first tracked event and recycled after each release or cancel, so each
     * gesture starts with a fresh tracker.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private boolean isTouchOnMap(MotionEvent ev, View view) {
        boolean isChildFling;
        // UP and CANCEL never count as on the map, so a release or cancel always reaches the
        // snapping in onTouchEvent.
        isChildFling = isYInView(ev.getY(), view) && ev.getAction() != MotionEvent.ACTION_UP
                && ev.getAction() != MotionEvent.ACTION_CANCEL;
        return isChildFling;
    }

    /**
     * Both bounds are strict. E.g. a rect from 0 to 800 with scrollUpHeight 200 accepts y only
     * between 0 and 600, excluding both ends.
     */
    private boolean isYInView(float y, View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return y > rect.top && y < rect.bottom - scrollUpHeight;
    }

    /**
     * The listener is told before scrolling, even when the status does not change; animate false
     * jumps straight to the position.
     */
    public void setStatus(Status newStatus, boolean animate) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onStatusChanged(newStatus);
        }

        switch (newStatus) {
            case BOTTOM:
                if (animate) {
                    smoothScrollTo(0, bottomScrollY);
                } else {
                    scrollTo(0, bottomScrollY);
                }
                break;

            case TOP:
                if (animate) {
                    smoothScrollTo(0, topScrollY);
                } else {
                    scrollTo(0, topScrollY);
                }
                break;

            default:
                break;
        }
    }

    public Status getStatus() {
        return status;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        statusListener = listener;
    }

    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int bottomScrollY;
    private int topScrollY;
    private int scrollUpHeight = 0;
    private int collapseThreshold;
    private int expandThreshold;

    private Status status = Status.BOTTOM;
    private OnStatusChangedListener statusListener;

    public static interface OnStatusChangedListener {
        void onStatusChanged(Status status);
    }
}
