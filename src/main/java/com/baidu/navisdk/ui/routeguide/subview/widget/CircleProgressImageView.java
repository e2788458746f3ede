/*
 * Draws the normal image, then a ring arc on top of it. The arc starts at the top and runs
 * clockwise over a share of the full circle set by setMainProgress. Progress is held within
 * 0..100, and the arc is skipped at 0.
 */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The voice button: an image with a ring around it showing the time left to speak (0..100). */
public class CircleProgressImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgressImageView(Context context) {
        this(context, null);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp converted to pixels by screen density; density 2 gives an 8 px
        // stroke.
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.rgb(0x33, 0x85, 0xFF));
    }

    public void setMainProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -3 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getMainProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress > 0) {
            // The oval is inset by half the stroke so the stroke, which is centred on the path,
            // stays inside the view. With an 8 px stroke on a 100x100 view, the oval runs from 4
            // to 96.
            float inset = mPaint.getStrokeWidth() / 2;
            mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // The sweep starts at -90 degrees (12 o'clock). Its size is 360 * progress / 100 in
            // float, so progress 25 gives 90 degrees, a quarter ring ending at 3 o'clock.
            canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
        }
    }
}
