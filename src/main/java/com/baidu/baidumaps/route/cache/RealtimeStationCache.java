/*
 * Keeps one process-wide list of nearby realtime bus stations, replaced as a whole by each
 * setStations call.
 */
package com.baidu.baidumaps.route.cache;

import com.baidu.entity.pb.Rtbl;

import java.util.ArrayList;
import java.util.List;

/** The realtime bus stations near the user from the last nearby search. */
public class RealtimeStationCache {
    private static RealtimeStationCache instance;

    private List<Rtbl.Content.Stations> stations = new ArrayList<>();

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized RealtimeStationCache getInstance() {
        if (instance == null) {
            instance = new RealtimeStationCache();
        }
        return instance;
    }

    public void setStations(List<Rtbl.Content.Stations> stations) {
        // The list passed in is copied, so later changes to it do not reach the cache; null is
        // stored as an empty list.
        this.stations = stations != null ? new ArrayList<>(stations) : new ArrayList<Rtbl.Content.Stations>();
    }

    public List<Rtbl.Content.Stations> getStations() {
        // Returns the held list itself, not a copy.
        return stations;
    }
}
