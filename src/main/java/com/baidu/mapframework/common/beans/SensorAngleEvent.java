/*
 * Immutable compass angle as an int, set once in the constructor.
 */
package com.baidu.mapframework.common.beans;

/**
 * 指南针方向角
 */
public class SensorAngleEvent {
    private final int angle;

    public SensorAngleEvent(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
