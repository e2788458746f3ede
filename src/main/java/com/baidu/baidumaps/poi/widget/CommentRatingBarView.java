package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view indicating evaluation of comment.This view is similar to {@link android.widget.RatingBar}
 *
 */
public abstract class CommentRatingBarView extends LinearLayout {
    /**
     * Interface definition for a callback to be invoked when the value of comment is changed
     *
     */
    public interface RatingChangeListener {
        /**
         * Call back when the value of comment is changed
         *
         * @param rating the value of comment
         */
        public void onRatingChanged(int rating);
    }

    private RatingChangeListener changeListener;

    /**
     * initViews fills these in order: five stars and four dividers. Subclasses read them in
     * updateViews.
     */
    protected List<View> starViews = null;
    protected List<View> divisionViews = null;
    protected int rating = 0;

    /**
     * getLayoutResourceId and updateViews run from this constructor, before subclass fields are
     * initialized. Their implementations must not depend on subclass state.
     */
    public CommentRatingBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(this.getLayoutResourceId(), this, true);
        initViews();
    }

    public CommentRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        initViews();
    }

    /**
     * Set {@link RatingChangeListener}.
     *
     * @param listener the value of {@link RatingChangeListener}
     */
    public void setOnRatingBarChangeListener(RatingChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Get the instance of {@link RatingChangeListener}.
     * If you want to callback {@link RatingChangeListener}.
     * You must call {@link #setOnRatingBarChangeListener} preferentially.
     *
     * @return the instance of {@link RatingChangeListener}
     */
    public RatingChangeListener getOnRatingBarChangeListener() {
        return changeListener;
    }

    /**
     * Get the current comment of this rating bar (view).
     *
     * @return the current rating
     */
    public int getRating() {
        return rating;
    }

    /**
     * Set the current comment of this rating bar (view).
     *
     * @param rating the rating to show
     */
    public void setRating(int rating) {
        this.rating = rating;
        this.updateViews();
    }

    // Updates the rating from the touch position; touches are ignored while disabled.
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        this.handleTouch(event.getRawX());
        return true;
    }

    private void initViews() {
        starViews = new ArrayList<View>();
        starViews.add(this.findViewById(R.id.tv_ratio_1));
        starViews.add(this.findViewById(R.id.tv_ratio_2));
        starViews.add(this.findViewById(R.id.tv_ratio_3));
        starViews.add(this.findViewById(R.id.tv_ratio_4));
        starViews.add(this.findViewById(R.id.tv_ratio_5));
        divisionViews = new ArrayList<View>();
        divisionViews.add(this.findViewById(R.id.v_division_1));
        divisionViews.add(this.findViewById(R.id.v_division_2));
        divisionViews.add(this.findViewById(R.id.v_division_3));
        divisionViews.add(this.findViewById(R.id.v_division_4));
        this.updateViews();
    }

    /**
     * Maps a raw screen X to a rating from 0 to 5. Left of the view gives 0, right of it gives 5,
     * and inside gives 1 to 5. Example: left 100, width 200, touch 150 gives ratio 0.25, then int
     * 1, then rating 2. A touch exactly on the right edge gives ratio 1.0, which stays 5.
     */
    private void handleTouch(float touchAbsoluteX) {
        float viewWidth = this.getWidth();

        int[] viewLocation = new int[2];
        // getRawX is in screen coordinates, so the view's bounds must also be taken on screen, not
        // from getLeft.
        getLocationOnScreen(viewLocation);

        float viewLeft = (float) viewLocation[0];
        float viewRight = viewLeft + viewWidth;
        int rating =0;
        if (touchAbsoluteX < viewLeft) {
            rating = 0;
        } else if (touchAbsoluteX > viewRight) {
            rating = 5;
        } else {
            float ratio = (touchAbsoluteX - viewLeft) / viewWidth;
            rating = (int) (ratio * 5);
            if (rating == 5) {
                rating = 5;
            } else {
                rating += 1;
            }
        }

        // Only a change redraws and notifies, so moving within one segment fires nothing.
        if (this.rating != rating) {
            this.rating = rating;
            this.updateViews();
            if (changeListener != null) {
                changeListener.onRatingChanged(this.rating);
            }
        }
    }

    protected abstract void updateViews();

    protected abstract int getLayoutResourceId();
}
