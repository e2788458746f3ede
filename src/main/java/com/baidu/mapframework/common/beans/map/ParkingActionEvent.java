/*
 * Immutable action event; its CarState enum is a separate type from ParkingEntryEvent.CarState
 * even though the constants match.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 停车入口被点：停车或寻车
 */
public class ParkingActionEvent {
    public enum CarState {
        PARK_CAR, FIND_CAR
    }

    public final CarState carState;

    public ParkingActionEvent(CarState carState) {
        this.carState = carState;
    }
}
