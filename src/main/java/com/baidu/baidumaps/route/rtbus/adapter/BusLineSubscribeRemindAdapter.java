/*
 * Backs a list view with bus line subscriptions, each row showing the line name over the station
 * name in a system two-line layout. Rows are addressed by position: getItem returns the
 * subscription and getItemId the position itself, and getHistoryInfo gives a caller the entry
 * behind a row.
 */
package com.baidu.baidumaps.route.rtbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list of bus line subscriptions, one row a subscription (line, station); a push names a
 * subscription by its row.
 */
public class BusLineSubscribeRemindAdapter extends BaseAdapter {
    private final Context context;
    private final List<BusLineRemindHistoryInfo> infos;

    public BusLineSubscribeRemindAdapter(Context context, List<BusLineRemindHistoryInfo> infos) {
        this.context = context;
        // A null list becomes an empty one, so no rows are shown; a given list is kept, not
        // copied, so later changes to it show once the adapter is notified.
        this.infos = infos != null ? infos : new ArrayList<BusLineRemindHistoryInfo>();
    }

    /** The subscription of a row; null for a row that is not there. */
    public BusLineRemindHistoryInfo getHistoryInfo(int position) {
        // Example: with three subscriptions, positions 0 to 2 give entries, and -1 and 3 give
        // null.
        return position >= 0 && position < infos.size() ? infos.get(position) : null;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return getHistoryInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused; only a fresh one is inflated.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BusLineRemindHistoryInfo info = infos.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.line != null ? info.line.name : "");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.station != null ? info.station.name : "");
        return convertView;
    }
}
