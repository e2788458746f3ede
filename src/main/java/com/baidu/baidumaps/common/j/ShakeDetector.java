/*
 * Detects a shake gesture from motion-sensor samples and reports it through a ShakeListener. A
 * single, lazily created instance uses the linear-acceleration sensor, or falls back to the
 * accelerometer, and start and stop register its sensor callback at the fastest rate. With linear
 * acceleration, samples above shakeThreshold form bursts that ShakeWindow accumulates. When a
 * burst ends on a quiet sample, the window judges whether the motion swung both ways on an axis,
 * with enough range and enough moving samples. With the accelerometer, any single sample far
 * enough from gravity fires at once.
 */
package com.baidu.baidumaps.common.j;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

public class ShakeDetector {
    /**
     * Only the accelerometer path uses linearThreshold, comparing it against the absolute value of
     * magnitude minus 9.8. shakeThreshold is the magnitude a linear-acceleration sample must
     * exceed to count as movement.
     */
    private static int linearThreshold = 22;
    private static int shakeThreshold = 15;

    /**
     * minShakeCount is the moving-sample total a window must exceed. maxIdleCount is the run of
     * quiet samples after which the next movement starts a fresh window. The float limits feed
     * ShakeWindow.isShake. Because these are static, values lowered by initSensor apply to the
     * whole process and are never restored.
     */
    private static int minShakeCount = 15;
    private static int maxIdleCount = 18;
    private static float axisMinDelta = 10;
    private static float maxAxisRange = 30;
    private static float maxTotalRange = 55;

    /**
     * Set once by getInstance and kept afterwards; the context of the first call is the one
     * retained.
     */
    public static ShakeDetector instance;

    private Context context;
    private boolean useLinearSensor = true;
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeListener listener;

    /**
     * Holds the current gesture and is replaced by a fresh ShakeWindow after a detected shake or
     * after a long quiet gap.
     */
    public ShakeWindow window = new ShakeWindow();

    /**
     * 状态变化感知事件回调接口
     */
    public static interface ShakeListener {
        public void onShake();
    }

