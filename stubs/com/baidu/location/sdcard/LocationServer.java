/*
 * Stand-in for the location server, which cannot be had. It answers a location request from the
 * access points (or beacons) in it and the fingerprints of the buildings it knows (indoor.Buildings,
 * lines "mac,latitude,longitude,floor"): the signal-weighted centre of the known ones heard, on
 * the floor they weigh most on, as the server's JSON answer. Nothing known heard gives a type 63 answer.
 */
package com.baidu.location.sdcard;

import android.util.Base64;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class LocationServer {
    private LocationServer() {
    }

    /** The answer to the request's "bloc" parameter, or null when the request has none. */
    static String answer(List params) {
        String bloc = null;
        if (params != null) {
            for (Object o : params) {
                NameValuePair p = (NameValuePair) o;
                if ("bloc".equals(p.getName())) {
                    bloc = p.getValue();
                }
            }
        }
        if (bloc == null) {
            return null;
        }
        String request = new String(Base64.decode(bloc, Base64.NO_WRAP | Base64.URL_SAFE), Charset.forName("UTF-8"));
        String seen = part(request, "&wf=");
        String type = "wf";
        if (seen == null) {
            seen = part(request, "&ble=");
            type = "ble";
        }
        try {
            return locate(seen, type, load());
        } catch (JSONException e) {
            return null;
        }
    }

    private static String part(String request, String key) {
        int i = request.indexOf(key);
        if (i < 0) {
            return null;
        }
        int end = request.indexOf('&', i + key.length());
        return request.substring(i + key.length(), end < 0 ? request.length() : end);
    }

    /** Each fingerprint as "mac,latitude,longitude,floor,buildingId,buildingName", by mac. */
    private static Map<String, String[]> load() {
        Map<String, String[]> points = new HashMap<String, String[]>();
        for (indoor.Buildings.Building b : indoor.Buildings.all()) {
            for (String line : b.fingerprints) {
                String[] p = (line.trim() + "," + b.id + "," + b.name).split(",");
                points.put(p[0].replace(":", "").toLowerCase(), p);
            }
        }
        return points;
    }

    private static String locate(String seen, String type, Map<String, String[]> points) throws JSONException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        double lat = 0;
        double lon = 0;
        double total = 0;
        Map<String, Double> floors = new HashMap<String, Double>();
        String[] best = null;
        double bestWeight = 0;
        if (seen != null) {
            for (String item : seen.split("\\|")) {
                String[] kv = item.split(";");
                String[] p = kv.length == 2 ? points.get(kv[0].toLowerCase()) : null;
                if (p == null) {
                    continue;
                }
                double w;
                try {
                    w = Math.max(1, 100 - Math.abs(Integer.parseInt(kv[1].trim())));
                    lat += w * Double.parseDouble(p[1]);
                    lon += w * Double.parseDouble(p[2]);
                } catch (NumberFormatException e) {
                    continue;
                }
                total += w;
                Double fw = floors.get(p[3]);
                floors.put(p[3], (fw == null ? 0 : fw) + w);
                if (w > bestWeight) {
                    bestWeight = w;
                    best = p;
                }
            }
        }
        if (total == 0) {
            return new JSONObject().put("result", new JSONObject().put("error", "63").put("time", time)).toString();
        }
        String floor = null;
        double floorWeight = -1;
        for (Map.Entry<String, Double> e : floors.entrySet()) {
            if (e.getValue() > floorWeight) {
                floorWeight = e.getValue();
                floor = e.getKey();
            }
        }
        JSONObject content = new JSONObject()
                .put("point", new JSONObject().put("x", String.valueOf(lon / total)).put("y", String.valueOf(lat / total)))
                .put("radius", 20).put("floor", floor).put("bldg", best[5]).put("bldgid", best[4])
                .put("loctp", type).put("parkavail", 0);
        return new JSONObject().put("result", new JSONObject().put("error", "161").put("time", time))
                .put("content", content).toString();
    }
}
