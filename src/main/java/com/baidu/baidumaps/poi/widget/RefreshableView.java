/*
 * Implements pull-to-refresh on a vertical LinearLayout. initViews adds a header as child 0 with a
 * top margin of -100, which hides it above the content; the content is expected as child 1.
 * onInterceptTouchEvent claims a gesture only when refresh is enabled, the finger moves down by
 * more than 6 px and that child is at its top. onTouchEvent then drags the header by changing its
 * top margin. On release the header either triggers the listener or springs back through a
 * Scroller, and computeScroll copies the Scroller's position into the top margin on each frame.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

public class RefreshableView extends LinearLayout {
    private Context context;
    private View headerView;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    /**
     * Raw screen Y of the last handled event; both touch handlers update it, so each MOVE measures
     * only the step since the previous event.
     */
    private int lastTouchY;
    private boolean refreshEnabled = true;
    private boolean refreshing = false;
    private boolean refreshTriggered = false;
    private OnRefreshListener refreshListener;
    private Scroller scroller;
    final static Interpolator linearInterpolator = new LinearInterpolator();
    private TextView hintText;
    private ImageView indicatorView;
    private ProgressBar progressBar;

    public interface OnRefreshListener {
        void onRefresh(RefreshableView pullToRefreshView);
    }

    public RefreshableView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RefreshableView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        initViews();
    }

    private void initViews() {
        scroller = new Scroller(context);
        headerView = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
        indicatorView = (ImageView) headerView.findViewById(R.id.indicator);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
        hintText = (TextView) headerView.findViewById(R.id.refresh_hint);
        // The header is 100 px tall and has a -100 margin, so it sits exactly above the layout's
        // top; every threshold below treats -100 as the hidden position.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 100);
        params.topMargin = -100;
        params.gravity = Gravity.CENTER;
        addView(headerView, params);
        // The arrow turns 180 degrees around its own centre, and fillAfter holds the end pose, so
        // moveHeader can compare getAnimation with rotateUp or rotateDown to tell which way the
        // arrow points.
        rotateUpAnimation = new RotateAnimation(0.0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(linearInterpolator);
        rotateUpAnimation.setDuration(150L);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(180f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(linearInterpolator);
        rotateDownAnimation.setDuration(150L);
        rotateDownAnimation.setFillAfter(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int curTouchY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = curTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = curTouchY - lastTouchY;
                LayoutParams params = (LayoutParams) headerView.getLayoutParams();
                // Once the header is fully hidden, upward moves are refused by returning false, so
                // a drag cannot push it past -100.
                if (moveY < 0 && params.topMargin <= -100)
                    return false;
                else if ((moveY < 6 && moveY > -1) || !refreshing)
                    moveHeader(moveY);
                lastTouchY = curTouchY;
                break;
            case MotionEvent.ACTION_UP:
                handleRelease();
                break;
        }
        return true;
    }

    private void handleRelease() {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // A margin above 0 means the header was pulled fully into view and beyond, which triggers
        // a refresh; a margin strictly between -100 and 0 springs back, and exactly 0 or -100
        // leaves the header where it is.
        if (params.topMargin > 0) {
            triggerRefresh();
        } else if (params.topMargin < 0 && params.topMargin > -100) {
            resetHeader();
        }
    }

    private void resetHeader() {
        // computeScroll copies currY straight into topMargin, so the scroll runs from the
        // current margin down to -100.
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        scroller.startScroll(0, params.topMargin, 0, -100 - params.topMargin);
        invalidate();
    }

    private void triggerRefresh() {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        int topMargin = params.topMargin;
        // Scrolls the header back to -100 at once and calls the listener in the same step;
        // refreshTriggered is set only when a listener is present.
        scroller.startScroll(0, topMargin, 0, -100 - topMargin);
        invalidate();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
            refreshTriggered = true;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroll has finished, which ends the per-frame
        // updates.
        if (scroller.computeScrollOffset()) {
            int curY = scroller.getCurrY();
            LayoutParams headViewLp = (LayoutParams) headerView.getLayoutParams();
            int topMargin = 0;
            // Clamps at -100, so the header never goes further above the top than its hidden
            // position.
            if (curY >= -100) {
                topMargin = curY;
            } else {
                topMargin = -100;
            }
            headViewLp.topMargin = topMargin;
            headerView.setLayoutParams(headViewLp);
            headerView.invalidate();
            // Invalidating again makes the framework call computeScroll on the next frame, which
            // keeps the animation running.
            invalidate();
        }
    }

    private void moveHeader(int moveY) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // The header moves at half the finger's speed: a 20 px finger move shifts the margin by
        // 10, and the float sum is truncated toward zero.
        params.topMargin = (int) ((float) params.topMargin + (float) moveY * 0.5f);
        headerView.setLayoutParams(params);
        headerView.invalidate();
        invalidate();
        String msg = "";
        hintText.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        msg = "下拉进行页面刷新";

        hintText.setText(msg);
        // Past a margin of 0 the arrow turns up unless it already shows rotateUp; back at 0 or
        // below it turns down only if it was up, so repeated moves don't restart the animation.
        if (params.topMargin > 0) {
            if (indicatorView.getAnimation() == null ||
                    rotateDownAnimation == indicatorView.getAnimation()) {
                indicatorView.startAnimation(rotateUpAnimation);
            }
        } else if (rotateUpAnimation == indicatorView.getAnimation()) {
            indicatorView.startAnimation(rotateDownAnimation);
        }
    }

    public void setRefreshEnabled(boolean flag) {
        refreshEnabled = flag;
    }

    public void setRefreshListener(OnRefreshListener _refreshListener) {
        refreshListener = _refreshListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int curTouchY = (int) ev.getRawY();
        switch (action) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                lastTouchY = curTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = curTouchY - lastTouchY;
                lastTouchY = curTouchY;
                // Only a downward step of more than 6 px is intercepted, which leaves taps and
                // upward scrolls to the child.
                if (refreshEnabled && moveY > 6 && isListAtTop()) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * True only for an empty ListView, a ListView on item 0 with its first row within 3px of the
     * list padding, or a ScrollView with scrollY 0. Any other child, or none, gives false.
     */
    private boolean isListAtTop() {
        boolean flag = true;
        // Child 0 is the header, so the content under test is child 1.
        if (getChildCount() > 1) {
            View view = getChildAt(1);
            if (view instanceof ListView) {
                if (((ListView) view).getChildCount() == 0) {
                    return true;
                }
                // A first row at top 10 with padding 8 differs by 2 and counts as at the top; a
                // difference of 3 or more does not.
                int top = ((ListView) view).getChildAt(0).getTop();
                int padding = ((ListView) view).getListPaddingTop();
                return Math.abs(top - padding) < 3 && ((ListView) view).getFirstVisiblePosition() == 0;
            } else if (view instanceof ScrollView) {
                if (view.getScrollY() != 0) {
                    flag = false;
                }
                return flag;
            } else {
                return false;
            }
        }
        return false;
    }
}
