/*
 * Feeds an expandable list from groups of BusLineRemindHistoryInfo, one group per station.
 * setGroups replaces the data, passes each complete subscription's city, line and station ids to
 * the refresh helper, and redraws the list. Group rows take the station name from the group's
 * first entry. Child rows read their stops-left count from the shared stationRemainMap, keyed by
 * line and station uid. Clicks leave the adapter only as EventBus posts, so the page decides what
 * to do with them.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RoutePair;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.baidumaps.route.util.RealTimeBusRefreshHelper;
import com.baidu.baidumaps.route.util.RemindSyncUtils;
import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;

import java.util.ArrayList;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The user's bus line subscriptions grouped by station: a station, then each subscribed line with
 * how many stops its next bus still has to go. Tapping a line asks the page to open it
 * (RouteSearchEvent); its "more" button asks for the edit and delete panel (RoutePair).
 */
public class RealTimeMySubscribeAdapter extends BaseExpandableListAdapter {
    static final String TAB = "mySubscribe";

    private final Context context;
    /**
     * Owned by the caller and read again on every bind, so counts written there show up at the
     * next redraw. The adapter never writes to it, and a null map means no count is ever shown.
     */
    private final Map<String, Integer> stationRemainMap;
    private final RealTimeBusRefreshHelper refreshHelper;
    /**
     * Starts empty, and setGroups never leaves it null, so the count and getter methods use it
     * without checks. Inner lists are assumed non-null.
     */
    private ArrayList<ArrayList<BusLineRemindHistoryInfo>> groups = new ArrayList<>();

    public RealTimeMySubscribeAdapter(Context context, Map<String, Integer> stationRemainMap,
                                      RealTimeBusRefreshHelper refreshHelper) {
        this.context = context;
        this.stationRemainMap = stationRemainMap;
        this.refreshHelper = refreshHelper;
    }

    /** The subscriptions of each station; null shows none. Each is kept fresh by the refresh helper. */
    public void setGroups(ArrayList<ArrayList<BusLineRemindHistoryInfo>> groups) {
        this.groups = groups != null ? groups : new ArrayList<ArrayList<BusLineRemindHistoryInfo>>();
        for (ArrayList<BusLineRemindHistoryInfo> group : this.groups) {
            for (BusLineRemindHistoryInfo info : group) {
                // Entries without a line or station are still shown but never refreshed. Each call
                // passes every complete entry to the helper again, including entries it received
                // from earlier calls.
                if (refreshHelper != null && info.line != null && info.station != null) {
                    RealTimeBusSearchWrapper.RealTimeBusParams params = new RealTimeBusSearchWrapper.RealTimeBusParams();
                    params.cityId = info.line.cityId;
                    params.lineUid = info.line.uId;
                    params.stationUid = info.station.uId;
                    refreshHelper.addParams(params);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public ArrayList<BusLineRemindHistoryInfo> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public BusLineRemindHistoryInfo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Since hasStableIds is false, the list does not rely on them
        // across data changes.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.realtime_bus_my_group_item, parent, false);
        }
        // A group takes its title from its first entry, so an empty group, or one whose first
        // entry has no station, gets an empty title.
        BusLineRemindHistoryInfo first = getGroup(groupPosition).isEmpty() ? null : getGroup(groupPosition).get(0);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(
                first != null && first.station != null ? first.station.name : "");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.realtime_bus_my_child_item, parent, false);
        }
        // Listeners are set again on every bind because a recycled view still carries the
        // listeners of the row it showed before.
        final BusLineRemindHistoryInfo info = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_title_1)).setText(info.line != null ? info.line.name : "");
        ((TextView) convertView.findViewById(R.id.tv_title_2)).setText(remainText(info));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteSearchEvent event = new RouteSearchEvent();
                if (info.line != null) {
                    event.cityId = info.line.cityId;
                    event.lineUid = info.line.uId;
                }
                if (info.station != null) {
                    event.stationUid = info.station.uId;
                }
                // TAB tells the page which list the request came from. The ids stay null when the
                // entry lacks a line or station.
                event.tab = TAB;
                EventBus.getDefault().post(event);
            }
        });
        convertView.findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positions are captured at bind time, so the page must resolve them against
                // the groups as they were when the row was drawn.
                EventBus.getDefault().post(new RoutePair(groupPosition, childPosition));
            }
        });
        return convertView;
    }

    /** "N站" for the next bus, else whether a refresh is still coming. */
    String remainText(BusLineRemindHistoryInfo info) {
        // The key comes from RemindSyncUtils.buildStationKey with the line uid, then the station
        // uid. If either is missing, or the map is null, remain stays null.
        Integer remain = null;
        if (info.line != null && info.station != null && stationRemainMap != null) {
            remain = stationRemainMap.get(RemindSyncUtils.buildStationKey(info.line.uId, info.station.uId));
        }
        // A value of 0 gives the "arriving" text, 3 gives "还有3站", and a negative or missing value
        // falls through to the refresh status.
        if (remain != null && remain >= 0) {
            return remain == 0 ? "即将到站" : "还有" + remain + "站";
        }
        return refreshHelper != null && refreshHelper.isRefreshing() ? "正在刷新" : "暂无实时信息";
    }
}
