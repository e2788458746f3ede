package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A normal word of the nearby table (section B), or its closing "more" button.
 */
public class ButtonBC extends ButtonCommon {

    public ButtonBC(Context context) {
        super(context);
    }

    public ButtonBC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonBC(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The "more" button: the title in the link colour. */
    public void applyMoreTitle(String title) {
        applyTitle(title);
        setTextColor(secondaryColor);
    }

    public void setMoreListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
