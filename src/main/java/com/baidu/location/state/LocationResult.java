package com.baidu.location.state;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One Wi-Fi scan: the access points seen, strongest first, and the strings made from them for the
 * location server (request), the local locator (lookup) and the sensor log.
 */
public class LocationResult {
    public List<ScanResult> scanResults;
    public final long time;

    public LocationResult(List scanResults, long time) {
        List<ScanResult> sorted = new ArrayList<ScanResult>();
        if (scanResults != null) {
            for (Object o : scanResults) {
                sorted.add((ScanResult) o);
            }
        }
        Collections.sort(sorted, new Comparator<ScanResult>() {
            public int compare(ScanResult a, ScanResult b) {
                return b.level - a.level;
            }
        });
        this.scanResults = sorted;
        this.time = time == 0L ? System.currentTimeMillis() : time;
    }

    private static String mac(ScanResult r) {
        return r.BSSID == null ? "" : r.BSSID.replace(":", "").toLowerCase();
    }

    /** "mac;rssi|mac;rssi…" of the max strongest access points, rssi as a positive number. */
    public String buildLookupString(int max) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (ScanResult r : scanResults) {
            if (n == max) {
                break;
            }
            if (n > 0) {
                sb.append('|');
            }
            sb.append(mac(r)).append(';').append(Math.abs(r.level));
            n++;
        }
        return sb.toString();
    }

    /** The server's form: "&wf=" and the lookup string, or "" when nothing was seen. */
    public String buildRequestString(int max) {
        return scanResults.isEmpty() ? "" : "&wf=" + buildLookupString(max);
    }

    /** Time, then "mac,ssid,level" of each access point, for the sensor log. */
    public String toLogString(int max) {
        StringBuilder sb = new StringBuilder().append(time);
        int n = 0;
        for (ScanResult r : scanResults) {
            if (n++ == max) {
                break;
            }
            sb.append('\t').append(mac(r)).append(',').append(r.SSID).append(',').append(r.level);
        }
        return sb.toString();
    }

    public int size() {
        return scanResults.size();
    }
}
