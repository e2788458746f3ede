package com.baidu.navisdk.ui.routedetails;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A label with a rounded background of a colour set in code. */
public class TextViewWithSpecifyBackground extends TextView {
    private int mBgColor;

    public TextViewWithSpecifyBackground(Context context) {
        super(context);
    }

    public TextViewWithSpecifyBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewBGColor(int color) {
        mBgColor = color;
    }

    public int getViewBGColor() {
        return mBgColor;
    }

    /** Draws the background with the colour set. */
    public void drawDefaultBGColor() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBgColor);
        bg.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(bg);
    }
}
