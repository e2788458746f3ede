/*
 * Builds a horizontal bar in code: a back button, four equal-width mode tabs and a hidden right
 * button. setCurrentRoutePlan records the active mode and marks its tab by selected state and
 * colour. Click listeners are attached per tab by index, and setEnabled reaches every child as
 * well as the bar.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Top bar of the route pages: a back button, one tab per route mode (0 car, 1 bus, 2 walk,
 * 3 bike) with the current mode marked, and a right button.
 */
public class SwitchRouteTopbar extends LinearLayout {
    /**
     * The index is the route mode number. The length must match modeTabs, since init reads
     * MODE_NAMES[i] for each tab.
     */
    private static final String[] MODE_NAMES = {"驾车", "公交", "步行", "骑行"};
    private static final int COLOR_SELECTED = Color.parseColor("#3385ff");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private TextView leftButton;
    private TextView rightButton;
    private final TextView[] modeTabs = new TextView[4];
    /**
     * Stays -1, with no tab marked, until setCurrentRoutePlan is called.
     */
    private int currentRoutePlan = -1;

    public SwitchRouteTopbar(Context context) {
        super(context);
        init(context);
    }

    public SwitchRouteTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = newButton(context, "返回");
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < modeTabs.length; i++) {
            modeTabs[i] = newButton(context, MODE_NAMES[i]);
            // Zero width with weight 1 makes the four tabs split the room left by the two
            // wrap-content buttons equally.
            addView(modeTabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        rightButton = newButton(context, "完成");
        // The right button is hidden until setRightBtnVisible shows it.
        rightButton.setVisibility(GONE);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newButton(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        view.setTextColor(COLOR_NORMAL);
        return view;
    }

    /** Marks the tab of the route mode (0 car, 1 bus, 2 walk, 3 bike). */
    public void setCurrentRoutePlan(int routePlan) {
        // A value outside 0..3, such as -1, is still stored and returned, but it leaves every tab
        // unmarked.
        currentRoutePlan = routePlan;
        for (int i = 0; i < modeTabs.length; i++) {
            modeTabs[i].setSelected(i == routePlan);
            // Both the selected state and the text colour are set, so the mark shows even where
            // the tab has no selector.
            modeTabs[i].setTextColor(i == routePlan ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public int getCurrentRoutePlan() {
        return currentRoutePlan;
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightBtnVisible(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightBtnEnable(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setCarOnClickListener(View.OnClickListener listener) {
        // The tab indices follow MODE_NAMES: 0 car, 1 bus, 2 walk, 3 bike.
        modeTabs[0].setOnClickListener(listener);
    }

    public void setBusOnClickListener(View.OnClickListener listener) {
        modeTabs[1].setOnClickListener(listener);
    }

    public void setFootOnClickListener(View.OnClickListener listener) {
        modeTabs[2].setOnClickListener(listener);
    }

    public void setBikeOnClickListener(View.OnClickListener listener) {
        modeTabs[3].setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super only changes the bar's own state, so the loop and the two buttons below pass it on
        // to each child.
        super.setEnabled(enabled);
        for (TextView tab : modeTabs) {
            tab.setEnabled(enabled);
        }
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
    }
}
