/*
 * Collects off-route points in one shared, lazily created list. addUgcYawItem appends non-null
 * points, getUgcYawItems hands out a copy, and clear empties the list. All three lock the
 * instance, so adding from one thread while another reads or clears keeps the list consistent.
 */
package com.baidu.navisdk.ui.routeguide.model;

import com.baidu.navisdk.model.datastruct.UgcPointInfo;

import java.util.ArrayList;
import java.util.List;

/** The points where the car left the route in this guidance (yaw points), for road reports. */
public class RGUgcRoadModel {
    private static RGUgcRoadModel sInstance;
    private final List<UgcPointInfo> mYawItems = new ArrayList<UgcPointInfo>();

    public static synchronized RGUgcRoadModel getInstance() {
        if (sInstance == null) {
            sInstance = new RGUgcRoadModel();
        }
        return sInstance;
    }

    public synchronized void addUgcYawItem(UgcPointInfo item) {
        // Null is dropped silently. Duplicates are kept, in arrival order.
        if (item != null) {
            mYawItems.add(item);
        }
    }

    public synchronized List<UgcPointInfo> getUgcYawItems() {
        // Returns a new ArrayList on each call, so callers can iterate or change it while points
        // keep arriving. The point objects themselves are shared.
        return new ArrayList<UgcPointInfo>(mYawItems);
    }

    public synchronized void clear() {
        mYawItems.clear();
    }
}
