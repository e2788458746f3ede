/*
 * A started service that builds the custom track from GPS fixes. onStartCommand begins a new track
 * in TrackSettings unless one is recording: a random guid, start and end time now, and the source
 * from the intent. It then requests GPS updates once, marks the holder RECORDING and starts a
 * ticker that runs once a second. Each fix adds the distance from the previous fix, raises the top
 * speed, stores a point under the guid and writes the track back to TrackSettings. onDestroy stops
 * the ticker and the updates and marks the holder STOP.
 */
package com.baidu.baidumaps.track.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.model.TrackInfo;
import com.baidu.baidumaps.track.navi.TrackDataHelper;
import com.baidu.baidumaps.track.navi.TrackPointBean;

import de.greenrobot.event.EventBus;

import java.util.UUID;

/**
 * Records the custom track: while it runs, each location fix adds to the length, top speed and
 * end time of the track kept in TrackSettings, and is kept as a point of the track. A recording
 * already under way (after a restart of the app) is continued.
 */
public class TrackRecordService extends Service implements LocationListener {
    private LocationManager locationManager;
    /**
     * The previous fix; it is null until the first one arrives, so the first fix adds no distance.
     */
    private Location lastFix;
    private final Handler ticker = new Handler();
    /** Once a second while recording: TrackServiceEvent 7 with the track so far. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TrackSettings settings = TrackSettings.getInstance();
            TrackServiceEvent event = new TrackServiceEvent(TrackServiceEvent.TYPE_RECORDING);
            event.info = new TrackInfo();
            event.info.guid = settings.getCurrentGuid();
            // Counted in whole seconds from the stored start time, not from when this service
            // instance began.
            event.info.timeUsed = (System.currentTimeMillis() - settings.getStartTime()) / 1000;
            event.info.distance = settings.getDistance();
            event.info.maxSpeed = settings.getMaxSpeed();
            EventBus.getDefault().post(event);
            // The tick reschedules itself; only removeCallbacks in onStartCommand and onDestroy
            // ends or resets the chain.
            ticker.postDelayed(this, 1000L);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TrackSettings settings = TrackSettings.getInstance();
        if (!settings.isTrackRecording()) {
            long now = System.currentTimeMillis();
            // A START_STICKY restart can deliver a null intent; the source then falls back to "".
            String source = intent != null ? intent.getStringExtra("invoke_source") : null;
            settings.resetTrack(UUID.randomUUID().toString(), 0, now, now, 0, source == null ? "" : source);
        }
        // Location updates are requested only on the first start command; later commands reuse
        // them.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // Asks for fixes at most every 1000 ms and only after a move of at least 5 m.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 5f, this);
            } catch (SecurityException | IllegalArgumentException e) {
                // no GPS or no permission: the track keeps its start only
            }
        }
        TrackRecordServiceHolder.getInstance().setStatus(TrackRecordStatus.RECORDING);
        // Removing the tick first keeps a single tick chain when onStartCommand runs again.
        ticker.removeCallbacks(tick);
        ticker.post(tick);
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        TrackSettings settings = TrackSettings.getInstance();
        long distance = settings.getDistance();
        if (lastFix != null) {
            // distanceTo gives metres, and each step is rounded to whole metres before it is
            // added.
            distance += Math.round(lastFix.distanceTo(location));
        }
        lastFix = location;
        // top speed in km/h
        float maxSpeed = Math.max(settings.getMaxSpeed(), location.getSpeed() * 3.6f);
        // getSpeed is in m/s, and ×3.6 stores it as km/h (10 m/s → 36); the fix time is stored in
        // seconds.
        TrackDataHelper.addBean(settings.getCurrentGuid(), TrackPointBean.fromLocation(location.getLongitude(),
                location.getLatitude(), location.getSpeed() * 3.6, location.getTime() / 1000));
        // The end time is moved to now on every fix, so the saved duration runs up to the last
        // fix.
        settings.resetTrack(settings.getCurrentGuid(), distance, settings.getStartTime(),
                System.currentTimeMillis(), maxSpeed, settings.getInvokeSource());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        ticker.removeCallbacks(tick);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        TrackRecordServiceHolder.getInstance().setStatus(TrackRecordStatus.STOP);
        super.onDestroy();
    }
}
