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
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits the weekdays and the time of one reminder: the home or company traffic reminder, a custom
 * route reminder (favorite_remind_key) or, when opened from the realtime bus page, a bus line
 * subscription. "完成" stores both values where the reminder lives and goes back.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteTrafficSettingsPage extends BasePage {
    static final String FROM_BUSLINE = "from_busline_subscribe_remindpage";
    static final String ADD_NEW = "traffic_remind_setting_page_from_type_add_new";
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
        remindType = args.getString("favorite_remind_type", "");
        remindKey = args.getString("favorite_remind_key", "");
        fromType = args.getString("traffic_remind_setting_page_from_type", "");
        if (!TextUtils.isEmpty(args.getString("traffic_remind_cycle"))) {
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
                save();
                goBack(buildBackBundle());
            }
        });
    }

    private void initItems(View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.weekContainerLayout);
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
        cycleText.setText(RemindSyncUtils.formatCycle(cycle));
        timeText.setText(time);
    }

    private void showTimePicker() {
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
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** Stores cycle and time with the reminder the page was opened for. */
    void save() {
        if (FROM_BUSLINE.equals(fromType)) {
            BusLineRemindHistory history = BusLineRemindHistory.getSearchHistoryInstance();
            ArrayList<BusLineRemindHistoryInfo> all = history.getRouteHisKey("", Integer.MAX_VALUE);
            for (BusLineRemindHistoryInfo info : all) {
                if (remindKey.equals(info.key) || remindKey.equals(info.generateKey())) {
                    info.remindCycle = cycle;
                    info.remindTime = time;
                    history.addSearchHisInfo(info.key, info);
                    break;
                }
            }
        } else if ("home".equals(remindType) || "company".equals(remindType)) {
            RouteConfig.getInstance().setRemindRepeat(remindType, cycle, cycle);
            RouteConfig.getInstance().setRemindTime(remindType, time);
            if (ADD_NEW.equals(fromType)) {
                RouteConfig.getInstance().setRemindOpen(remindType, true);
            }
        } else if (!TextUtils.isEmpty(remindKey)) {
            TrafficRemindHistory history = TrafficRemindHistory.getSearchHistoryInstance();
            TrafficRemindHistoryInfo info = history.getRouteHisInfo(remindKey);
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

    private Bundle buildBackBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("traffic_remind_cycle", cycle);
        bundle.putString("traffic_remind_time", time);
        if (FROM_BUSLINE.equals(fromType)) {
            bundle.putString("back_state", "mySubscribe");
        }
        return bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cycleText != null) {
            refreshItems();
        }
    }
}
