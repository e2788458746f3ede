/*
 * Builds in code a translucent dark bar holding two text buttons: a wide back label on the left
 * and a close mark on the right. The bar leaves click handling to its owner, who supplies it
 * through the two listener setters.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar shown on a page opened from another app: the left button goes back to that app, the
 * right one closes the bar.
 */
public class GoBackTopbar extends LinearLayout {
    private final TextView leftButton;
    private final TextView rightButton;

    public GoBackTopbar(Context context) {
        this(context, null);
    }

    /**
     * This form lets the bar be inflated from layout XML; the attributes are passed only to the
     * LinearLayout superclass.
     */
    public GoBackTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xcc000000);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        leftButton = new TextView(context);
        leftButton.setText("‹ 返回");
        leftButton.setTextColor(0xffffffff);
        leftButton.setPadding(pad, pad, pad, pad);
        // Zero width with weight 1 stretches the back label over the space the close mark leaves,
        // so the whole left side takes taps.
        addView(leftButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightButton = new TextView(context);
        rightButton.setText("×");
        rightButton.setTextColor(0xffffffff);
        rightButton.setPadding(pad, pad, pad, pad);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each setter replaces any listener set earlier on that button.
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
