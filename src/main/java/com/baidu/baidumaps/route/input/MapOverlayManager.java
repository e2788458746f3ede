/*
 * Builds and keeps the rows of the traffic reminder list, and the road conditions that come back
 * for them. loadData fills the rows: two commute rows from the home and company places, then saved
 * reminder history entries, recording the positions of rows that have both ends. refreshData sends
 * one road-condition request for those rows, labelled with each row's key. update runs between
 * startListening and stopListening. It stores the answered conditions in remindMap under that key,
 * or, while isSearching is set, keeps the car route a row asked for, and then notifies the
 * observers.
 */
package com.baidu.baidumaps.route.input;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.util.RemindRequestQueue;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The rows of the commute traffic reminders page: "company → home" and "home → company" first,
 * then up to 8 reminders of saved routes; the road conditions of each row by its key; the car
 * search of a tapped row. Tells its views 18 (the car route came), 0 (the search failed) and 20
 * (road conditions came).
 */
public class MapOverlayManager extends BaseController {
    /**
     * Upper bound on the reminder history entries loadData reads after the two commute rows.
     */
    private static final int MAX_REMINDS = 8;

    /**
     * Only a type-18 answer that arrives while this is true is taken, and taking it clears the
     * flag.
     */
    public boolean isSearching;
    public int errorCode;

    private final List<Map<String, Object>> trafficRemindList = new ArrayList<>();
    /**
     * Road conditions by row key: distance, duration and, when present, traffic. Entries are
     * overwritten by each answer and cleared only by release.
     */
    private final Map<String, HashMap<String, Object>> remindMap = new HashMap<>();
    /** Positions of the rows whose both ends are known (their road conditions can be asked). */
    private final List<Integer> positionList = new ArrayList<>();
    private final RemindRequestQueue requestQueue = new RemindRequestQueue();
    private Object selectedRoute;

    public List<Map<String, Object>> getTrafficRemindList() {
        return trafficRemindList;
    }

    public Map<String, HashMap<String, Object>> getRemindMap() {
        return remindMap;
    }

    /** The road-condition requests the rows queue when they show without conditions. */
    public RemindRequestQueue getRequestQueue() {
        return requestQueue;
    }

    public Object getSelectedRoute() {
        return selectedRoute;
    }

    /** Rebuilds the rows in place, so an adapter holding the list sees the new ones. */
    public void loadData() {
        // Rows and positions are cleared together so every stored position indexes the current
        // rows.
        trafficRemindList.clear();
        positionList.clear();
        RoutePlanNode2 home = CommonPlaceManager.getInstance().getHomeNode();
        RoutePlanNode2 company = CommonPlaceManager.getInstance().getCompanyNode();
        // The "home" row runs from company to home and the "company" row the other way; either row
        // has no ends when one of the places is unset.
        addCommuteRow("home", company, home);
        addCommuteRow("company", home, company);
        ArrayList<TrafficRemindHistoryInfo> reminds =
                TrafficRemindHistory.getSearchHistoryInstance().getRouteHisKey("", MAX_REMINDS);
        for (int i = 0; reminds != null && i < reminds.size(); i++) {
            TrafficRemindHistoryInfo info = reminds.get(i);
            // The route saved under the reminder's key supplies the ends; a row without it, or
            // with a missing node, gets no ends and so no road conditions.
            FavSyncRoute route = FavoriteRoutes.getRouteInstance().getFavRouteInfo(info.key);
            Map<String, Object> row = new HashMap<>();
            row.put("traffic_remind_key", info.key);
            row.put("traffic_remind_label", "custom");
            row.put("traffic_remind_switch", info.switchState);
            row.put("traffic_remind_time", info.remindTime);
            row.put("traffic_remind_cycle", info.remindCycle);
            if (route != null && route.startNode != null && route.endNode != null) {
                row.put("traffic_remind_start_name", route.startNode.name);
                row.put("traffic_remind_end_name", route.endNode.name);
                row.put("traffic_remind_start_loc", route.startNode.pt);
                row.put("traffic_remind_end_loc", route.endNode.pt);
            }
            addRow(row);
        }
    }

