/*
 * Waits for the user to shake the phone. handleMessage stores the callback and registers an
 * accelerometer listener. onSensorChanged answers SUCCESS and unregisters once the acceleration's
 * magnitude exceeds SHAKE_THRESHOLD. onPause unregisters, and onResume registers again only while
 * a callback still waits, so the sensor is off while paused. If there is no accelerometer or
 * registration fails, the page gets FAILED at once.
 */
package com.baidu.mapframework.webview.handler;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.mapframework.webview.LifecycleListener;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * "shakeShake": answers once the user shakes the phone (acceleration well above gravity). The
 * sensor is listened to only while a page waits and is resumed.
 */
public class ShakeHandler implements IWebSDKMessageHandler, LifecycleListener, SensorEventListener {

    /** acceleration (m/s^2) beyond which a movement counts as a shake */
    static final float SHAKE_THRESHOLD = SensorManager.GRAVITY_EARTH * 2.0f;

    /**
     * The callback that waits for a shake; null when none waits.
     */
    private WebSDKMessage.MessageCallback pending;
    /**
     * Whether this object is registered with the sensor manager. It keeps the listener from being
     * registered twice or unregistered when it is not registered.
     */
    private boolean listening;

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        // A new request replaces any callback that was waiting, and a listener that is already
        // running is reused.
        pending = callback;
        if (!startListening()) {
            pending = null;
            callback.onResult(WebSDKMessage.FAILED, null);
        }
    }

    private boolean startListening() {
        if (listening) {
            return true;
        }
        // A null sensor manager, or a device with no accelerometer, makes this return false.
        SensorManager manager = sensorManager();
        Sensor sensor = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (sensor == null) {
            return false;
        }
        listening = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        return listening;
    }

    private void stopListening() {
        SensorManager manager = sensorManager();
        if (listening && manager != null) {
            manager.unregisterListener(this);
        }
        listening = false;
    }

    private static SensorManager sensorManager() {
        Context context = AppContextHolder.getCachedContext();
        return context != null ? (SensorManager) context.getSystemService(Context.SENSOR_SERVICE) : null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The magnitude includes gravity, so a phone at rest reads about 9.8 and a shake must pass
        // about 19.6 m/s^2.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && pending != null) {
            WebSDKMessage.MessageCallback callback = pending;
            // pending is cleared and the listener removed before answering, so later readings
            // answer nothing.
            pending = null;
            stopListening();
            callback.onResult(WebSDKMessage.SUCCESS, null);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onResume() {
        // Listening restarts only when a callback still waits for a shake.
        if (pending != null) {
            startListening();
        }
    }

    @Override
    public void onPause() {
        // The callback is kept while paused, so onResume can start listening again.
        stopListening();
    }
}
