package com.baidu.baidumaps.track.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.navi.TrackDataHelper;
import com.baidu.baidumaps.track.navi.TrackPointBean;

import java.util.UUID;

/**
 * Records the custom track: while it runs, each location fix adds to the length, top speed and
 * end time of the track kept in TrackSettings, and is kept as a point of the track. A recording
 * already under way (after a restart of the app) is continued.
 */
public class TrackRecordService extends Service implements LocationListener {
    private LocationManager locationManager;
    private Location lastFix;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TrackSettings settings = TrackSettings.getInstance();
        if (!settings.isTrackRecording()) {
            long now = System.currentTimeMillis();
            String source = intent != null ? intent.getStringExtra("invoke_source") : null;
            settings.resetTrack(UUID.randomUUID().toString(), 0, now, now, 0, source == null ? "" : source);
        }
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 5f, this);
            } catch (SecurityException | IllegalArgumentException e) {
                // no GPS or no permission: the track keeps its start only
            }
        }
        TrackRecordServiceHolder.getInstance().setStatus(TrackRecordStatus.RECORDING);
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        TrackSettings settings = TrackSettings.getInstance();
        long distance = settings.getDistance();
        if (lastFix != null) {
            distance += Math.round(lastFix.distanceTo(location));
        }
        lastFix = location;
        // top speed in km/h
        float maxSpeed = Math.max(settings.getMaxSpeed(), location.getSpeed() * 3.6f);
        TrackDataHelper.addBean(settings.getCurrentGuid(), TrackPointBean.fromLocation(location.getLongitude(),
                location.getLatitude(), location.getSpeed() * 3.6, location.getTime() / 1000));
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
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        TrackRecordServiceHolder.getInstance().setStatus(TrackRecordStatus.STOP);
        super.onDestroy();
    }
}
