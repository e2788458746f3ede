package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.indoor.IndoorLocationManager;
import com.baidu.location.scan.LocationScheduler;

/**
 * The location service the app starts and stops (route traffic reminders, settings): while it
 * runs, the location core serves, the sensor scheduler runs, and indoor location starts or stops
 * as the service is asked (EXTRA_INDOOR true or false: LocationClient.startIndoorMode, stopIndoorMode).
 */
public class f_2 extends Service {
    public static final String EXTRA_INDOOR = "indoor";

    @Override
    public void onCreate() {
        super.onCreate();
        LocationService.onServiceCreate(this);
        LocationScheduler.getInstance().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra(EXTRA_INDOOR, false)) {
            IndoorLocationManager.getInstance().ensureStarted();
        } else if (intent != null && intent.hasExtra(EXTRA_INDOOR)) {
            IndoorLocationManager.getInstance().stop();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        IndoorLocationManager.getInstance().stop();
        LocationScheduler.getInstance().stop();
        LocationScheduler.getInstance().shutdown();
        LocationService.onServiceDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
