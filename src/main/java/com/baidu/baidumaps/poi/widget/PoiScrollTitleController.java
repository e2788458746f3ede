/*
 * Drives a collapsing title bar above a scrolling page: it registers itself as the scroll listener
 * of the PoiCustomScrollView inside the content view, and on each scroll offset it fades a shadow
 * in and slides two stacked title containers. The first title slides up out of view as soon as the
 * page leaves the top, and the second slides down into view once the offset reaches the scroll
 * view's titleSwitchScrollY. Two flags record which way each title last moved, so an animation
 * starts only when a threshold is crossed, not on every scroll event.
 */
package com.baidu.baidumaps.poi.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.animation.GradientUtils;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;

public class PoiScrollTitleController implements CustomScrollView.CustomOnScrollChangeListener {
    private PoiCustomScrollView scrollView;
    private View shadowView;
    private RelativeLayout titleLayout;
    private FrameLayout firstTitle;
    private FrameLayout secondTitle;
    private Context context;
    private View contentView;
    /**
     * Set once the first title has been animated away; cleared when scrollY drops back below 3, so
     * each direction animates once per crossing.
     */
    private boolean firstTitleHidden = false;
    /**
     * True while the second title is in view; it flips at titleSwitchScrollY in both directions.
     */
    private boolean secondTitleShown = false;

    /**
     * Views are bound only when both arguments are non-null, and every other method reads those
     * view fields.
     */
    public PoiScrollTitleController(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
        if (context != null && contentView != null) {
            initViews();
        }
    }

    private void initViews() {
        scrollView = (PoiCustomScrollView) contentView.findViewById(R.id.vw_scroll);
        scrollView.setCustomOnScrollChangeListener(this);
        shadowView = contentView.findViewById(R.id.vw_shadow);
        titleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        firstTitle = (FrameLayout) contentView.findViewById(R.id.fl_first_title);
        secondTitle = (FrameLayout) contentView.findViewById(R.id.fl_second_title);
        // Parks the second title 100dp above its place so it starts hidden until the switch
        // threshold is reached.
        secondTitle.setY(-ScreenUtil2.dipToPx(100, context));

        shadowView.setBackgroundDrawable(GradientUtils.createGradientDrawable(
                context.getResources().getColor(R.color.shadow_color),
                9,
                48
        ));
        // The shadow starts fully transparent; onScrolled raises its alpha as the page scrolls.
        shadowView.setAlpha(0f);
    }

    public PoiCustomScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Sets the container and the whole title layout to the same height, adds the caller's view,
     * then parks the container 50dp above its place.
     */
    public void attachSecondTitle(View view, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondTitle.getLayoutParams();
        params.height = height;
        secondTitle.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        params.height = height;
        titleLayout.setLayoutParams(params);

        secondTitle.addView(view);
        secondTitle.setY(-ScreenUtil2.dipToPx(50, context));
    }

    @Override
    public void onScrollStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {

    }

    @Override
    public void onScrolled(int scrollY) {
        // Alpha ramps from 0 at the top to 1 at titleSwitchScrollY and stays at 1 beyond it; with
        // a threshold of 200, scrollY 50 gives 50/200 = 0.25. The float factor avoids integer
        // division, which would give 0 for every offset below the threshold.
        shadowView.setAlpha(Math.min(scrollY, scrollView.titleSwitchScrollY) / (scrollView.titleSwitchScrollY * 1.0f));
        if (scrollY >= 3 && !firstTitleHidden) {
            firstTitleHidden = true;
            // Moves Y from 0 to minus the measured height, which puts the title fully above the
            // top edge of its parent.
            ObjectAnimator animator = ObjectAnimator.ofFloat(firstTitle, "Y", 0, -firstTitle.getMeasuredHeight());
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(200);
            animator.start();
        } else if (scrollY < 3 && firstTitleHidden) {
            firstTitleHidden = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(firstTitle, "Y", -firstTitle.getMeasuredHeight(), 0);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(200);
            animator.start();
        }

        if (scrollY >= scrollView.titleSwitchScrollY && !secondTitleShown) {
            secondTitleShown = true;
            // Starts from minus the current measured height, not from the offset parked in
            // initViews or attachSecondTitle.
            ObjectAnimator animator = ObjectAnimator.ofFloat(secondTitle, "Y", -secondTitle.getMeasuredHeight(), 0);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(200);
            animator.start();
        } else if (scrollY < scrollView.titleSwitchScrollY && secondTitleShown) {
            secondTitleShown = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(secondTitle, "Y", 0, -secondTitle.getMeasuredHeight());
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(200);
            animator.start();
        }
    }
}
