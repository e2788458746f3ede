/*
 * Keeps copies of indoor fixes in a shared, bounded list. record trims from the front, and
 * getRecords hands out a new list, so callers never hold the live one.
 */
package com.baidu.location.engine;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest indoor fixes (at most MAX), oldest first.
 */
public final class LocationRecorder {
    static final int MAX = 50;
    private static final LocationRecorder INSTANCE = new LocationRecorder();
    private final List<BDLocation> records = new ArrayList<BDLocation>();

    public static LocationRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(BDLocation location) {
        records.add(new BDLocation(location));
        // Adding the 51st fix removes the oldest, so the size stays at MAX.
        while (records.size() > MAX) {
            records.remove(0);
        }
    }

    public synchronized List<BDLocation> getRecords() {
        return new ArrayList<BDLocation>(records);
    }

    public synchronized void clear() {
        records.clear();
    }
}
