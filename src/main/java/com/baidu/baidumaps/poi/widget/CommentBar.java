package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.CommentRatings;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of indicating a type of comment.
 *
 */
public class CommentBar extends LinearLayout {
    private TextView dimensionText = null;
    private TextView qualityText = null;
    private CommentRatingBarView ratingBar = null;

    private String title = "";
    /**
     * After construction this is 0, because initViews overwrites the -1 set here.
     */
    private int rating = -1;

    private int code;

    private CommentChangeListener changeListener;

    /**
     * Interface definition for a callback to be invoked when the value of comment is changed
     *
     *
     */
    public interface CommentChangeListener {

        /**
         * Call back when the value of comment is changed
         *
         */
        public void onCommentChanged();
    }

    /**
     * Inflates custom_comment_bar into this bar (attach is true), so initViews can find the child
     * views on this.
     */
    public CommentBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_comment_bar, this, true);
        initViews();
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_comment_bar, this, true);
        initViews();
    }

    /**
     * Load {@link CommentBar}s by placeName.
     *
     * @param placeName the name of place
     * @param context the context
     *
     * @return the loaded {@link CommentBar}s
     */
    public static List<CommentBar> loadCommentBars(String placeName, Context context) {
        List<CommentBar> listView = new ArrayList<CommentBar>();
        List<CommentRatings.CommentCategory> list = CommentRatings.getCategories(placeName);
        if (list != null) {
            for (CommentRatings.CommentCategory category : list) {
                CommentBar tmpBar = new CommentBar(context);
                tmpBar.setCodeAndTitle(category.getCode(), category.getTitle());
                listView.add(tmpBar);
            }
        }

        return listView;
    }

    /**
     * Set {@link CommentChangeListener}.
     *
     * @param listener the value of {@link CommentChangeListener}
     */
    public void setOnCommentBarTouchListener(CommentChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Get the instance of {@link CommentChangeListener}.
     * If you want to callback {@link CommentChangeListener}.
     * You must call {@link #setOnCommentBarTouchListener} preferentially.
     *
     * @return the instance of {@link CommentChangeListener}
     */
    public CommentChangeListener getOnRatingBarChangeListener() {
        return changeListener;
    }

    /**
     * Get title of this bar.
     *
     * @return the title of this bar
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get code of this bar.
     *
     * @return the code of this bar
     */
    public int getCode() {
        return code;
    }

    /**
     * Set code and title of this bar.
     *
     * @param code the code of this bar
     * @param title the title of this bar
     */
    public void setCodeAndTitle(int code, String title) {
        this.code = code;
        this.title = title;
        // The title is shown at once if the views are bound; otherwise it is only stored.
        if (dimensionText != null) {
            dimensionText.setText(title);
        }
    }

    /**
     * Get the current comment of this bar.
     *
     * @return the current rating
     */
    public int getRating() {
        return rating;
    }

    /**
     * Set the current comment of this bar.
     *
     * @param rating the rating to show
     */
    public void setRating(int rating) {
        this.rating = rating;
        if (ratingBar != null) {
            ratingBar.setRating(rating);
            qualityText.setText(CommentRatings.getRatingText(this.rating));
        }
    }

    /**
     * Get description of the value of current comment.
     *
     * @return the description of the value of current comment
     */
    public String getCommentText() {
        return CommentRatings.getRatingText(rating);
    }

    private void initViews() {
        dimensionText = (TextView) findViewById(R.id.tv_dimension);

        qualityText = (TextView) findViewById(R.id.tv_quality);
        qualityText.setText("");

        rating = 0;

        ratingBar = (CommentRatingBarView) findViewById(R.id.subrating_bar);
        // -1 is View.NO_ID, so findViewById(R.id.subrating_bar) on this bar or an ancestor no
        // longer finds this view.
        ratingBar.setId(-1);
        ratingBar.setOnRatingBarChangeListener(new CommentRatingBarView.RatingChangeListener() {
            @Override
            public void onRatingChanged(int rating) {
                CommentBar.this.rating = rating;
                // A touch left of the bar yields 0. Both the bar and the stored value are clamped
                // to 1, so a touch can never rate below 1.
                if (rating == 0) {
                    CommentBar.this.ratingBar.setRating(1);
                    CommentBar.this.rating = 1;
                }
                qualityText.setText(CommentRatings.getRatingText(CommentBar.this.rating));
                // The listener fires only after the rating and quality text are updated, so it
                // reads the final value.
                if (changeListener != null) {
                    changeListener.onCommentChanged();
                }
            }
        });

    }
}
