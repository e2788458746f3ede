/*
 * Holds the weekday cycle and time for one reminder and stores them when the user taps done.
 * Arguments pick the reminder (type, key and the page it came from) and may preset cycle and time,
 * which otherwise default to weekdays 1 to 5 at 08:00. The cycle row opens the weekday page, which
 * hands its choice back through onBackFromOtherPage, and the time row opens a 24-hour picker. save
 * uses fromType and remindType to choose where the values go: the bus line subscription history,
 * RouteConfig, the traffic reminder history, or a server sync whose callback does the storing. The
 * done button then goes back with cycle and time in the bundle.
 */
package com.baidu.baidumaps.route.page;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RemindSyncUtils;
import com.baidu.baidumaps.route.util.RoadConditionData;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.TrafficRemindHttpClient;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edits the weekdays and the time of one reminder: the home or company traffic reminder, a custom
 * route reminder (favorite_remind_key) or, when opened from the realtime bus page, a bus line
 * subscription. "完成" stores both values where the reminder lives and goes back; a new home,
 * company or saved-route reminder is first synced with the reminder server, whose reply stores it.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteTrafficSettingsPage extends BasePage {
    /**
     * fromType values that steer save and buildBackBundle.
     */
    static final String FROM_BUSLINE = "from_busline_subscribe_remindpage";
    static final String ADD_NEW = "traffic_remind_setting_page_from_type_add_new";
    /**
     * Used when neither the arguments nor RouteConfig supply a value.
     */
    static final String DEFAULT_CYCLE = "1,2,3,4,5";
    static final String DEFAULT_TIME = "08:00";

    private String remindType = "";
    private String remindKey = "";
    private String fromType = "";
    private String cycle = DEFAULT_CYCLE;
    private String time = DEFAULT_TIME;

    private TextView cycleText;
    private TextView timeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_traffic_settings_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read only on first entry; on a return to this page they would overwrite
        // the cycle the weekday page handed back.
        if (!isNavigateBack()) {
            readArguments(getArguments());
        }
        initTopBar(view);
        initItems(view);
    }

    private void readArguments(Bundle args) {
        if (args == null) {
            return;
        }
        // Missing keys read as empty strings, so the comparisons in save never see null.
        remindType = args.getString("favorite_remind_type", "");
        remindKey = args.getString("favorite_remind_key", "");
        fromType = args.getString("traffic_remind_setting_page_from_type", "");
        if (!TextUtils.isEmpty(args.getString("traffic_remind_cycle"))) {
            // A preset cycle goes through RemindSyncUtils.parseRepeat; a preset time is kept as
            // given and only checked when the picker opens.
            cycle = RemindSyncUtils.parseRepeat(args.getString("traffic_remind_cycle"));
        }
        if (!TextUtils.isEmpty(args.getString("traffic_remind_time"))) {
            time = args.getString("traffic_remind_time");
        }
    }

    /** The weekday page hands its choice back under traffic_remind_select_day. */
    @Override
    public void onBackFromOtherPage(Bundle args) {
        super.onBackFromOtherPage(args);
        if (args != null && args.getBoolean("traffic_remind_from_select_day_page", false)) {
            // A flag without a day string sets the cycle to empty.
            cycle = args.getString("traffic_remind_select_day", "");
        }
    }

    private void initTopBar(View view) {
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText("提醒设置");
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        TextView rightView = (TextView) view.findViewById(R.id.tv_topbar_right_map);
        rightView.setText("完成");
        rightView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save runs before goBack; for a newly added home, company or saved-route reminder
                // it only starts the server sync, and the values are stored by its callback.
                save();
                goBack(buildBackBundle());
            }
        });
    }

    private void initItems(View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.weekContainerLayout);
        // Cleared first so a recreated view does not stack a second pair of rows.
        container.removeAllViews();
        RelativeLayout cycleRow = (RelativeLayout) View.inflate(getActivity(),
                R.layout.common_listitem_multiline_top, null);
        RelativeLayout timeRow = (RelativeLayout) View.inflate(getActivity(),
                R.layout.common_listitem_multiline_bottom, null);
        container.addView(cycleRow);
        container.addView(timeRow);
        ((TextView) cycleRow.findViewById(R.id.tv_listitem_multiline_title)).setText("重复");
        ((TextView) timeRow.findViewById(R.id.tv_listitem_multiline_title)).setText("提醒时间");
        cycleText = (TextView) cycleRow.findViewById(R.id.tv_listitem_multiline_info);
        timeText = (TextView) timeRow.findViewById(R.id.tv_listitem_multiline_info);
        cycleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("traffic_remind_select_day", cycle);
                // The current cycle goes to the weekday page under the same key it hands its
                // choice back with.
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        RouteTrafficSelectDayPage.class.getName(), bundle);
            }
        });
        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        refreshItems();
    }

    private void refreshItems() {
        // The cycle is shown as RemindSyncUtils formats it, and the time as stored, for example
        // 07:05.
        cycleText.setText(RemindSyncUtils.formatCycle(cycle));
        timeText.setText(time);
    }

    private void showTimePicker() {
        // The picker opens at the stored time, or at 8:00 when that text cannot be read; the final
        // true selects 24-hour mode.
        int[] hourMinute = parseTime(time);
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                time = formatTime(hourOfDay, minute);
                refreshItems();
            }
        }, hourMinute[0], hourMinute[1], true).show();
    }

    /** "HH:mm" as hour and minute; the default time when the text is not of that form. */
    static int[] parseTime(String text) {
        // Null is read as empty text, which splits into one part. Traced: 7:05 gives {7, 5}; 24:00
        // fails the range check; 8:xx throws and is caught; 08:00:00 has three parts; each of the
        // last three returns {8, 0}.
        String[] parts = (text == null ? "" : text).split(":");
        try {
            if (parts.length == 2) {
                int hour = Integer.parseInt(parts[0].trim());
                int minute = Integer.parseInt(parts[1].trim());
                if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                    return new int[]{hour, minute};
                }
            }
        } catch (NumberFormatException e) {
            // falls back to the default
        }
        return new int[]{8, 0};
    }

    static String formatTime(int hour, int minute) {
        // Locale.US keeps the digits ASCII whatever the device locale; hour 7 and minute 5 give
        // 07:05.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** Stores cycle and time with the reminder the page was opened for. */
    void save() {
        // The branches are tried in order and only the first match stores anything. A bus line
        // entry is chosen by fromType alone, whatever remindType says, and a custom reminder
        // without a key stores nothing.
        if (FROM_BUSLINE.equals(fromType)) {
            BusLineRemindHistory history = BusLineRemindHistory.getSearchHistoryInstance();
            // All subscriptions are read; the first whose key or generated key equals remindKey is
            // updated and stored again under its own key, and with no match nothing changes.
            ArrayList<BusLineRemindHistoryInfo> all = history.getRouteHisKey("", Integer.MAX_VALUE);
            for (BusLineRemindHistoryInfo info : all) {
                if (remindKey.equals(info.key) || remindKey.equals(info.generateKey())) {
                    info.remindCycle = cycle;
                    info.remindTime = time;
                    history.addSearchHisInfo(info.key, info);
                    break;
                }
            }
        } else if (ADD_NEW.equals(fromType) && ("home".equals(remindType) || "company".equals(remindType))) {
            syncCommute();
        } else if ("home".equals(remindType) || "company".equals(remindType)) {
            // An existing home or company reminder is stored directly, with the same cycle given
            // for both repeat arguments.
            RouteConfig.getInstance().setRemindRepeat(remindType, cycle, cycle);
            RouteConfig.getInstance().setRemindTime(remindType, time);
        } else if (ADD_NEW.equals(fromType) && !TextUtils.isEmpty(remindKey)) {
            syncFavorite();
        } else if (!TextUtils.isEmpty(remindKey)) {
            TrafficRemindHistory history = TrafficRemindHistory.getSearchHistoryInstance();
            TrafficRemindHistoryInfo info = history.getRouteHisInfo(remindKey);
            // A key without a stored reminder gets a new entry, switched on and stamped with the
            // current time in milliseconds.
            if (info == null) {
                info = new TrafficRemindHistoryInfo();
                info.key = remindKey;
                info.switchState = true;
                info.addTimesec = String.valueOf(System.currentTimeMillis());
            }
            info.remindCycle = cycle;
            info.remindTime = time;
            history.updateHistoryInfo(remindKey, info);
        }
    }

    /**
     * A new home or company reminder goes to the reminder server with the other one as it stands;
     * HomeCompanyRemindSyncCallback stores both once the server takes them.
     */
    private void syncCommute() {
        RoutePlanNode2 home = CommonPlaceManager.getInstance().getHomeNode();
        RoutePlanNode2 company = CommonPlaceManager.getInstance().getCompanyNode();
        // Without both common addresses nothing is sent or stored, and only the toast is shown.
        if (home == null || company == null) {
            MToast.show(getActivity(), "请先设置家和公司的地址");
            return;
        }
        RouteConfig config = RouteConfig.getInstance();
        boolean isHome = "home".equals(remindType);
        // Stored keys are kept; an empty one is replaced by a newly generated key.
        String homeKey = remindKeyOf("home");
        String companyKey = remindKeyOf("company");
        // Only the side being edited takes this page's values; the other keeps its RouteConfig
        // values, or the defaults where those are empty. Example: editing company at 09:30 with no
        // stored home time sends home at 08:00 and company at 09:30.
        String homeTime = isHome ? time : orDefault(config.getRemindTime("home"), DEFAULT_TIME);
        String homeCycle = isHome ? cycle : orDefault(config.getRemindCycle("home"), DEFAULT_CYCLE);
        String companyTime = !isHome ? time : orDefault(config.getRemindTime("company"), DEFAULT_TIME);
        String companyCycle = !isHome ? cycle : orDefault(config.getRemindCycle("company"), DEFAULT_CYCLE);
        // The edited side is always sent; the other only if its reminder is already open, so the
        // sync can carry one road or two.
        boolean homeOpen = isHome || config.isRemindOpen("home");
        boolean companyOpen = !isHome || config.isRemindOpen("company");
        List<RoadConditionData.RoadCondition> roads = new ArrayList<RoadConditionData.RoadCondition>();
        if (homeOpen) {
            // the way home starts at the company
            roads.add(road(homeKey, "2", homeCycle, homeTime, company, home));
        }
        if (companyOpen) {
            // The company road goes from home to company with type 1, while the home road above
            // has type 2.
            roads.add(road(companyKey, "1", companyCycle, companyTime, home, company));
        }
        // The callback gets every value it stores, and the application context rather than the
        // page's activity.
        new TrafficRemindHttpClient().addRoads(roads, new HomeCompanyRemindSyncCallback(
                getActivity().getApplicationContext(), homeKey, homeTime, homeCycle, companyKey, companyTime,
                companyCycle, homeOpen, companyOpen, home, company), null);
    }

    /**
     * A reminder for a saved car route goes to the reminder server; FavoriteRemindSyncCallback
     * stores it once the server takes it.
     */
    private void syncFavorite() {
        FavSyncRoute route = FavoriteRoutes.getRouteInstance().getFavRouteInfo(remindKey);
        // A saved route that is gone or lacks an end leaves the reminder unsent and unstored, with
        // no message.
        if (route == null || route.startNode == null || route.endNode == null) {
            return;
        }
        RoutePlanNode2 start = node(route.startNode.name, route.startNode.pt);
        RoutePlanNode2 end = node(route.endNode.name, route.endNode.pt);
        List<RoadConditionData.RoadCondition> roads = new ArrayList<RoadConditionData.RoadCondition>();
        // A saved-route road is sent with type 100, unlike 1 and 2 for the commute roads.
        roads.add(road(remindKey, "100", cycle, time, start, end));
        new TrafficRemindHttpClient().addRoads(roads, new FavoriteRemindSyncCallback(
                getActivity().getApplicationContext(), true, remindKey, "custom", time, cycle, start, end), null);
    }

    private static String remindKeyOf(String type) {
        String key = RouteConfig.getInstance().getRemindKey(type);
        // An empty stored key is replaced by a newly generated one, so each road sent has an id.
        return TextUtils.isEmpty(key) ? RemindSyncUtils.generateKey() : key;
    }

    private static String orDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static RoadConditionData.RoadCondition road(String key, String type, String cycle, String time,
                                                        RoutePlanNode2 start, RoutePlanNode2 end) {
        RoadConditionData.RoadCondition road = new RoadConditionData.RoadCondition();
        road.id = key;
        road.type = type;
        // Every road built here is sent with state 1.
        road.state = "1";
        road.cycle = cycle;
        road.time = time;
        road.startNode = start;
        road.endNode = end;
        return road;
    }

    private static RoutePlanNode2 node(String name, Point point) {
        RoutePlanNode2 node = new RoutePlanNode2();
        // Saved-route ends are sent as LOCATION nodes built from the stored name and point.
        node.setType(RoutePlanNodeType.LOCATION);
        node.setName(name);
        node.setPoint(point);
        return node;
    }

    private Bundle buildBackBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("traffic_remind_cycle", cycle);
        bundle.putString("traffic_remind_time", time);
        // Only a bus line edit adds back_state, for the page it returns to.
        if (FROM_BUSLINE.equals(fromType)) {
            bundle.putString("back_state", "mySubscribe");
        }
        return bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // cycleText exists only after initItems; refreshing here shows a cycle the weekday page
        // handed back.
        if (cycleText != null) {
            refreshItems();
        }
    }
}
