/*
 * Drives a title area from a CustomScrollView's offset: a shadow view fades in, a first title
 * folds up out of view, and a second title slides down once the scroll passes the scroll view's
 * top threshold. The constructor looks up the views from the given content view and registers
 * itself as the scroll listener, but only when both context and content view are non-null.
 * Otherwise the fields stay null and the public setters do nothing. Callers fill the two title
 * containers with addToFirstTitle and addToSecondTitle.
 */
package com.baidu.baidumaps.base.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.animation.GradientUtils;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;

public class ScrollTitleController implements CustomScrollView.OnScrollChangeListener {

    private Context context;
    private View shadowView;
    private RelativeLayout titleBar;
    private FrameLayout firstTitleContainer;
    private FrameLayout secondTitleContainer;
    private CustomScrollView scrollView;
    private View contentView;

    /**
     * Set once the first title has folded up; checked so the fold and the reopening each start
     * once per crossing of 3 pixels.
     */
    private boolean firstTitleHidden;
    /**
     * Set once scrollY reaches the top threshold and the second title has slid in; cleared when it
     * slides back out.
     */
    private boolean secondTitleHidden;

    public ScrollTitleController(Context context, View contentView) {
        firstTitleHidden = false;
        secondTitleHidden = false;
        this.context = context;
        this.contentView = contentView;

        if (null != context && null != contentView) {
            bindViews();
        }
    }

    private void bindViews() {
        scrollView = (CustomScrollView) contentView.findViewById(R.id.vw_scroll);
        shadowView = contentView.findViewById(R.id.vw_shadow);
        titleBar = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        firstTitleContainer = (FrameLayout) contentView.findViewById(R.id.fl_first_title);
        secondTitleContainer = (FrameLayout) contentView.findViewById(R.id.fl_second_title);

        setupViews();
    }

    private void setupViews() {
        scrollView.setCustomOnScrollChangeListener(this);
        // Places the second title 100dp above its spot, out of view until it slides in.
        secondTitleContainer.setY(-ScreenUtil2.dipToPx(100, context));
        Drawable drawable = GradientUtils.createGradientDrawable(contentView.getResources().getColor(R.color.shadow_color),
                9, Gravity.TOP);
        shadowView.setBackgroundDrawable(drawable);
        // The shadow starts transparent; onScrollChanged raises its alpha as the content scrolls.
        shadowView.setAlpha(0);
    }

    public void setShadowHeight(int height) {
        if (null != shadowView) {
            shadowView.getLayoutParams().height = height;
            // Passing the same params back makes the view apply the changed height.
            shadowView.setLayoutParams(shadowView.getLayoutParams());
        }

    }

    public void setShadowClickListener(View.OnClickListener listener) {
        if (null != shadowView) {
            if (null == listener) {
                shadowView.setOnClickListener(null);
                // setOnClickListener(null) leaves the view clickable, so clickability is turned
                // off explicitly.
                shadowView.setClickable(false);
            } else {
                shadowView.setOnClickListener(listener);
            }
        }
    }

    public CustomScrollView getScrollView() {
        return scrollView;
    }

    public void addToFirstTitle(View firstTitleView) {
        if (null != firstTitleContainer) {
            firstTitleContainer.addView(firstTitleView);
        }
    }

    public void addToSecondTitle(View secondTitleView) {
        if (null != secondTitleContainer) {
            secondTitleContainer.addView(secondTitleView);
        }
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {

    }

    @Override
    public void onScrollChanged(int scrollY) {
        // Alpha is the scroll capped at the threshold, divided by the threshold: with a threshold
        // of 300, scrollY 150 gives 0.5 and 450 gives 1.
        shadowView.setAlpha(Math.min(scrollY, scrollView.topScrollThreshold) / ((float) scrollView.topScrollThreshold * 1.0f));
        if (scrollY >= 3) {
            if (!firstTitleHidden && firstTitleContainer != null) {
                firstTitleHidden = true;
                // Moves the container up by its own measured height over 200 ms, accelerating.
                ObjectAnimator folding = ObjectAnimator.ofFloat(firstTitleContainer,
                        "Y", 0, -firstTitleContainer.getMeasuredHeight());
                folding.setInterpolator(new AccelerateInterpolator());
                folding.setDuration(200);
                folding.start();
            }
        } else {
            // Scrolling back under 3 pixels reverses the fold, moving Y from minus the measured
            // height back to 0.
            if (firstTitleHidden && firstTitleContainer != null) {
                firstTitleHidden = false;
                ObjectAnimator opening = ObjectAnimator.ofFloat(firstTitleContainer,
                        "Y", -firstTitleContainer.getMeasuredHeight(), 0);
                opening.setInterpolator(new AccelerateInterpolator());
                opening.setDuration(200);
                opening.start();
            }
        }

        if (scrollView != null) {
            // Past the top threshold the second title slides from above to Y 0, and it slides back
            // up once the scroll falls below the threshold.
            if (scrollY >= scrollView.topScrollThreshold) {
                if (!secondTitleHidden && secondTitleContainer != null) {
                    secondTitleHidden = true;
                    ObjectAnimator opening = ObjectAnimator.ofFloat(secondTitleContainer,
                            "Y", -secondTitleContainer.getMeasuredHeight(), 0);
                    opening.setInterpolator(new AccelerateInterpolator());
                    opening.setDuration(200);
                    opening.start();
                }
            } else {
                if (secondTitleHidden && secondTitleContainer != null) {
                    secondTitleHidden = false;
                    ObjectAnimator folding = ObjectAnimator.ofFloat(secondTitleContainer,
                            "Y", 0, -secondTitleContainer.getMeasuredHeight());
                    folding.setInterpolator(new AccelerateInterpolator());
                    folding.setDuration(200);
                    folding.start();
                }
            }
        }
    }
}
