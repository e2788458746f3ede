package com.baidu.location.engine;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the location service's fixes to the registered clients. Indoor fixes (type 21) put the
 * dispatcher in indoor mode until indoor location stops.
 */
public final class LocationDispatcher {
    public static final int TYPE_INDOOR = 21;
    private static final LocationDispatcher INSTANCE = new LocationDispatcher();
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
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

    /** Sends the fix to every client; type is its source. */
    public void dispatchLocation(BDLocation location, int type) {
        if (location == null) {
            return;
        }
        List<BDLocationListener> copy;
        synchronized (this) {
            indoor = indoor || type == TYPE_INDOOR;
            copy = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener l : copy) {
            l.onReceiveLocation(location);
        }
    }

    /** Indoor location ended: the clients' own outdoor fixes count again. */
    public synchronized void onIndoorStopped() {
        indoor = false;
    }

    public synchronized boolean isIndoor() {
        return indoor;
    }
}
