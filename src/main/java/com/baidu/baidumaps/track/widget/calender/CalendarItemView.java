package com.baidu.baidumaps.track.widget.calender;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** One day cell of the footprint calendar. */
public class CalendarItemView extends FrameLayout {
    private final TextView textView;

    public CalendarItemView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 12, 0, 12);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    /** Clears the selection of the cell when the month is drawn again. */
    public void resetState() {
        setSelected(false);
        textView.setSelected(false);
    }
}
