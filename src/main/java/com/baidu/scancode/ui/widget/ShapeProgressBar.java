package com.baidu.scancode.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * How much of the code's life is left; says so when it runs out.
 */
public class ShapeProgressBar extends ProgressBar {
    public interface ProgressFinishListener {
        void onProgressFinished();
    }

    private ProgressFinishListener listener;

    public ShapeProgressBar(Context context) {
        this(context, null);
    }

    public ShapeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setProgressFinishListener(ProgressFinishListener l) {
        listener = l;
    }

    /** Sets what is left (0 to max); reaching 0 tells the listener. */
    public void setRemaining(int left) {
        int value = Math.max(0, Math.min(getMax(), left));
        setProgress(value);
        if (value == 0 && listener != null) {
            listener.onProgressFinished();
        }
    }
}
