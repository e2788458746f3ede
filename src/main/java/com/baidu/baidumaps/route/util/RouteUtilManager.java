package com.baidu.baidumaps.route.util;

import android.os.Bundle;

import com.baidu.baidumaps.entry.parse.arrivalremind.ArrivalRemindHandler;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

/**
 * Keeps the bus arrival reminder of the route being travelled: while it runs the app counts as
 * routing, so location (with GPS) keeps running in the background. The reminder's notification
 * is posted when it is set; the fixes are followed, and near the get-off stop (the last ride's end)
 * the closing one is posted. Ending the reminder cancels its notification.
 */
public class RouteUtilManager {
    /** Metres from the get-off stop within which the closing reminder is posted. */
    private static final int NEAR_STOP = 300;

    private static RouteUtilManager instance;

    private boolean routing;
    private int remindBusIndex = -1;
    private Point stop;
    private String stopName;

    private final LocationChangeListener fixListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            if (stop != null && AppTools.getDistanceByMc(stop, new Point(locData.longitude, locData.latitude)) < NEAR_STOP) {
                stop = null;
                LocationManager.getInstance().removeLocationChangeLister(this);
                notifyRemind("即将到达" + stopName + "，请准备下车", "Remind_close");
            }
        }

        @Override
        public CoordType onGetCoordType() {
            return null;
        }
    };

    public static synchronized RouteUtilManager getInstance() {
        if (instance == null) {
            instance = new RouteUtilManager();
        }
        return instance;
    }

    /** Starts reminding the arrival at the bus step under "bus_index". */
    public void startArriveRemind(Bundle bundle) {
        remindBusIndex = bundle != null ? bundle.getInt("bus_index", -1) : -1;
        routing = true;
        LocationManager.getInstance().enableGPS(true);
        stop = null;
        Bus bus = RouteResultCache.getInstance().busResult;
        if (bus != null && remindBusIndex >= 0 && remindBusIndex < bus.getRoutesCount()) {
            for (Bus.Routes.Legs leg : bus.getRoutes(remindBusIndex).getLegsList()) {
                for (Bus.Routes.Legs.Steps steps : leg.getStepsList()) {
                    for (Bus.Routes.Legs.Steps.Step step : steps.getStepList()) {
                        int n = step.getSpathCount();
                        if (step.getType() == 3 && step.hasVehicle() && n >= 2) {
                            stop = new Point(step.getSpath(n - 2), step.getSpath(n - 1));
                            stopName = step.getVehicle().getEndName();
                        }
                    }
                }
            }
        }
        notifyRemind(stop == null ? "到站提醒已开启" : "到站提醒已开启，到达" + stopName + "前提醒您下车", "Remind_open");
        LocationManager.getInstance().addLocationChangeLister(fixListener);
    }

    public void stopArriveRemind() {
        routing = false;
        remindBusIndex = -1;
        stop = null;
        LocationManager.getInstance().removeLocationChangeLister(fixListener);
        new ArrivalRemindHandler(MapSdk.getAppContext()).cancelNotification();
    }

    private static void notifyRemind(String content, String state) {
        Bundle remind = new Bundle();
        remind.putString("remind_content", content);
        remind.putString("remind_state", state);
        new ArrivalRemindHandler(MapSdk.getAppContext()).showNotification(remind);
    }

    /** Ends the route travelled: the reminder stops and the route pages forget it. */
    public void endRoute() {
        stopArriveRemind();
        RouteDataManager.getInstance().setRemindBusIndex(-1);
    }

    public boolean isRouting() {
        return routing;
    }

    public int getRemindBusIndex() {
        return remindBusIndex;
    }

    public void release() {
        endRoute();
    }
}
