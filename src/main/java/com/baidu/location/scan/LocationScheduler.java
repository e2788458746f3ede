/*
 * Runs a self-renewing wakeup loop that picks, by hour of day, how often to wake and when to start
 * a WiFi-gated scan. A one-shot RTC alarm broadcasts ACTION, ScanReceiver posts message 1, and
 * SchedulerHandler calls adjustInterval and then scheduleNextAlarm to arm the next alarm. Starting
 * a scan holds a wake lock and posts releaseTask as a timeout, and ScanResultListener cancels that
 * timeout when MapOverlayManager reports back. The constructor must have run before start() sets
 * the first alarm.
 */
package com.baidu.location.scan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.Time;

import java.util.List;

import com.baidu.location.LocationService;
import com.baidu.location.wifi.WifiInfoProvider;
import com.baidu.location.sdcard.LocationComponent;
import com.baidu.location.sdcard.SensorState;
import com.baidu.location.state.LocationResult;
import com.baidu.location.state.WifiScanManager;

public class LocationScheduler
    implements LocationComponent {

    /**
     * Any result first cancels the pending timeout. A result of 0 ends the scan and frees the lock
     * at once. A result of 1 sets the interval to eight hours, marks today as done so the midday
     * and evening windows skip, and starts sensor collection with a one-minute argument.
     */
    class ScanResultListener implements MapOverlayManager.CallbackListener {
        @Override
        public void onResult(int result) {
            handler.removeCallbacks(releaseTask);
            if (result == 0) {
                MapOverlayManager.getInstance().stop();
                SensorCollector.getInstance().stopCollect();
                
                // END WAKELOCK
                releaseWakeLock();
            }
            if (result == 1) {
                interval = 8 * 60 * 60 * 1000;
                SensorState.getInstance().setSavedYearDay(LocationScheduler.getCurrentYearDay());
                SensorCollector.getInstance().startCollect(1 * 60 * 1000);
            }
        }
    }

    private class ScanReceiver
        extends BroadcastReceiver {
        public ScanReceiver() {

        }

        /* 
         * 当系统启动定时唤醒后，将消息发送到handler队列
         */
        @Override
        public void onReceive(Context arg0, android.content.Intent intent) {
            String action = intent.getAction();
            // Only our own ACTION becomes message 1, which SchedulerHandler turns into
            // adjust-and-reschedule.
            if (action.equals(ACTION)) {
                // handle the system wakeup intent
                handler.sendEmptyMessage(1);
            }

        }
    }

    private static final int WAKE_LOCK_TYPE = PowerManager.PARTIAL_WAKE_LOCK;
    /**
     * 1 * 10 * 60 * 1000 = 600000 ms, i.e. ten minutes, until adjustInterval overwrites it.
     */
    private static final long defaultInterval = 1 * 10 * 60 * 1000L;
    /**
     * When false, adjustInterval returns early and scheduleNextAlarm sets nothing, so the alarm
     * chain stops after the current wakeup.
     */
    public static boolean enabled = true;
    private Context context = null;
    private Handler handler = null;
    private AlarmManager alarmManager = null;
    private BroadcastReceiver scanReceiver = null;
    private PendingIntent alarmIntent = null;
    
    private long interval = defaultInterval;
    private PowerManager.WakeLock wakeLock = null;
    
    
    boolean wakeLockHeld = false;
    /**
     * Both the receiver filter and the alarm intent use this string, so the two must stay equal.
     */
    private static final String ACTION = "com.baidu.location.sen6.1.0";

    private LocationScheduler() {
        context = LocationService.getServiceContext();
        final PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        try {
            // If creation throws, wakeLock stays null; the catch in acquireWakeLock and the null
            // check in releaseWakeLock absorb that.
            wakeLock = powerManager.newWakeLock(WAKE_LOCK_TYPE, "LbsLocWackLock");
            // Not reference counted, so a single release frees the lock however many times it was
            // acquired.
            wakeLock.setReferenceCounted(false);
        } catch (Exception e) {
        }
        MapOverlayManager.getInstance().addListener(new ScanResultListener());
        // A Handler built without a Looper binds to the current thread's looper, so the first
        // getInstance caller needs one.
        handler = new SchedulerHandler(this);
    }
    
    /*
     * 信号条件满足且今天尚未完成时，持锁并启动扫描
     */
    private void requestWakeLockIfNeeded() {
        int strength = WifiInfoProvider.getInstance().getSignalLevel();
        // The level must lie in 5..70 inclusive; for example, 4 or 71 skips the scan. It also
        // needs a strong WiFi result and a day not yet marked done.
        if (strength <= 70 && strength >= 5) {
            if (hasStrongWifi() && getCurrentYearDay() != SensorState.getInstance().getSavedYearDay()) {
                acquireWakeLock();
            }
        }
    }

    private void acquireWakeLock() {
        try {
            wakeLock.acquire();
        } catch (Exception e) {

        }
        wakeLockHeld = true;
        // 1000 * 3 + 500 * 3 = 4500 ms; if no result arrives first, releaseTask stops the scan and
        // frees the lock.
        handler.postDelayed(releaseTask, 1000 * 3 + 500 * 3);
        MapOverlayManager.getInstance().start();
    }

    public static int getCurrentHour() {
        Time nowtime = new Time();
        nowtime.setToNow();
        return nowtime.hour;
    }

    /**
     * Uses device local time; Time.yearDay counts from 0, and the code only compares it for
     * equality with the saved day.
     */
    public static int getCurrentYearDay() {
        Time nowtime = new Time();
        nowtime.setToNow();
        return nowtime.yearDay;
    }

    Runnable releaseTask = new SchedulerRunnable(this);

    final void scheduleNextAlarm() {
        if (LocationScheduler.enabled) {
            // The alarm is one-shot, so the loop continues only because each wakeup calls this
            // again.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval,
                    alarmIntent);
        }
    }

    /**
     * A null result yields false, and the first entry must be at least -70 dBm before
     * StrongWifiChecker decides. An exception from the checker also yields false.
     */
    private boolean hasStrongWifi() {
        boolean result = false;
        LocationResult locationResult = WifiScanManager.getInstance().getResult();
        if (locationResult == null || locationResult.scanResults == null) {
            return false;
        }
        List<ScanResult> scanResults = locationResult.scanResults;
        ScanResult wifi = scanResults.get(0);
        if (wifi.level >= -70) {
            try {
                result = StrongWifiChecker.isStrong(scanResults);
            } catch (Exception e) {

            }
        }
        return result;

    }

    /**
     * The holder class builds the instance on first call, with JVM class initialisation making
     * that single creation thread-safe.
     */
    public static LocationScheduler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Hours 0–9 wait 1 h, 10 waits 10 min, 13–15 wait 1 h, 16 waits 10 min and 19 onward waits 8
     * h. Hours 11–12 and 17–18 wait 8 h if today is done, or else 10 min plus a scan attempt.
     * Example: at 12:30 on an unmarked day the interval becomes 600000 ms and
     * requestWakeLockIfNeeded runs.
     */
    final void adjustInterval() {
        if (!LocationScheduler.enabled) {
            
            return;
        }
        int currentHour = getCurrentHour();
        long currentYearDay = getCurrentYearDay();
 
        if (currentHour < 10) {
            interval = 3600000L;
            
        } else if (currentHour < 11) {
            interval = 600000L;
            
        } else if (currentHour < 13) {
            if (currentYearDay == SensorState.getInstance().getSavedYearDay()) {
                interval = 28800000L;
                
            } else {
                interval = 600000L;
                requestWakeLockIfNeeded();
                
            }
        } else if (currentHour < 16) {
            interval = 3600000L;
            
        } else if (currentHour < 17) {
            interval = 600000L;
            
        } else if (currentHour < 19) {
            if (currentYearDay == SensorState.getInstance().getSavedYearDay()) {
                interval = 28800000L;
                
            } else {
                interval = 600000L;
                requestWakeLockIfNeeded();
                
            }
        } else {
            interval = 28800000L;
            
        }

    }

    /**
     * isHeld guards release, so calling this repeatedly or without a prior acquire is harmless.
     */
    public void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
        wakeLockHeld = false;
    }
    
    public void start() {
        scanReceiver = new ScanReceiver();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        context.registerReceiver(scanReceiver, new IntentFilter(ACTION));
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so each
        // set replaces the previous alarm and cancel in stop matches it.
        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first alarm fires immediately, starting the loop.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmIntent);

    }

    public void stop() {
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
        }
        scanReceiver = null;
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }
        alarmManager = null;
        alarmIntent = null;

    }

    /**
     * Ends any running scan work but leaves the receiver and alarm in place; stop() removes those.
     */
    public void shutdown() {
        MapOverlayManager.getInstance().stop();
        SensorCollector.getInstance().stopCollect();
        releaseWakeLock();

    }
    
    private static class SingletonHolder {
        public static final LocationScheduler INSTANCE = new LocationScheduler();
    }
    

}
