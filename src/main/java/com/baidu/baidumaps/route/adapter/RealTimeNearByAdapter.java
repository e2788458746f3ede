/*
 * Shows a list of Rtbl stations as an expandable list. Groups are stations, and children are each
 * station's lines, read straight from the message through getLinesCount and getLines. The list is
 * fixed at construction and has no setter, so new data needs a new adapter. Row text comes from
 * the static distanceText and remainText. A click posts a RouteSearchEvent whose city is the last
 * location's city code, not one taken from the station.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.entity.pb.Rtbl;
import com.baidu.mapframework.common.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The real-time bus stations near the user: a station with its distance, then each line stopping
 * there with the end it runs to and how many stops its next bus still has to go. Tapping a line
 * asks the page to open it (RouteSearchEvent, in the location city).
 */
public class RealTimeNearByAdapter extends BaseExpandableListAdapter {
    static final String TAB = "nearbyRealTimeBus";

    private final Context context;
    private final List<Rtbl.Content.Stations> stations;

    public RealTimeNearByAdapter(Context context, List<Rtbl.Content.Stations> stations) {
        this.context = context;
        // Null becomes an empty list. Otherwise the given list is held as is, so changes to it by
        // the caller show up after notifyDataSetChanged.
        this.stations = stations != null ? stations : new ArrayList<Rtbl.Content.Stations>();
    }

    @Override
    public int getGroupCount() {
        return stations.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return stations.get(groupPosition).getLinesCount();
    }

    @Override
    public Rtbl.Content.Stations getGroup(int groupPosition) {
        return stations.get(groupPosition);
    }

    @Override
    public Rtbl.Content.Stations.Lines getChild(int groupPosition, int childPosition) {
        return stations.get(groupPosition).getLines(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.realtime_bus_nearby_group_item, parent, false);
        }
        Rtbl.Content.Stations station = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(station.getName());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(
                station.hasDistance() ? distanceText(station.getDistance()) : "");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.realtime_bus_nearby_child_item, parent, false);
        }
        // Station and line are final so the click listener captures this bind's values. The
        // listener is reset on each bind for recycled views.
        final Rtbl.Content.Stations station = getGroup(groupPosition);
        final Rtbl.Content.Stations.Lines line = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_title_1)).setText(line.getName());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(
                line.hasDirection() ? "开往" + line.getDirection() : "");
        ((TextView) convertView.findViewById(R.id.tv_title_2)).setText(remainText(line));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteSearchEvent event = new RouteSearchEvent();
                // The int city code is turned into the string that RouteSearchEvent.cityId holds.
                event.cityId = String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode());
                event.lineUid = line.getUid();
                event.stationUid = station.getUid();
                event.tab = TAB;
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }

    /** "N米" below a kilometre, else kilometres with one decimal. */
    static String distanceText(int metres) {
        // 999 gives "999米", and 2500 gives 2500/1000f = 2.5, shown as "2.5公里". String.format uses
        // the default locale, so the decimal separator follows it.
        if (metres < 1000) {
            return metres + "米";
        }
        return String.format("%.1f公里", metres / 1000f);
    }

    /** "N站" for the next bus, as the subscription list says it. */
    static String remainText(Rtbl.Content.Stations.Lines line) {
        // The count is used only when it is present and not negative. 0 reads as arriving, 4 as
        // "还有4站", and anything else as no realtime information.
        if (line.hasRemainStops() && line.getRemainStops() >= 0) {
            return line.getRemainStops() == 0 ? "即将到站" : "还有" + line.getRemainStops() + "站";
        }
        return "暂无实时信息";
    }
}
