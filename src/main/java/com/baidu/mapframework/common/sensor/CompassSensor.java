/*
 * Turns rotation-vector or orientation sensor readings into a screen-adjusted compass heading in
 * whole degrees, then publishes it to the navigation manager and as a SensorAngleEvent on the
 * EventBus. Sensors are registered when the first Stateful listener is added or start asks for it,
 * and unregistered when the last one is removed. Registration starts a HandlerThread so that
 * sensor callbacks run off the calling thread. registerSensors, unregisterSensors and
 * restartSensors share one lock that guards the registered flag. Each event updates lastAngle,
 * which later readings use to smooth the 0/360 seam.
 */
package com.baidu.mapframework.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.common.beans.SensorAngleEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.util.SensorAlgoFilter;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 指南针传感器
 */
public class CompassSensor implements SensorEventListener {
    /**
     * Only the size and membership of this list drive registration; its entries are never called
     * back from this class.
     */
    private List<Stateful> listeners = new ArrayList<>();
    private static CompassSensor instance;
    private Context context;
    private MapViewConfig mapViewConfig;
    private boolean registered;
    private SensorAlgoFilter sensorFilter;
    /**
     * -1 means no reading yet; after the first event it holds the last published heading, normally
     * 0 to 359, or 360 in one wrap case.
     */
    private int lastAngle = -1;
    /**
     * Scratch arrays for the rotation-vector path: the rotation matrix from the event, then
     * azimuth, pitch and roll in radians.
     */
    private float[] orientationAngles = new float[3];
    private float[] rotationMatrix = new float[9];
    /**
     * Set once in the constructor. onSensorChanged ignores events while sensorManager is null and
     * derives angles from the rotation vector only when rotationSensor is non-null; registration
     * looks both sensors up again.
     */
    private SensorManager sensorManager = null;
    private Sensor rotationSensor = null;
    private Object lock = new Object();
    //获取sensor事件放到子线程中
    private HandlerThread sensorThread;
    private Handler sensorHandler;
    /**
     * A new thread is started on each registration; if creation throws, sensorHandler keeps its
     * previous value.
     */
    private void startSensorThread() {
        try {
            sensorThread = new HandlerThread("BMSensorThread");
            sensorThread.start();
            sensorHandler = new Handler(sensorThread.getLooper());
        } catch (Exception e) {
           ;
        }

    }
    /**
     * Lazily creates the instance with the app context on the first call.
     */
    public static CompassSensor getInstance() {
        if (instance == null) {
            Context context = MapSdk.getAppContext();
            instance = new CompassSensor(context);
        }
        return instance;
    }

