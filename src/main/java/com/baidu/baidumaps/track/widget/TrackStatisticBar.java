package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar of a car trip's driving events: how often the driver sped, braked hard, turned sharply
 * and accelerated hard. A tap on one kind hands it to the BarClickListener, which shows that kind's
 * points on the map.
 */
public class TrackStatisticBar extends LinearLayout implements View.OnClickListener {

    /** Told which kind of event the user tapped. */
    public interface BarClickListener {
        void onOverspeedClick();

        void onBrakeClick();

        void onTurnClick();

        void onAccelerateClick();
    }

    private static final String[] LABELS = {"超速", "急刹车", "急转弯", "急加速"};

    private final TextView[] items = new TextView[LABELS.length];
    private final int[] counts = new int[LABELS.length];
    private BarClickListener listener;

    public TrackStatisticBar(Context context) {
        this(context, null);
    }

    public TrackStatisticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTag(i);
            item.setOnClickListener(this);
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            items[i] = item;
        }
        setCounts(0, 0, 0, 0);
    }

    public void setCounts(int overspeed, int brake, int turn, int accelerate) {
        counts[0] = overspeed;
        counts[1] = brake;
        counts[2] = turn;
        counts[3] = accelerate;
        for (int i = 0; i < items.length; i++) {
            items[i].setText(LABELS[i] + " " + counts[i]);
        }
    }

    public void setBarClickListener(BarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case 0:
                listener.onOverspeedClick();
                break;
            case 1:
                listener.onBrakeClick();
                break;
            case 2:
                listener.onTurnClick();
                break;
            default:
                listener.onAccelerateClick();
                break;
        }
    }
}
