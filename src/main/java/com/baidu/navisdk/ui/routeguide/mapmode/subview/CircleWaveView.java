/*
 * Draws a filled, translucent blue circle centred in the view, with a radius in pixels set by the
 * caller. setCircleRadius clamps the value and then invalidates; onDraw paints the circle only
 * while the stored radius is above zero.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The voice level circle of the listening dialog: its radius follows the speaker's loudness. */
public class CircleWaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(0x66, 0x33, 0x85, 0xFF));
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Radius in pixels, limited to the view's half size. */
    public void setCircleRadius(int radius) {
        // The clamp needs a laid-out view. Before layout the width and height are 0, so max is 0
        // and the radius is kept as given, except that negatives become 0. After layout a 200x120
        // view gives max 60, so 90 becomes 60 and -5 becomes 0.
        int max = Math.min(getWidth(), getHeight()) / 2;
        mRadius = Math.max(0, max > 0 ? Math.min(radius, max) : radius);
        invalidate();
    }

    public int getCircleRadius() {
        return mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
