/* Stand-in for the aggregated-pay SDK's list of pay channels: a plain list of channel names. */
package com.baidu.android.lbspay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChannelListView extends LinearLayout {
    private final List<String> channels = new ArrayList<String>();

    public ChannelListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setChannels(List<String> names) {
        channels.clear();
        channels.addAll(names);
        removeAllViews();
        for (String name : names) {
            TextView item = new TextView(getContext());
            item.setText(name);
            addView(item);
        }
    }
}
