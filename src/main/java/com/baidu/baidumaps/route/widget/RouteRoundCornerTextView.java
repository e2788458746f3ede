/*
 * Puts a text label on one GradientDrawable with 3dp rounded corners and 3dp side padding. Callers
 * colour the chip through setBackgroundColor, which fills that drawable instead of replacing the
 * background.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A label on a rounded coloured chip (subway line badges, route preference tags). */
public class RouteRoundCornerTextView extends TextView {
    /**
     * One drawable per view, installed as the background in init. Its colour changes in place, so
     * its corners stay.
     */
    private final GradientDrawable background = new GradientDrawable();

    public RouteRoundCornerTextView(Context context, String text) {
        super(context);
        init();
        setText(text);
    }

    public RouteRoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        setBackground(background);
    }

    /** Fills the chip with the colour, keeping its rounded corners. */
    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        // Asks for a redraw so the new fill shows.
        invalidate();
    }
}
