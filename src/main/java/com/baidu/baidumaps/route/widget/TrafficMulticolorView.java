package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.entity.pb.Mrtl;

/**
 * A bar for the traffic along a route: each stretch of the route gets the length its share of the
 * route's distance gives it, in the colour of its traffic (0 unknown, 1 smooth, 2 slow,
 * 3 congested, 4 seriously congested).
 */
public class TrafficMulticolorView extends View {
    static final int[] STATUS_COLORS = {
            Color.rgb(0xcc, 0xcc, 0xcc),
            Color.rgb(0x3e, 0xc0, 0x5e),
            Color.rgb(0xff, 0xc1, 0x2b),
            Color.rgb(0xf2, 0x4d, 0x3d),
            Color.rgb(0xa3, 0x1f, 0x1f)
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int distance;
    private int[] ends = new int[0];
    private int[] statuses = new int[0];

    public TrafficMulticolorView(Context context) {
        super(context);
    }

    public TrafficMulticolorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrafficMulticolorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The route's length in metres and its traffic; null traffic draws the whole bar unknown. */
    public void setTraffic(int distance, Mrtl.Content.Traffic traffic) {
        this.distance = distance;
        int count = traffic == null ? 0 : Math.min(traffic.getEndCount(), traffic.getStatusCount());
        ends = new int[count];
        statuses = new int[count];
        for (int i = 0; i < count; i++) {
            ends[i] = traffic.getEnd(i);
            statuses[i] = traffic.getStatus(i);
        }
        invalidate();
    }

    /** The colour of a traffic status; an unknown status is drawn as unknown traffic. */
    static int colorOf(int status) {
        return status >= 0 && status < STATUS_COLORS.length ? STATUS_COLORS[status] : STATUS_COLORS[0];
    }

    /**
     * The x where each stretch ends on a bar of the given width; ends past the route's distance
     * are cut at its end.
     */
    static float[] stretchEnds(int[] ends, int distance, int width) {
        float[] xs = new float[ends.length];
        for (int i = 0; i < ends.length; i++) {
            int end = Math.max(0, Math.min(ends[i], distance));
            xs[i] = distance > 0 ? (float) end * width / distance : 0;
        }
        return xs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setColor(STATUS_COLORS[0]);
        canvas.drawRect(0, 0, width, height, paint);
        float[] xs = stretchEnds(ends, distance, width);
        float start = 0;
        for (int i = 0; i < xs.length; i++) {
            if (xs[i] > start) {
                paint.setColor(colorOf(statuses[i]));
                canvas.drawRect(start, 0, xs[i], height, paint);
                start = xs[i];
            }
        }
    }
}
