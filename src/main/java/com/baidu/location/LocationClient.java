package com.baidu.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.engine.LocationDispatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device for its listeners. The device side is Android's LocationManager: the network
 * provider always, GPS when the option allows it. Each Android fix becomes a BDLocation (61 from
 * GPS, 161 from the network) in the option's coordinate type. With scan span 0 the client stops
 * asking after the first fix. Indoor fixes of the location service reach the listeners too, and
 * while they come the device's outdoor fixes are held back.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener deviceListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // while indoor location runs, its fixes stand in for the device's outdoor ones
            if (!LocationDispatcher.getInstance().isIndoor()) {
                deliver(toBDLocation(location));
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };
    private final BDLocationListener indoorListener = new BDLocationListener() {
        public void onReceiveLocation(BDLocation location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
        if (started) {
            stopDevice();
            startDevice();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationDispatcher.getInstance().addListener(indoorListener);
        startDevice();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationDispatcher.getInstance().removeListener(indoorListener);
        stopDevice();
    }

    /** Asks the location service to locate indoors too; its indoor fixes then reach the listeners. */
    public void startIndoorMode() {
        context.startService(new Intent(context, f_2.class).putExtra(f_2.EXTRA_INDOOR, true));
    }

    /** Indoor location ends; the service goes on. */
    public void stopIndoorMode() {
        context.startService(new Intent(context, f_2.class).putExtra(f_2.EXTRA_INDOOR, false));
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> list = new ArrayList<String>();
        LocationManager lm = manager();
        if (lm == null) {
            return list;
        }
        if (option.isOpenGps() && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        return list;
    }

    private void startDevice() {
        LocationManager lm = manager();
        for (String provider : providers()) {
            try {
                lm.requestLocationUpdates(provider, Math.max(1000, option.getScanSpan()), 0, deviceListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider
            }
        }
    }

    private void stopDevice() {
        LocationManager lm = manager();
        if (lm != null) {
            lm.removeUpdates(deviceListener);
        }
    }

    BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        bd.setLocType(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        double[] ll = CoordinateConverter.convert(location.getLatitude(), location.getLongitude(), option.getCoorType());
        bd.setLatitude(ll[0]);
        bd.setLongitude(ll[1]);
        bd.setRadius(location.getAccuracy());
        bd.setSpeed(location.getSpeed() * 3.6f); // m/s to km/h
        bd.setCoorType(option.getCoorType());
        bd.setNetworkLocationType(gps ? "" : "wf");
        bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
        return bd;
    }

    void deliver(BDLocation location) {
        List<BDLocationListener> copy;
        synchronized (this) {
            copy = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener l : copy) {
            l.onReceiveLocation(location);
        }
        if (option.getScanSpan() < 1000 && started) {
            stopDevice();
        }
    }
}
