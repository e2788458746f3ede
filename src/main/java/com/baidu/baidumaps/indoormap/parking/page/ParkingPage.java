/*
 * Builds one panel of the indoor parking helper, chosen by the page argument "action_type".
 * "find_car" fills the panel from the record ParkingManager keeps; any other value, or no
 * arguments, gives the parking form. The parking form reads the focused building from IndoorUtil
 * and, when its right button is tapped, reads the current location and stores a new record through
 * ParkingManager.park. The find-car form reads the record once, shows the distance to the current
 * location, and its two buttons either mark the car picked up and leave, or post a MapStatusEvent
 * that moves the map to the spot. Both forms share one layout and relabel its views.
 */
package com.baidu.baidumaps.indoormap.parking.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.baidumaps.indoormap.parking.helper.ParkingManager;
import com.baidu.baidumaps.indoormap.util.IndoorUtil;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

/**
 * The indoor parking helper. With action_type "parking" it offers to remember the parking place
 * (the building and floor the map shows, and the user's location); with "find_car" it shows the
 * remembered place, how far it is, moves the map there, and lets the user mark the car picked up.
 */
public class ParkingPage extends BasePage {
    static final String ACTION_PARKING = "parking";
    static final String ACTION_FIND_CAR = "find_car";

    private View root;
    private String action;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root must be set before text() or either show method runs, because every view lookup
        // goes through it.
        root = inflater.inflate(R.layout.parking_page, container, false);
        Bundle args = getPageArguments();
        // Missing arguments leave action null, and null falls through to the parking form.
        action = args == null ? null : args.getString("action_type");
        if (ACTION_FIND_CAR.equals(action)) {
            showFindCar();
        } else {
            showParking();
        }
        return root;
    }

    private TextView text(int id) {
        return (TextView) root.findViewById(id);
    }

    private void showParking() {
        // info is read once, when the view is built, so the click handler stores this building and
        // floor even if the map's focus changes later.
        final IndoorMapInfo info = IndoorUtil.getIndoorMapInfo();
        text(R.id.parking_panel_parkName).setText("停车");
        text(R.id.parking_building).setText(info == null ? "未在室内" : info.getBuildingId());
        text(R.id.parking_panel_level).setText(info == null ? "" : info.getFloorId());
        text(R.id.parking_panel_distance).setText("");
        text(R.id.parking_panel_leftBtn).setText("取消");
        text(R.id.parking_panel_rightBtn).setText("记录车位");
        // The confirmation stays hidden until a record has been saved.
        root.findViewById(R.id.parking_save_ok).setVisibility(View.GONE);
        root.findViewById(R.id.parking_panel_leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        root.findViewById(R.id.parking_panel_rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is read at tap time, not when the page opened.
                LocationManager.LocData loc = currentLocation();
                // With no indoor focus or no valid location nothing is stored, and the button
                // stays enabled so the user can tap again.
                if (info == null || loc == null) {
                    text(R.id.parking_panel_distance).setText("无法确定位置，请稍后重试");
                    return;
                }
                // Longitude goes in as x and latitude as y, each truncated to int. The name is the
                // floor id plus a fixed suffix, and park replaces any earlier record.
                ParkingManager.getInstance().park(new ParkingManager.ParkingRecord(
                        info.getBuildingId(), info.getFloorId(), info.getFloorId() + " 停车位",
                        (int) loc.longitude, (int) loc.latitude, System.currentTimeMillis()));
                root.findViewById(R.id.parking_save_ok).setVisibility(View.VISIBLE);
                // Disabling the button after a save keeps a second tap from storing another
                // record.
                v.setEnabled(false);
            }
        });
    }

    private void showFindCar() {
        // The record is read once; both click handlers act on this snapshot.
        final ParkingManager.ParkingRecord record = ParkingManager.getInstance().getParkingRecord();
        root.findViewById(R.id.parking_save_ok).setVisibility(View.GONE);
        text(R.id.parking_panel_leftBtn).setText("已取车");
        text(R.id.parking_panel_rightBtn).setText("查看车位");
        // Without a record, both buttons are disabled and get no listeners, so the panel only
        // shows that nothing is stored.
        if (record == null) {
            text(R.id.parking_panel_parkName).setText("没有停车记录");
            root.findViewById(R.id.parking_panel_leftBtn).setEnabled(false);
            root.findViewById(R.id.parking_panel_rightBtn).setEnabled(false);
            return;
        }
        text(R.id.parking_panel_parkName).setText(record.name);
        text(R.id.parking_building).setText(record.buildingId);
        text(R.id.parking_panel_level).setText(record.floor);
        LocationManager.LocData loc = currentLocation();
        // The distance line stays empty when no valid location is known.
        text(R.id.parking_panel_distance).setText(loc == null ? ""
                : "距离" + distance(loc.longitude, loc.latitude, record.x, record.y) + "米");
        root.findViewById(R.id.parking_panel_leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pickUp keeps the place but marks it no longer parked, so a later find_car still
                // shows it.
                ParkingManager.getInstance().pickUp();
                goBack();
            }
        });
        root.findViewById(R.id.parking_panel_rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centres the map on the stored point at level 19 by posting the new status on the
                // default EventBus.
                MapStatus status = new MapStatus();
                status.centerPtX = record.x;
                status.centerPtY = record.y;
                status.level = 19;
                EventBus.getDefault().post(new MapStatusEvent(status, 300));
            }
        });
    }

    /** Straight-line metres between two Mercator points. */
    static long distance(double x1, double y1, double x2, double y2) {
        // Euclidean distance rounded to the nearest whole number: (0,0) to (3,4) gives 5.
        return Math.round(Math.hypot(x1 - x2, y1 - y2));
    }

    private static LocationManager.LocData currentLocation() {
        LocationManager manager = LocationManager.getInstance();
        // Returns null unless LocationManager reports a valid fix; both forms treat null as an
        // unknown position.
        return manager.isLocationValid() ? manager.getCurLocation(null) : null;
    }

    @Override
    public String getPageLogTag() {
        return "ParkingPG";
    }
}
