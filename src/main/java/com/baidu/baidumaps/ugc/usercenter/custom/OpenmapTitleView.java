package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The caption above a group of open-service rows. Its mode is the row's place in the group
 * (0 first, 1 middle, 2 last, 3 the only row); a caption that opens a group keeps the gap above
 * it.
 */
public class OpenmapTitleView extends TextView {

    public OpenmapTitleView(Context context) {
        super(context);
        setTextColor(0xff999999);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setMode(3);
    }

    public void setMode(int mode) {
        int pad = dp(12);
        int top = (mode == 0 || mode == 3) ? dp(16) : dp(6);
        setPadding(pad, top, pad, dp(6));
    }

    public void setStringText(String text) {
        setText(text);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
