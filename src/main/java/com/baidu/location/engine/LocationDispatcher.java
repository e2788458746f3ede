package com.baidu.location.engine;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the location service's fixes (indoor ones among them) to the registered clients; while
 * indoor location runs, fixes are marked indoor until it stops.
 */
public final class LocationDispatcher {
    private static final LocationDispatcher INSTANCE = new LocationDispatcher();
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private BDLocation lastLocation;
    private int lastType;
    private boolean indoor;

    public static LocationDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(BDLocationListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public synchronized void removeListener(BDLocationListener l) {
        listeners.remove(l);
    }

    public synchronized int getListenerCount() {
        return listeners.size();
    }

    /** Sends the fix to every client; type is the source (21 = indoor location). */
    public void dispatchLocation(BDLocation location, int type) {
        if (location == null) {
            return;
        }
        List<BDLocationListener> copy;
        synchronized (this) {
            lastLocation = location;
            lastType = type;
            indoor = indoor || location.isIndoorLocMode();
            copy = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener l : copy) {
            l.onReceiveLocation(location);
        }
    }

    /** Indoor location ended: the next fixes are outdoor ones. */
    public synchronized void onIndoorStopped() {
        indoor = false;
        if (lastLocation != null) {
            lastLocation.setIndoorLocMode(false);
        }
    }

    public synchronized boolean isIndoor() {
        return indoor;
    }

    public synchronized BDLocation getLastLocation() {
        return lastLocation;
    }

    public synchronized int getLastType() {
        return lastType;
    }
}
