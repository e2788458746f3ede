/*
 * Draws a ring chart. Each slice is an arc of the ring, drawn in list order starting at startAngle
 * with its own colour and sweep. The total distance is written in the middle with one decimal and
 * "km". Both setData and setStartAngle invalidate the view so it redraws. The ring fits the
 * smaller of width and height and is centred in the view.
 */
package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A ring chart of coloured slices (in degrees) with the total distance (km) in its middle. */
public class PieChartView extends View {

    /** One slice: its colour and its angle in degrees. */
    public static class PieItem {
        public final int color;
        public final double angle;

        public PieItem(int color, double angle) {
            this.color = color;
            this.angle = angle;
        }
    }

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<PieItem> items = new ArrayList<PieItem>();
    private double totalDistance;
    private float startAngle;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setData(List<PieItem> items, double totalDistance) {
        // The list is copied, so later changes to the caller's list do not alter the chart until
        // setData is called again.
        this.items = new ArrayList<PieItem>(items);
        this.totalDistance = totalDistance;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Nothing is drawn before the view has a size.
        if (size <= 0) {
            return;
        }
        // The stroke is an eighth of the square, and the oval is inset by half of it so the stroke
        // stays inside. For a 400 px square the ring is 50 px and the oval runs from 25 to 375.
        float ring = size / 8;
        slicePaint.setStrokeWidth(ring);
        float left = (getWidth() - size) / 2 + ring / 2;
        float top = (getHeight() - size) / 2 + ring / 2;
        oval.set(left, top, left + size - ring, top + size - ring);
        float angle = startAngle;
        for (PieItem item : items) {
            slicePaint.setColor(item.color);
            canvas.drawArc(oval, angle, (float) item.angle, false, slicePaint);
            // Each slice starts where the previous one ended; angles that do not sum to 360 leave
            // a gap or wrap over earlier slices.
            angle += (float) item.angle;
        }
        textPaint.setTextSize(size / 7);
        // The baseline is lowered by a third of the text size so the text sits near the vertical
        // centre.
        canvas.drawText(String.format(Locale.CHINA, "%.1fkm", totalDistance), getWidth() / 2f,
                getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
