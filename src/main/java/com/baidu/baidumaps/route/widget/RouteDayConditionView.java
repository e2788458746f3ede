/*
 * Draws a line chart of RouteConditionItem values: y labels with dashed grid lines, a solid
 * baseline, the values as a stroked line with a filled area below, optional icons at points, and
 * time labels with dashed vertical lines. onMeasure sets the height from the number of y labels.
 * onSizeChanged derives the step width and vertical scale. onDraw draws the axis first because
 * drawItems places everything from the baselineY it sets. All sizes are fixed pixel values.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.model.RouteConditionItem;

import java.util.ArrayList;

public class RouteDayConditionView extends View {
    private Paint paint;
    private Context context;

    private int viewWidth;
    private ArrayList<String> yLabels = new ArrayList<String>();
    private int labelWidth;
    private int baselineY;
    private int stepWidth;
    private ArrayList<RouteConditionItem> items = new ArrayList<RouteConditionItem>();
    private int intervalMillis;
    private int labelInterval;
    private double minValue;
    /**
     * Value range drawn as one 40 px row, through yScale.
     */
    private int valueSpan;
    private double yScale;

    public RouteDayConditionView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        paint = new Paint();
    }

    public RouteDayConditionView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getTotalHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateLayout(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        drawYAxis(canvas, paint);
        drawItems(canvas, paint);
    }

    private void updateLayout(int w, int h) {
        viewWidth = w;
        int mColumnWidth = computeColumnWidth(viewWidth);
        stepWidth = computeStepWidth(mColumnWidth);
        yScale = 40D / valueSpan;
    }

    /**
     * Each label takes 2 px plus a 40 px row, plus 80 px below; e.g. 4 labels give 8 + 160 + 80 =
     * 248 px.
     */
    private int getTotalHeight() {
        return yLabels.size() * 2 + yLabels.size() * 40 + 48 + 12 + 8 + 12;
    }

    /**
     * Splits the width right of the labels into four columns after a 24 px gap and a 64 px margin;
     * e.g. width 1080 with 100 px labels gives (1080 - 100 - 88) / 4 = 223.
     */
    private int computeColumnWidth(int width) {
        return (width - labelWidth - 24 - 64) / 4;
    }

    private int computeStepWidth(int width) {
        // 21600000 ms is six hours per column. With a 1800000 ms interval there are 12 steps and
        // 233 / 12 = 19 px. Without an interval there are no steps and the width is 0; one over six
        // hours divides by zero.
        return intervalMillis == 0 ? 0 : width / (21600000 / intervalMillis);
    }

    private void drawYAxis(Canvas canvas, Paint paint) {
        int labelOffsetY = 24;
        // Grid lines start 14 px down and each label's text baseline sits 10 px lower, stepping 40
        // px per label. E.g. 4 labels put lines at 14, 54, 94 and 134, and the solid baseline at
        // 174.
        int y = 12 + 2;
        for (String label : yLabels) {
            drawLabel(canvas, label, 0, labelOffsetY, paint);
            labelOffsetY += 40;
            drawDashLine(canvas, labelWidth + 24, y, viewWidth, y, paint);
            y += 40;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        canvas.drawLine(labelWidth + 24, y, viewWidth, y, paint);

        // drawItems reads this, so drawYAxis must run before it in each onDraw.
        baselineY = y;
    }

    private void drawItems(Canvas canvas, Paint paint) {
        int labelTimeOffsetY = baselineY + 24 + 24;
        int cursor = 0;
        int lastLineIndex = 0;
        Path path = new Path();
        int iconSize = 30;
        // First point sits 56 px right of the label column; drawArea closes the fill back to this
        // same x.
        int currX = labelWidth + 24 + 32;
        int currY;
        for (RouteConditionItem item : items) {
            // A time line and label appear at the first item, then at items whose index is a
            // multiple of 6 and exactly labelInterval after the last labelled one. E.g.
            // labelInterval 12 labels 0, 12, 24, while 4 labels only index 0.
            if (cursor % 6 == 0 && (cursor - lastLineIndex == labelInterval || cursor == 0)) {
                int textWidth = (int) paint.measureText(item.timeLabel);
                drawDashLine(canvas, currX, baselineY, currX, 2 + 12, paint);
                drawLabel(canvas, item.timeLabel, currX - textWidth / 2, labelTimeOffsetY, paint);
                lastLineIndex = cursor;
            }

            // A value equal to minValue sits 40 px above the baseline. E.g. valueSpan 20 and a
            // value 10 above min rises another 20 px, to baselineY - 60.
            currY = baselineY - 40 - (int)((item.value - minValue) * yScale);
            if (cursor == 0) {
                path.moveTo(currX, currY);
            } else {
                path.lineTo(currX, currY);
            }

            if (item.showIcon) {
                // Offset by half of iconSize each way; the bitmap itself is drawn at its own size.
                drawIcon(canvas, currX - iconSize / 2, currY - iconSize / 2, paint);
            }

            currX += stepWidth;
            cursor++;
        }

        drawArea(canvas, path, paint);
    }

    /**
     * Stroke and fill share one path: the line is drawn first, then the path is extended and
     * closed for the fill.
     */
    private void drawArea(Canvas canvas, Path path, Paint paint) {
        paint.setColor(getResources().getColor(R.color.route_condition_bottom_cost_line));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        canvas.drawPath(path, paint);

        paint.setColor(getResources().getColor(R.color.route_condition_bottom_cost_chart));
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        // Close the curve down to the baseline and back to the first point's x so the filled area
        // sits under the line.
        path.lineTo(viewWidth, baselineY);
        path.lineTo(labelWidth + 24f + 32f, baselineY);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawIcon(Canvas canvas, int x, int y, Paint paint) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_driving_road_condition);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(b, x, y, paint);
    }

    /**
     * Resets color, size, alignment, style and effect each call because the other helpers change
     * the shared paint.
     */
    private void drawLabel(Canvas canvas, String text, int startX, int baselineY, Paint paint) {
        paint.setColor(getResources().getColor(R.color.route_condition_bottom_label));
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        canvas.drawText(text, startX, baselineY, paint);
    }

    /**
     * Dashes 4 px on and 4 px off; the stroke width of 2 stays on the shared paint for the later
     * baseline and curve.
     */
    private void drawDashLine(Canvas canvas, int fromX, int fromY, int toX, int toY, Paint paint) {
        paint.setColor(getResources().getColor(R.color.route_condition_bottom_dash));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        PathEffect pathEffect = new DashPathEffect(new float[]{4, 4}, 4);
        paint.setPathEffect(pathEffect);
        Path path = new Path();
        path.moveTo(fromX, fromY);
        path.lineTo(toX, toY);
        canvas.drawPath(path, paint);
    }
}
