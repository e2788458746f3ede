/*
 * Stand-in for the location SDK's pedestrian sensor engine. It counts steps with Android's step
 * detector and reports each step (STEP_LENGTH m) in the phone's heading from the rotation vector,
 * through ScanCallback.onLocation(distance, bearing). Without a step sensor the count is -1.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ScanController implements SensorEventListener {
    public interface ScanCallback {
        void onLocation(double distance, double bearing);
    }

    public static final double STEP_LENGTH = 0.7;
    static final long MOVING_MILLIS = 3000;

    private final SensorManager sensorManager;
    private final ScanCallback callback;
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    private double bearing;
    private int stepCount = -1;
    private long lastStepTime;
    private long lastScanTime;

    public ScanController(Context context, ScanCallback callback) {
        this.sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.callback = callback;
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor step = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor heading = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (step != null) {
            stepCount = 0;
            sensorManager.registerListener(this, step, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (heading != null) {
            sensorManager.registerListener(this, heading, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        stepCount = -1;
    }

    public int getStepCount() {
        return stepCount;
    }

    /** 1 while walking: a step since the last scan was asked for, within MOVING_MILLIS; else 0. */
    public int getMotionState() {
        return lastStepTime > lastScanTime && System.currentTimeMillis() - lastStepTime < MOVING_MILLIS ? 1 : 0;
    }

    public void onScanRequested() {
        lastScanTime = System.currentTimeMillis();
    }

    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            SensorManager.getOrientation(rotation, orientation);
            bearing = (Math.toDegrees(orientation[0]) + 360) % 360;
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            stepCount++;
            lastStepTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onLocation(STEP_LENGTH, bearing);
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