    private void addCommuteRow(String label, RoutePlanNode2 start, RoutePlanNode2 end) {
        Map<String, Object> row = new HashMap<>();
        RouteConfig config = RouteConfig.getInstance();
        String key = config.getRemindKey(label);
        // The label is used as the key when none is configured, so the row still has a key for
        // remindMap.
        row.put("traffic_remind_key", key != null ? key : label);
        row.put("traffic_remind_label", label);
        row.put("traffic_remind_switch", config.isRemindOpen(label));
        row.put("traffic_remind_time", config.getRemindTime(label));
        row.put("traffic_remind_cycle", config.getRemindCycle(label));
        if (start != null && end != null) {
            row.put("traffic_remind_start_name", start.getName());
            row.put("traffic_remind_end_name", end.getName());
            row.put("traffic_remind_start_loc", start.getPoint());
            row.put("traffic_remind_end_loc", end.getPoint());
        }
        addRow(row);
    }

    private void addRow(Map<String, Object> row) {
        // The position is taken before adding, so it is the row's own index; two commute rows with
        // ends record 0 and 1, and the first history row with ends records 2.
        if (row.get("traffic_remind_start_loc") != null && row.get("traffic_remind_end_loc") != null) {
            positionList.add(trafficRemindList.size());
        }
        trafficRemindList.add(row);
    }

    public void startListening() {
        RouteResultDispatcher.getInstance().addListener(this);
    }

    public void stopListening() {
        RouteResultDispatcher.getInstance().removeListener(this);
    }

    /** Asks the road conditions of every row whose ends are known, each labelled with its key. */
    public void refreshData() {
        List<Map<String, Object>> params = new ArrayList<>();
        // Only positions recorded by addRow are read, so every row here has a start and an end
        // point.
        for (int position : positionList) {
            Map<String, Object> row = trafficRemindList.get(position);
            Map<String, Object> param = new HashMap<>();
            param.put("sn", node((String) row.get("traffic_remind_start_name"), (Point) row.get("traffic_remind_start_loc")));
            param.put("en", node((String) row.get("traffic_remind_end_name"), (Point) row.get("traffic_remind_end_loc")));
            // The row key goes along as the label, which update reads back from each answer to
            // file its conditions.
            param.put("label", row.get("traffic_remind_key"));
            params.add(param);
        }
        // No request is sent when no row has both ends.
        if (!params.isEmpty()) {
            RouteRequestManager.getInstance().routeTrafficSearch(params);
        }
    }

    private static RoutePlanNode2 node(String name, Point point) {
        RoutePlanNode2 node = new RoutePlanNode2();
        // Each end is sent as a location node carrying the row's name and point.
        node.setType(RoutePlanNodeType.LOCATION);
        node.setName(name);
        node.setPoint(point);
        return node;
    }

    /** Forgets the rows, their road conditions and the route found; the views go too. */
    public void release() {
        trafficRemindList.clear();
        positionList.clear();
        remindMap.clear();
        selectedRoute = null;
        // Observers are dropped as well, so views must register again after a release.
        deleteObservers();
    }

    /** A search answered: the car route a row asked for (18), or road conditions (20). */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof RouteResponse)) {
            return;
        }
        RouteResponse response = (RouteResponse) data;
        // A type-18 answer that arrives while no search is pending is ignored, because the type-20
        // branch does not match it either.
        if (response.requestType == 18 && isSearching) {
            isSearching = false;
            // A failed response and a result that does not parse both report 0, with the
            // resolver's error code.
            if (response.success && RouteDataManager.getInstance().parseResult("", 18, true, null)) {
                selectedRoute = RouteDataManager.getInstance().carResult;
                notifyChange(18);
            } else {
                errorCode = SearchResolver.getInstance().getSearchResultError();
                notifyChange(0);
            }
        } else if (response.requestType == 20 && response.success
                && RouteDataManager.getInstance().parseResult("", 20, true, null)) {
            Mrtl mrtl = RouteDataManager.getInstance().mrtl;
            for (Mrtl.Content content : mrtl.getContentList()) {
                // Entries with a non-zero return code or no route are skipped, so their rows keep
                // any earlier conditions.
                if (content.getRetCode() != 0 || content.getRoute() == null) {
                    continue;
                }
                HashMap<String, Object> conditions = new HashMap<>();
                conditions.put("mrtl_distance", content.getRoute().getDistance());
                conditions.put("mrtl_duration", content.getRoute().getDuration());
                if (content.getTraffic() != null) {
                    conditions.put("mrtl_traffic", content.getTraffic());
                }
                // Stored under the answer's label, which is the row key refreshData sent.
                remindMap.put(content.getLabel(), conditions);
            }
            // Observers get 20 even when every entry was skipped.
            notifyChange(20);
        }
    }
}
