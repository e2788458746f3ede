package com.baidu.location.indoor3;

import com.baidu.location.BDLocation;

/**
 * The indoor SDK bridge's engine: keeps the building and floor of the latest network fix (the
 * SDK's own fixes carry neither), and while started passes fixes on to the locator's listener.
 * The SDK reports to it through AlriRexAdapter.
 */
public class IndoorEngine {
    private final IndoorLocator locator;
    private final AlriRexAdapter adapter;
    private volatile boolean running;
    private String buildingId;
    private String floor;
    private BDLocation pending;

    IndoorEngine(IndoorLocator locator) {
        this.locator = locator;
        this.adapter = new AlriRexAdapter(this);
    }

    AlriRexAdapter getAdapter() {
        return adapter;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        synchronized (this) {
            pending = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized String getBuildingId() {
        return buildingId;
    }

    public synchronized String getFloor() {
        return floor;
    }

    /** A network fix: its building and floor become the engine's; the fix goes on. */
    public void handleLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        synchronized (this) {
            if (location.getBuildingID() != null) {
                buildingId = location.getBuildingID();
            }
            if (location.getFloor() != null) {
                floor = location.getFloor();
            }
        }
        publishLocation(location);
    }

    /** Passes a fix to the listener; while stopped the latest one waits for flush. */
    public void publishLocation(BDLocation location) {
        if (running) {
            locator.deliverLocation(location);
        } else {
            synchronized (this) {
                pending = location;
            }
        }
    }

    /** Delivers the fix that waited while the engine was stopped, once started. */
    public void flush() {
        BDLocation waiting;
        synchronized (this) {
            waiting = pending;
            pending = null;
        }
        if (waiting != null && running) {
            locator.deliverLocation(waiting);
        }
    }
}
