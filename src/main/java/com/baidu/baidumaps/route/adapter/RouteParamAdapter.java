package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The route history of the route search page: one row a searched route (end, then from where and
 * via what), and at the end the row that clears the history. A route with a via point is shown
 * with it only in car mode, the only mode that takes one.
 */
public class RouteParamAdapter extends BaseAdapter {
    private final Context context;
    private final List<RouteSuggestion> items;
    private final boolean showIcon;
    private int vehicleType;

    public RouteParamAdapter(Context context, ArrayList<RouteSuggestion> items, boolean showIcon) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<RouteSuggestion>();
        this.showIcon = showIcon;
    }

    /** The mode the page searches by now (0 car, 1 bus, 2 walk, 3 bike). */
    public void updateVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RouteSuggestion getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.route_input_item, parent, false);
        }
        RouteSuggestion item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.ItemTitle);
        TextView text = (TextView) convertView.findViewById(R.id.ItemText);
        title.setText(item.title);
        title.setCompoundDrawablesWithIntrinsicBounds(showIcon ? item.iconRes : 0, 0, 0, 0);
        String detail = detailOf(item, vehicleType);
        text.setText(detail);
        text.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /** "从 起点" with " 经 途经点" in car mode. */
    static String detailOf(RouteSuggestion item, int vehicleType) {
        if (TextUtils.isEmpty(item.start)) {
            return "";
        }
        String detail = "从 " + item.start;
        if (vehicleType == 0 && !TextUtils.isEmpty(item.through)) {
            detail += " 经 " + item.through;
        }
        return detail;
    }

    /**
     * One row: a route of the history (type 2, historyKey names it in the route history) or the
     * clear-history row.
     */
    public static class RouteSuggestion {
        /** The last row of a history list; choosing it clears the history. */
        public static final RouteSuggestion CLEAR_HISTORY = new RouteSuggestion("清空历史记录", null, 0, 0, null);

        public final String title;
        public final String start;
        public final String through;
        public final int iconRes;
        public final int type;
        public final String historyKey;

        public RouteSuggestion(String title, String start, int iconRes, int type, String historyKey) {
            this(title, start, null, iconRes, type, historyKey);
        }

        public RouteSuggestion(String title, String start, String through, int iconRes, int type,
                               String historyKey) {
            this.title = title;
            this.start = start;
            this.through = through;
            this.iconRes = iconRes;
            this.type = type;
            this.historyKey = historyKey;
        }
    }
}
