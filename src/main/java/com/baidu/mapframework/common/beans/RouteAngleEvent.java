/*
 * Immutable angle holder; receivers test for Integer.MIN_VALUE before using the angle as a
 * direction.
 */
package com.baidu.mapframework.common.beans;

/**
 * 路线方向角（Integer.MIN_VALUE 表示不用路线方向）
 */
public class RouteAngleEvent {
    private final int angle;

    public RouteAngleEvent(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
