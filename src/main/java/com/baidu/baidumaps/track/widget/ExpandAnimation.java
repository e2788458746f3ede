/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin between minus its
 * measured height and zero, and can turn a second view half a turn as an indicator. The
 * constructor sets the starting margin and makes the view visible. applyTransformation then sets
 * the margin on each frame and requests layout.
 */
package com.baidu.baidumaps.track.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends Animation {

    private View target;
    private View rotateView;
    private int type;
    private int targetHeight;
    private LinearLayout.LayoutParams layoutParams;

    /**
     * Type 0 expands and any other type collapses. The view must already be measured and have
     * LinearLayout params, because the height is read only once here and the cast needs those
     * params.
     */
    public ExpandAnimation(View view, View rotateView, int type) {
        target = view;
        this.rotateView = rotateView;
        this.targetHeight = view.getMeasuredHeight();
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.type = type;
        if (this.type == 0) {
            layoutParams.bottomMargin = -targetHeight;
        } else {
            layoutParams.bottomMargin = 0;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            if (this.type == 0) {
                if (rotateView != null) {
                    rotateView.setRotation(180f * interpolatedTime);
                }
                // Expanding moves the margin from -height to 0 and the indicator from 0 to 180
                // degrees. With a height of 200 at time 0.5, the margin is -100, so half the view
                // shows.
                layoutParams.bottomMargin = -targetHeight + (int) (targetHeight * interpolatedTime);
            } else {
                if (rotateView != null) {
                    rotateView.setRotation(180f + 180f * interpolatedTime);
                }
                layoutParams.bottomMargin = -(int) (targetHeight * interpolatedTime);
            }
            target.requestLayout();
        } else {
            // The last frame sets the exact end values, since the in-between formulas only run
            // below 1.0. A collapse also hides the view here.
            if (this.type == 0) {
                if (rotateView != null) {
                    rotateView.setRotation(180f);
                }
                layoutParams.bottomMargin = 0;
                target.requestLayout();
            } else {
                if (rotateView != null) {
                    rotateView.setRotation(360f);
                }
                layoutParams.bottomMargin = -targetHeight;
                target.setVisibility(View.GONE);
                target.requestLayout();
            }
        }
    }
}
