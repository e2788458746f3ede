/*
 * Immutable entry state: which CarState the entry shows and whether it is visible; its CarState is
 * distinct from ParkingActionEvent's.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 停车入口：停车或寻车，显示或隐藏
 */
public class ParkingEntryEvent {
    public enum CarState {
        PARK_CAR, FIND_CAR
    }

    public final CarState carState;
    public final boolean isShow;

    public ParkingEntryEvent(CarState carState, boolean isShow) {
        this.carState = carState;
        this.isShow = isShow;
    }
}
