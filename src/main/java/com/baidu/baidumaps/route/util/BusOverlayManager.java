package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bus plans drawn on the map: plans are added one by one and go to the map's route layer on
 * commit (showOverlays, updateOverlay); each plan is drawn from its steps' paths, with its start
 * and end. Plans with realtime buses are marked, and their popups are built here.
 */
public class BusOverlayManager {
    private static final BusOverlayManager INSTANCE = new BusOverlayManager();

    private final RouteOverlay overlay = new RouteOverlay();
    private final JSONArray pending = new JSONArray();
    private boolean realtime;
    private boolean realtimeEnabled = true;
    private boolean showAll;

    public static BusOverlayManager getInstance() {
        return INSTANCE;
    }

    private BusOverlayManager() {
    }

    /**
     * How long a line runs in a day, in minutes, from its first and last bus ("HH:mm"); a last bus
     * after midnight counts on the next day. Unreadable times give 0.
     */
    public static int computeScore(String startTime, String endTime) {
        int start = minutes(startTime);
        int end = minutes(endTime);
        if (start < 0 || end < 0) {
            return 0;
        }
        return end >= start ? end - start : end + 24 * 60 - start;
    }

    private static int minutes(String time) {
        if (TextUtils.isEmpty(time) || !time.contains(":")) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    public void clear() {
        clearOverlays();
        showAll = false;
    }

    public void clearOverlays() {
        while (pending.length() > 0) {
            pending.remove(0);
        }
        realtime = false;
        overlay.setData(null);
        overlay.SetOverlayShow(false);
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            mapView.removeOverlay(overlay);
        }
    }

    public void addRoute(List<Bus.Routes> routes, int index) {
        addRoute(routes, index, null, null);
    }

    /** Adds the plan at index, drawn between start and end; it shows on the next commit. */
    public void addRoute(List<Bus.Routes> routes, int index, RouteSearchNode start, RouteSearchNode end) {
        if (routes == null || index < 0 || index >= routes.size() || routes.get(index) == null) {
            return;
        }
        Bus.Routes route = routes.get(index);
        JSONObject plan = new JSONObject();
        try {
            plan.put("index", index);
            JSONArray paths = new JSONArray();
            for (Bus.Routes.Legs leg : route.getLegsList()) {
                if (!TextUtils.isEmpty(leg.getTipRtbus()) || leg.getRtbusUpdateTime() > 0) {
                    realtime = true;
                    plan.put("rtbus", true);
                }
                for (Bus.Routes.Legs.Steps steps : leg.getStepsList()) {
                    for (Bus.Routes.Legs.Steps.Step step : steps.getStepList()) {
                        JSONObject path = new JSONObject();
                        path.put("type", step.getType());
                        path.put("spath", new JSONArray(step.getSpathList()));
                        paths.put(path);
                    }
                }
            }
            plan.put("paths", paths);
            if (start != null && start.pt != null) {
                plan.put("start", new JSONArray().put(start.pt.getIntX()).put(start.pt.getIntY()));
            }
            if (end != null && end.pt != null) {
                plan.put("end", new JSONArray().put(end.pt.getIntX()).put(end.pt.getIntY()));
            }
        } catch (JSONException e) {
            return;
        }
        pending.put(plan);
    }

    /** Draws only the plan at index of routes. */
    public void setBusRoutes(List<Bus.Routes> routes, int index, RouteSearchNode start, RouteSearchNode end) {
        clearOverlays();
        addRoute(routes, index, start, end);
    }

    public boolean hasRealtimeBus() {
        return realtime && realtimeEnabled;
    }

    public void setRealtimeEnabled(boolean enabled) {
        realtimeEnabled = enabled;
        if (overlay.getData() != null) {
            commit();
        }
    }

    /** Hands the plans added so far to the map. */
    public void commit() {
        JSONObject data = new JSONObject();
        try {
            data.put("routes", new JSONArray(pending.toString()));
            data.put("all", showAll);
            data.put("rtbus", hasRealtimeBus());
        } catch (JSONException e) {
            return;
        }
        overlay.setData(data.toString());
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null && !mapView.getOverlays().contains(overlay)) {
            mapView.addOverlay(overlay);
        }
        overlay.SetOverlayShow(true);
        overlay.UpdateOverlay();
    }

    public void showOverlays() {
        showAll = false;
        commit();
    }

    /** Shows every plan, the map fitted to all of them. */
    public void showAllOverlays() {
        showAll = true;
        commit();
    }

    public void updateOverlay() {
        commit();
    }

    /** A popup at the first stop of each ride of the plan that has realtime bus news. */
    public List<RtPopupOverlayItem> buildPopupItems(Bus bus, int index) {
        List<RtPopupOverlayItem> items = new ArrayList<>();
        if (bus == null || index < 0 || index >= bus.getRoutesCount()) {
            return items;
        }
        for (Bus.Routes.Legs leg : bus.getRoutesList().get(index).getLegsList()) {
            for (Bus.Routes.Legs.Steps steps : leg.getStepsList()) {
                for (Bus.Routes.Legs.Steps.Step step : steps.getStepList()) {
                    String text = step.getDictInstruction() != null ? step.getDictInstruction().getRtbusText() : null;
                    if (TextUtils.isEmpty(text) || step.getSpathCount() < 2) {
                        continue;
                    }
                    GeoPoint point = new GeoPoint(step.getSpathList().get(1), step.getSpathList().get(0));
                    items.add(new RtPopupOverlayItem(point, step.getVehicle() != null ? step.getVehicle().getName() : "",
                            text));
                }
            }
        }
        return items;
    }
}
