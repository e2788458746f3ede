/*
 * Drives the parking entry button. ParkingEntryEvents set which car state, if any, the button
 * stands for, and a click logs and posts the matching ParkingActionEvent. mCarState is the single
 * source of truth: null hides the button.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.map.ParkingActionEvent;
import com.baidu.mapframework.common.beans.map.ParkingEntryEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;

import de.greenrobot.event.EventBus;

/**
 * 停车入口按钮：ParkingEntryEvent 决定显示停车还是寻车；点了发 ParkingActionEvent
 */
public class SetCarAction implements Stateful, View.OnClickListener {
    private final View mButton;
    private ParkingEntryEvent.CarState mCarState;

    public SetCarAction(View parent) {
        mButton = parent.findViewById(R.id.map_park_car);
        if (mButton != null) {
            // The button stays hidden until a ParkingEntryEvent shows it.
            mButton.setVisibility(View.GONE);
            mButton.setOnClickListener(this);
        }
    }

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示时记下状态；隐藏只在状态相同的入口上生效
     */
    private void onEventMainThread(ParkingEntryEvent event) {
        if (event.isShow) {
            mCarState = event.carState;
        } else if (event.carState == mCarState) {
            mCarState = null;
        }
        if (mButton != null) {
            mButton.setVisibility(mCarState == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the state was cleared do nothing.
        if (mCarState == null) {
            return;
        }
        // PARK_CAR maps to PARK_CAR, and every other entry state maps to FIND_CAR.
        ParkingActionEvent.CarState state = mCarState == ParkingEntryEvent.CarState.PARK_CAR
                ? ParkingActionEvent.CarState.PARK_CAR : ParkingActionEvent.CarState.FIND_CAR;
        ControlLogStatistics.getInstance().addLog(state == ParkingActionEvent.CarState.PARK_CAR
                ? "BaseMapPG.parkCar" : "BaseMapPG.findCar");
        EventBus.getDefault().post(new ParkingActionEvent(state));
    }
}
