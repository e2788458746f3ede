/*
 * Builds one road-condition record for each reminder row that is switched on and has both ends,
 * then sends all of them in a single request and posts the outcome on the event bus. The rows that
 * were sent are kept in a list parallel to the records. If the server refuses, that list says
 * which switches to turn off. Rows that were skipped are never sent and never changed.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.input.MapOverlayManager;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;
import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Hands the reminders that are switched on to the reminder server. When the server refuses them
 * (too many routes, ends too close), they are switched off here, and the page is told to reload
 * its rows: event 1041 with true; false when nothing changed.
 */
public class RouteTrafficSync {

    public void sync() {
        MapOverlayManager rows = new MapOverlayManager();
        rows.loadData();
        final List<RoadConditionData.RoadCondition> roads = new ArrayList<>();
        final List<Map<String, Object>> synced = new ArrayList<>();
        for (Map<String, Object> row : rows.getTrafficRemindList()) {
            Point start = (Point) row.get("traffic_remind_start_loc");
            Point end = (Point) row.get("traffic_remind_end_loc");
            // A switch that is not Boolean.TRUE (missing or non-Boolean included) skips the row,
            // as does a missing start or end point.
            if (!Boolean.TRUE.equals(row.get("traffic_remind_switch")) || start == null || end == null) {
                continue;
            }
            RoadConditionData.RoadCondition road = new RoadConditionData.RoadCondition();
            road.id = (String) row.get("traffic_remind_key");
            String label = (String) row.get("traffic_remind_label");
            // Label to type: "home" gives "2", "company" gives "1", and any other label, null
            // included, gives "100".
            road.type = "home".equals(label) ? "2" : "company".equals(label) ? "1" : "100";
            road.state = "1";
            road.cycle = (String) row.get("traffic_remind_cycle");
            road.time = (String) row.get("traffic_remind_time");
            road.startNode = node((String) row.get("traffic_remind_start_name"), start);
            road.endNode = node((String) row.get("traffic_remind_end_name"), end);
            roads.add(road);
            // synced stays index-aligned with roads; switchOff later reads label and key from
            // these same row maps.
            synced.add(row);
        }
        // With nothing to send, no request is made and the page is told no reload is needed.
        if (roads.isEmpty()) {
            post(false);
            return;
        }
        new TrafficRemindHttpClient().addRoads(roads, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                int errNo;
                try {
                    // A response that is not JSON, or has no err_no, counts as -1 and so is
                    // handled as a refusal.
                    errNo = new JSONObject(response).optInt("err_no", -1);
                } catch (JSONException e) {
                    errNo = -1;
                }
                if (errNo == 0) {
                    post(false);
                } else {
                    switchOff(synced);
                    post(true);
                }
            }

            @Override
            public void onFailure(String response) {
                // A transport failure leaves all switches as they were.
                post(false);
            }
        }, null);
    }

    private static void switchOff(List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            String label = (String) row.get("traffic_remind_label");
            String key = (String) row.get("traffic_remind_key");
            // Home and company switches are stored in RouteConfig. Other routes are updated in the
            // reminder history by key, and a key with no history entry is left alone.
            if ("home".equals(label) || "company".equals(label)) {
                RouteConfig.getInstance().setRemindOpen(label, false);
            } else {
                TrafficRemindHistoryInfo info = TrafficRemindHistory.getSearchHistoryInstance().getRouteHisInfo(key);
                if (info != null) {
                    info.switchState = false;
                    TrafficRemindHistory.getSearchHistoryInstance().updateHistoryInfo(key, info);
                }
            }
        }
    }

    private static RoutePlanNode2 node(String name, Point point) {
        RoutePlanNode2 node = new RoutePlanNode2();
        node.setType(RoutePlanNodeType.LOCATION);
        node.setName(name);
        node.setPoint(point);
        return node;
    }

    private static void post(boolean needRefresh) {
        RouteEventMessage message = new RouteEventMessage(1041);
        // data carries the Boolean; true asks the page to reload its rows.
        message.data = needRefresh;
        EventBus.getDefault().post(message);
    }
}
