/*
 * Ties compass listening to this object's state: it joins CompassSensor on create and leaves on
 * destroy.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.sensor.CompassSensor;
import com.baidu.mapframework.util.acd.Stateful;

/**
 * 地图显示期间接上指南针传感器（方向角以 SensorAngleEvent 发出）
 */
public class DefaultSensorEventListener implements Stateful {
    @Override
    public void onStateCreate() {
        CompassSensor.getInstance().addListener(this);
    }

    @Override
    public void onStateDestroy() {
        CompassSensor.getInstance().removeListener(this);
    }
}
