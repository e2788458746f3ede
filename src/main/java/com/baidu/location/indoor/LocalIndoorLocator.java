/*
 * Loads a fingerprint table into memory on open, keyed by normalised MAC, and empties it on close;
 * locate matches a scan string against that table. Each matched point pulls the coordinates by its
 * signal weight. The floor with the largest summed weight wins, and the building fields come from
 * the single strongest match. open, close and locate synchronize on the shared instance, and the
 * two typed lookups go through locate.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;
import com.baidu.location.sdcard.SdCardUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Locates indoors without the server, from the access points and beacons kept on the device
 * (<root>/indoorinfo/fingerprint.txt, lines "mac,latitude,longitude,floor,buildingId,buildingName").
 * A fix is the signal-weighted centre of the known ones seen, on the floor they weigh most on.
 */
final class LocalIndoorLocator {
    private static final LocalIndoorLocator INSTANCE = new LocalIndoorLocator();
    private final Map<String, String[]> points = new HashMap<String, String[]>();
    private boolean open;

    static LocalIndoorLocator getInstance() {
        return INSTANCE;
    }

    static File dataFile() {
        return new File(new File(SdCardUtils.getRootPath(), "indoorinfo"), "fingerprint.txt");
    }

    synchronized void open() {
        points.clear();
        // The flag is set even when the file is missing or unreadable, so isOpen only says that
        // open was called, not that any points were loaded.
        open = true;
        File f = dataFile();
        if (!f.exists()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(f));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] p = line.trim().split(",");
                    if (p.length >= 6) {
                        // Keys lose their colons and are lowercased, so "AA:BB:…" matches the bare
                        // lowercase MACs in the lookup. For a repeated MAC, the later line wins.
                        points.put(p[0].replace(":", "").toLowerCase(), p);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A read error throws away the part already read, leaving the table empty rather than
            // half-loaded.
            points.clear();
        }
    }

    synchronized void close() {
        points.clear();
        open = false;
    }

    synchronized boolean isOpen() {
        return open;
    }

    BDLocation locateByWifi(String lookup) {
        return locate(lookup, "wf");
    }

    BDLocation locateByBeacon(String lookup) {
        return locate(lookup, "ble");
    }

    /** lookup is "mac;rssi|mac;rssi…" with rssi as a positive number. */
    synchronized BDLocation locate(String lookup, String type) {
        if (lookup == null || points.isEmpty()) {
            return null;
        }
        double lat = 0;
        double lon = 0;
        double total = 0;
        Map<String, Double> floors = new HashMap<String, Double>();
        String[] best = null;
        double bestWeight = 0;
        for (String item : lookup.split("\\|")) {
            String[] kv = item.split(";");
            if (kv.length != 2) {
                continue;
            }
            String[] p = points.get(kv[0].toLowerCase());
            if (p == null) {
                continue;
            }
            double w;
            try {
                // The weight is 100 minus the signal, floored at 1: rssi 45 gives 55, and rssi 120
                // gives 1, so stronger access points count more.
                w = Math.max(1, 100 - Math.abs(Integer.parseInt(kv[1].trim())));
                lat += w * Double.parseDouble(p[1]);
                lon += w * Double.parseDouble(p[2]);
            } catch (NumberFormatException e) {
                continue;
            }
            total += w;
            Double f = floors.get(p[3]);
            floors.put(p[3], (f == null ? 0 : f) + w);
            // Every weight is at least 1, so best is set whenever total is positive, and best[4]
            // below is never reached with best null.
            if (w > bestWeight) {
                bestWeight = w;
                best = p;
            }
        }
        if (total == 0) {
            return null;
        }
        String floor = null;
        // Starting below zero makes the first floor always taken; on equal weights, the HashMap's
        // iteration order decides.
        double floorWeight = -1;
        for (Map.Entry<String, Double> e : floors.entrySet()) {
            if (e.getValue() > floorWeight) {
                floorWeight = e.getValue();
                floor = e.getKey();
            }
        }
        BDLocation loc = new BDLocation();
        loc.setLocType(BDLocation.TypeNetWorkLocation);
        // Weighted mean: a point at 40.0 with rssi 40 (weight 60) and one at 40.3 with rssi 70
        // (weight 30) give (2400 + 1209) / 90 = 40.1.
        loc.setLatitude(lat / total);
        loc.setLongitude(lon / total);
        loc.setRadius(20f);
        loc.setFloor(floor);
        loc.setBuildingID(best[4]);
        loc.setBuildingName(best[5]);
        loc.setNetworkLocationType(type);
        loc.setIndoorLocMode(true);
        return loc;
    }
}
