/*
 * Builds a settings-style row entirely in code as a horizontal layout of icon, title, tip, red dot
 * and arrow, where the title takes the spare width. Only the icon starts visible; tip, dot and
 * arrow stay hidden until shown. The background is a white, thin-bordered shape that setMode
 * rebuilds to round only the corners that face the edge of the row's group.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a grouped settings-style list: an optional icon, the title, a tip text on the
 * right, a red dot and an arrow. Its mode gives the row's place in its group, which decides the
 * rounded corners: 0 first, 1 middle, 2 last, 3 the only row.
 */
public class BaseCommonListItemView extends LinearLayout {
    private static final float CORNER_DP = 6f;

    private final ImageView iconView;
    private final TextView titleView;
    public final TextView tipTextView;
    private final View redPointView;
    private final TextView arrowView;

    public BaseCommonListItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        iconView = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
        iconLp.rightMargin = dp(10);
        addView(iconView, iconLp);

        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 makes the title absorb all spare width, pushing tip, dot and
        // arrow to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(0xff999999);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Callers set the tip through the public field and must make it visible themselves, since
        // no method here shows it.
        tipTextView.setVisibility(GONE);
        addView(tipTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        redPointView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPointView.setBackground(dot);
        redPointView.setVisibility(GONE);
        LayoutParams dotLp = new LayoutParams(dp(8), dp(8));
        dotLp.leftMargin = dp(6);
        addView(redPointView, dotLp);

        arrowView = new TextView(context);
        arrowView.setText("›");
        arrowView.setTextColor(0xff999999);
        arrowView.setVisibility(GONE);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = dp(6);
        addView(arrowView, arrowLp);
        // Until a caller sets the row's place, it is drawn as a lone row with all four corners
        // rounded.
        setMode(3);
    }

    /**
     * The cast truncates: 12 dp at density 1.5 gives 18 px, and 6 dp at density 2.75 gives 16.5,
     * kept as 16 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setMode(int mode) {
        float r = dp(CORNER_DP);
        boolean top = mode == 0 || mode == 3;
        // A mode outside 0 to 3 sets neither flag, so the row draws square like a middle row.
        boolean bottom = mode == 2 || mode == 3;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The border is 1 raw pixel wide, not converted from dp.
        bg.setStroke(1, 0xffdddddd);
        // The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four values shape the top corners and the last four the bottom ones.
        bg.setCornerRadii(new float[]{top ? r : 0, top ? r : 0, top ? r : 0, top ? r : 0,
                bottom ? r : 0, bottom ? r : 0, bottom ? r : 0, bottom ? r : 0});
        // Each call builds a new drawable, so a later setMode fully replaces the earlier
        // background.
        setBackground(bg);
    }

    public void setIconImage(int resId) {
        iconView.setImageResource(resId);
    }

    public void showIcon() {
        iconView.setVisibility(VISIBLE);
    }

    public void hideIcon() {
        iconView.setVisibility(GONE);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }

    public void setStringText(String text) {
        titleView.setText(text);
    }

    public void setRedPoint(boolean show) {
        redPointView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setArrowVisible(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }
}