    private ShakeDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // Prefers linear acceleration, which has gravity removed. initSensor swaps to the
        // accelerometer when no such sensor exists.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);//LINEAR_ACCELERATION
        initSensor();
    }

    /*
       * 获取单例模式对象
       */
    public static ShakeDetector getInstance(Context context) {
        // Created lazily; later calls return the same object and ignore their context argument.
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    private void initSensor() {
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            useLinearSensor = false;
        } else {
            useLinearSensor = true;
        }
        // On devices whose brand and model match the fixed list below, every window threshold
        // except linearThreshold is lowered, so gentler motion still counts.
        if (needsHuaweiThreshold()) {
            shakeThreshold = 10;
            minShakeCount = 10;
            maxIdleCount = 10;
            axisMinDelta = 8;
            maxAxisRange = 20;
            maxTotalRange = 35;
        }
    }

    private boolean needsHuaweiThreshold() {
        return Build.BRAND.equals("Huawei") && (Build.MODEL.equals("PE-TL10") || Build.MODEL.equals("PE-CL00") || Build.MODEL.equals("PE-TL00M") || Build.MODEL.equals("PE-TL20") || Build.MODEL.equals("PE-UL00"));
    }

    /**
     * Accumulates one gesture across bursts: per-axis extremes, counts of moving and quiet
     * samples, and the ranges derived from them.
     */
    class ShakeWindow {
        public int idleCount = 0;
        public int moveCount = 0;
        public int shakeCount = 0;

        public float maxX = 0, minX = 0, maxY = 0, minY = 0, maxZ = 0, minZ = 0;
        public boolean shakenX = false, shakenY = false, shakenZ = false;

        public float rangeX = 0, rangeY = 0, rangeZ = 0;

        public float rangeTotal = 0;

        /**
         * Maxima grow only from positive readings and minima shrink only from negative ones. Both
         * start at 0, so max ≥ 0 ≥ min always holds, and a one-sided motion leaves the other bound
         * at 0.
         */
        public void updateExtremes(float axisX, float axisY, float axisZ) {
            if (axisX > 0)
                if (axisX > maxX)
                    maxX = axisX;
            if (axisX < 0)
                if (axisX < minX)
                    minX = axisX;
            if (axisY > 0)
                if (axisY > maxY)
                    maxY = axisY;
            if (axisY < 0)
                if (axisY < minY)
                    minY = axisY;
            if (axisZ > 0)
                if (axisZ > maxZ)
                    maxZ = axisZ;
            if (axisZ < 0)
                if (axisZ < minZ)
                    minZ = axisZ;
        }

        /**
         * Called once per finished burst, and it mutates the window: the shaken flags stay set,
         * and shakeCount adds the burst's moveCount, so short bursts in one window add up. Example
         * with the defaults: maxX 12 and minX −11 mark X as shaken. Ranges of 23, 18 and 16 give a
         * total of 57, which exceeds 55, so with shakeCount 16 (above 15) it returns true.
         */
        public boolean isShake() {
            if (maxX > axisMinDelta && minX < -axisMinDelta) {
                shakenX = true;
            }
            if (maxY > axisMinDelta && minY < -axisMinDelta) {
                shakenY = true;
            }
            if (maxZ > axisMinDelta && minZ < -axisMinDelta) {
                shakenZ = true;
            }
            rangeX = maxX - minX;
            rangeY = maxY - minY;
            rangeZ = maxZ - minZ;
            rangeTotal = rangeX + rangeY + rangeZ;

            shakeCount += moveCount;
            if (shakeCount > minShakeCount && (shakenX || shakenY || shakenZ)
                    && (rangeX > maxAxisRange || rangeY > maxAxisRange || rangeZ > maxAxisRange || rangeTotal > maxTotalRange)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (useLinearSensor) {
                axisX = event.values[0];
                axisY = event.values[1];
                axisZ = event.values[2];

                magnitude = Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
                magnitude = Math.abs(magnitude);
                // A sample above shakeThreshold counts as movement. If the quiet run before it
                // reached maxIdleCount, the old gesture is dropped and a new window starts;
                // otherwise the quiet run is cleared and the gesture continues.
                if (magnitude > shakeThreshold) {
                    if (window.idleCount >= maxIdleCount) {
                        window = new ShakeWindow();
                    } else if (window.idleCount != 0) {
                        window.idleCount = 0;
                    }
                    window.updateExtremes(axisX, axisY, axisZ);
                    window.moveCount++;
                } else {
                    // On the first quiet sample after a burst, the window is judged once. On
                    // success it notifies the listener and starts over. moveCount is then cleared
                    // so the same burst is not added to shakeCount again.
                    if (window.moveCount != 0) {
                        if (window.isShake()) {
                            listener.onShake();
                            window = new ShakeWindow();
                        }
                        window.moveCount = 0;
                    }
                    // Counts quiet samples even right after a new window is created, so that
                    // window starts with idleCount 1.
                    window.idleCount++;
                }
            } else {
                axisX = event.values[0];
                axisY = event.values[1];
                axisZ = event.values[2];

                magnitude = Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
                // Subtracts gravity roughly, so a phone at rest reads about 0 in any orientation.
                // Example: a raw magnitude of 33 gives 23.2, which exceeds 22 and fires.
                magnitude -= 9.8;
                magnitude = Math.abs(magnitude);
                if (magnitude > 10) {
                } else {
                }

                // No windowing happens here: every sample over the threshold calls onShake, so one
                // strong movement can notify several times.
                if (magnitude > linearThreshold) {
                    listener.onShake();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Scratch values, overwritten by the sensor callback for each sample.
     */
    private double magnitude;
    private float axisX, axisY, axisZ;

    /**
     * 设置摇动事件的回调
     */
    public void setListener(ShakeListener accelerometerListener) {
        listener = accelerometerListener;
    }

    /*
      * 开始检测
      */
    public void start() {
        // Call setListener before this, because the sensor callback calls listener directly.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /*
      * 停止检测
      */
    public void stop() {
        sensorManager.unregisterListener(sensorListener, sensor);
    }

}
