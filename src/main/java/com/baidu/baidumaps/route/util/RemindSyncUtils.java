package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import java.util.TreeSet;
import java.util.UUID;

/**
 * Helpers of the reminder sync: keys, and the weekdays of a reminder. A cycle is the list of its
 * weekdays, 1 Monday to 7 Sunday, as "1,3,5".
 */
public class RemindSyncUtils {
    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** A new key for a reminder or a subscription. */
    public static String generateKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Key of the remaining stops of a station on a bus line. */
    public static String buildStationKey(String lineUid, String stationUid) {
        return lineUid + "_" + stationUid;
    }

    /**
     * The cycle of a repeat text as the server sends it: weekday numbers split by commas, spaces
     * or "|", in any order. Numbers outside 1..7 are dropped.
     */
    public static String parseRepeat(String repeat) {
        TreeSet<Integer> days = new TreeSet<>();
        if (!TextUtils.isEmpty(repeat)) {
            for (String part : repeat.split("[,| ]+")) {
                try {
                    int day = Integer.parseInt(part.trim());
                    if (day >= 1 && day <= 7) {
                        days.add(day);
                    }
                } catch (NumberFormatException e) {
                    // not a weekday
                }
            }
        }
        return TextUtils.join(",", days);
    }

    /** The weekdays of a cycle as shown to the user: 每天, 工作日, 周末 or the day names. */
    public static String formatCycle(String cycle) {
        String days = parseRepeat(cycle);
        if ("1,2,3,4,5,6,7".equals(days)) {
            return "每天";
        }
        if ("1,2,3,4,5".equals(days)) {
            return "工作日";
        }
        if ("6,7".equals(days)) {
            return "周末";
        }
        if (days.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String day : days.split(",")) {
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(DAY_NAMES[Integer.parseInt(day) - 1]);
        }
        return text.toString();
    }

    /** Stores a synced custom reminder in the reminder history under its key. */
    public static void saveCustomRemind(String key, String time, String repeat, String type, boolean open,
                                        RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
        TrafficRemindHistoryInfo info = new TrafficRemindHistoryInfo();
        info.key = key;
        info.remindTime = time;
        info.remindCycle = parseRepeat(repeat);
        info.switchState = open;
        info.addTimesec = String.valueOf(System.currentTimeMillis());
        TrafficRemindHistory.getSearchHistoryInstance().updateHistoryInfo(key, info);
    }
}