    public CompassSensor(Context context) {
        this.context = context;
        mapViewConfig = MapViewConfig.getInstance();
        sensorFilter = new SensorAlgoFilter();

        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        } catch (Exception e) {
            sensorManager = null;
            rotationSensor = null;
        }
        registered = false;
    }

    /**
     * Registers sensors only when this is the first listener; if that fails, the listener is not
     * added and false is returned. Duplicates are ignored, so one remove undoes any number of
     * adds.
     */
    public boolean addListener(Stateful stateful) {
        if (listeners.size() == 0) {
            if (!registerSensors()) {
                return false;
            }
        }

        if (!listeners.contains(stateful)) {
            listeners.add(stateful);
        }

        return true;
    }

    public void removeListener(Stateful stateful) {
        // Unregistering when the list empties also quits the sensor thread.
        listeners.remove(stateful);
        if (listeners.size() == 0) {
            unregisterSensors();
        }
    }

    public void start(boolean needCallback) {
        // 已有lisenter或需要回调时才注册
        if (listeners.size() > 0 || needCallback) {
            registerSensors();
        }
    }

    public void stop() {
        // 仅当有其它的lisenter注册了才停止；
        if (listeners.size() > 0) {
            unregisterSensors();
        }
    }

    private boolean registerSensors() {
        synchronized (lock) {
            // Already registered means nothing to do, so repeated calls are harmless.
            if (registered) {
                return true;
            }

            // 检验是否有传感器服务
            SensorManager sensorManager =
                    (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return false;
            }

            // 注册传感器监听
            startSensorThread();
            // On failure the new thread is quit, so a later call starts fresh.
            registered = registerSensorListeners();
            // 如果注册失败，恢复成初始状态
            if (registered == false)
                sensorThread.quit();

            return registered;
        }
    }

    /**
     * 注册传感器监听
     */
    private boolean registerSensorListeners() {
        // Prefers the rotation vector, which needs both sensors present and a device not on the
        // model list; otherwise it falls back to the orientation sensor alone. Compass mode asks
        // for the faster GAME rate and other modes for NORMAL, so the rate is fixed at
        // registration time.
        SensorManager sensorManager = null;
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {

        }

        if (sensorManager == null) {
            return false;
        }

        Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor orientSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        boolean registSuc = false;
        if (rotationSensor != null && orientSensor != null && !isHuaweiBlacklisted()) {
            try {
                if (mapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
                    registSuc = sensorManager.registerListener(this, rotationSensor,
                            SensorManager.SENSOR_DELAY_GAME, sensorHandler);
                } else {
                    registSuc = sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
                }
            } catch (Exception e) {
            }
        }

        if (registSuc == false && orientSensor != null) {
            try {
                if (mapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
                    registSuc = sensorManager.registerListener(CompassSensor.this,
                            orientSensor, SensorManager.SENSOR_DELAY_GAME, sensorHandler);
                } else {
                    registSuc = sensorManager.registerListener(CompassSensor.this,
                            orientSensor, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
                }
            } catch (Exception e) {
            }
        }
        return  registSuc;
    }

    private boolean isHuaweiBlacklisted() {
        // Matches a fixed set of brand and model strings on which the rotation vector is skipped.
        return (android.os.Build.BRAND.equals("Huawei")) &&
                (android.os.Build.MODEL.equals("PE-TL10") ||
                        android.os.Build.MODEL.equals("PE-CL00") ||
                        android.os.Build.MODEL.equals("PE-TL00M") ||
                        android.os.Build.MODEL.equals("PE-TL20") ||
                        android.os.Build.MODEL.equals("PE-UL00"));
    }

    private void unregisterSensors() {
        if (this == null)
            return;

        // The thread is quit even when nothing is registered, and the flag stays set if neither
        // sensor can be found.
        synchronized (lock) {
            if (sensorThread != null)
                sensorThread.quit();
            if (registered == false)
                return;

            // 检验是否有传感器服务
            SensorManager sensorManager =
                    (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return;
            }
            Sensor orientSensor =
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (orientSensor == null && rotationSensor == null) {
                return;
            }

            registered = false;
            try {
                sensorManager.unregisterListener(this);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Unregisters and registers again so that a changed position status picks its sampling rate.
     * Returns false without acting unless sensors are registered and a rotation sensor exists. The
     * lock is reentrant, so the nested calls do not block.
     */
    public boolean restartSensors() {
        synchronized (lock) {
            SensorManager sensorManager = null;
            if (registered == false) {
                return false;
            }

            try {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            } catch (Exception e) {

            }

            if (sensorManager == null) {
                return false;
            }

            Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (null == rotationSensor) {
                return false;
            }

            unregisterSensors();
            return registerSensors();
        }
    }

    public int getLastAngle() {
        return lastAngle;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION && event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }

        if (sensorManager == null) {
            return;
        }

        int sensorType = event.sensor.getType();
        if (rotationSensor != null && Sensor.TYPE_ROTATION_VECTOR == sensorType && Sensor.TYPE_ROTATION_VECTOR == sensorType) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
        }

        WindowManager winManager = null;
        try {
            winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {

        }

        if (winManager == null) {
            return;
        }

        Display d = winManager.getDefaultDisplay();
        if (d == null) {
            return;
        }
        // Display rotation index 0 to 3 becomes 0, 90, 180 or 270 degrees, added to the heading.
        int rotate = d.getRotation() * 90;
        int x = 0;
        if (Sensor.TYPE_ORIENTATION == sensorType) {
            // Orientation path: the filtered azimuth plus the rotation, not wrapped into 0 to 359.
            x = (int) sensorFilter.execute(event.values[0]) + rotate;
        } else if (Sensor.TYPE_ROTATION_VECTOR == sensorType) {

            if (rotate == 0){
                // Upright screen uses azimuth minus roll, rotated screens use azimuth minus pitch;
                // the int cast truncates toward zero.
                x = (int) Math.toDegrees(orientationAngles[0]-orientationAngles[2]) + rotate;
            }
            else{
                x = (int) Math.toDegrees(orientationAngles[0]-orientationAngles[1]) + rotate;
            }
            // Wraps values from -360 upward into 0 to 359; for example -30 becomes 330.
            x =(x+360)%360;
            float s1= 0;
            s1 = sensorFilter.execute(x);
            // Wrap guard: a raw jump of 180 or more above lastAngle is read as crossing 0/360, so
            // the output steps 2 degrees toward the seam instead of leaping. Example: last 5 and
            // raw 355, with the filtered value not below 5, gives 3; last 1 gives 360.
            if(lastAngle >= 0 && (s1-lastAngle)>=0 && (x - lastAngle)>=180){
                if(lastAngle-2 >0){
                    x=lastAngle-2;
                }
                else{
                    x=360;
                }
            }else if((lastAngle - x)>=180 && (s1-lastAngle)<=0){
                if(lastAngle+2<360){
                    x=lastAngle+2;
                }
                else{
                    x=0;
                }
            }else{
                // No jump: use the filtered value, wrapped into 0 to 359.
                x = (int) s1;
                x=(x+360)%360;
            }
        }

        // Stored before publishing so the next event's wrap guard compares against it.
        lastAngle = x;
        BaiduNaviManager.getInstance().setSensor(x);
        EventBus.getDefault().post(new SensorAngleEvent(x));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
