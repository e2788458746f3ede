package com.baidu.baidumaps.route.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;
import com.baidu.baidumaps.route.bus.item.BusStepItem;
import com.baidu.baidumaps.route.bus.widget.RouteResultTimeLineListView;

import java.util.List;

/**
 * The time line of one bus plan: one row a step, from the start place through the walks and
 * rides to the end place. A row tap reaches the list's item click listener by its position.
 */
public class RouteResultBusDetailLineAdapter extends BaseAdapter {
    private Context context;
    private List<BusStepItem> steps;

    public RouteResultBusDetailLineAdapter(Context context, int routeIndex, RouteResultTimeLineListView listView) {
        this.context = context;
        // The manager's step lists are padded like its route items, so route i sits at i + 1.
        this.steps = BusRouteResultManager.getInstance().stepBeanLists.get(routeIndex + 1);
        // The rows draw the time line themselves and sit edge to edge.
        listView.setDividerHeight(0);
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public BusStepItem getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(stepText(getItem(position)));
        return row;
    }

    /** The text of one step; parts the step does not carry are left out. */
    static String stepText(BusStepItem step) {
        StringBuilder text = new StringBuilder();
        switch (step.type) {
            case 0:
            case 1:
                append(text, step.placeName);
                break;
            case 2:
                append(text, step.walkText);
                break;
            default:
                append(text, step.startText);
                append(text, step.directText);
                append(text, step.lineStopsCount + "站");
                append(text, step.tipText);
                append(text, step.endText);
                break;
        }
        return text.toString();
    }

    private static void append(StringBuilder text, String part) {
        if (part != null && part.length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }
}
