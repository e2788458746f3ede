/*
 * One bus-arrival reminder that converts to and from a JSON object with short field names. toJson
 * leaves out an absent line, station or work list, and fromJson maps those back to null, so a
 * round trip keeps them absent. The key field is written as it stands; generateKey is not used by
 * either conversion.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一条公交到站提醒：线路、车站、运营时间、开关、提醒周期与时间
 */
public class BusLineRemindHistoryInfo {
    public String key;
    public Line line;
    public Station station;
    public ArrayList<WorkTime> workTimeList;
    public boolean switchState;
    public String remindCycle;
    public String remindTime;
    public String addTimesec;

    /** 以线路与车站的 uid 为键 */
    public String generateKey() {
        // A missing line or station contributes an empty side, so a station-only reminder whose
        // station uid is S gives "|S".
        return (line == null ? "" : line.uId) + "|" + (station == null ? "" : station.uId);
    }

    public static class Line {
        public String cityId;
        public String name;
        public String uId;
    }

    public static class Station {
        public String name;
        public String uId;
    }

    public static class WorkTime {
        public String startTime;
        public String endTime;
    }

    /**
     * JSONObject.put removes a name whose value is null, so null strings and null uids are simply
     * absent from the output.
     */
    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("key", key);
        if (line != null) {
            o.put("line", new JSONObject().put("city", line.cityId).put("name", line.name).put("uid", line.uId));
        }
        if (station != null) {
            o.put("station", new JSONObject().put("name", station.name).put("uid", station.uId));
        }
        if (workTimeList != null) {
            JSONArray arr = new JSONArray();
            for (WorkTime w : workTimeList) {
                arr.put(new JSONObject().put("start", w.startTime).put("end", w.endTime));
            }
            o.put("work", arr);
        }
        o.put("switch", switchState);
        o.put("cycle", remindCycle);
        o.put("time", remindTime);
        o.put("add", addTimesec);
        return o;
    }

    static BusLineRemindHistoryInfo fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        BusLineRemindHistoryInfo b = new BusLineRemindHistoryInfo();
        // optString with a null fallback keeps absent fields null, rather than the empty string
        // that the one-argument form returns.
        b.key = o.optString("key", null);
        JSONObject l = o.optJSONObject("line");
        if (l != null) {
            b.line = new Line();
            b.line.cityId = l.optString("city", null);
            b.line.name = l.optString("name", null);
            b.line.uId = l.optString("uid", null);
        }
        JSONObject s = o.optJSONObject("station");
        if (s != null) {
            b.station = new Station();
            b.station.name = s.optString("name", null);
            b.station.uId = s.optString("uid", null);
        }
        JSONArray arr = o.optJSONArray("work");
        if (arr != null) {
            // Each array element becomes one WorkTime, in the same order as in the array.
            b.workTimeList = new ArrayList<WorkTime>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject w = arr.optJSONObject(i);
                WorkTime t = new WorkTime();
                t.startTime = w.optString("start", null);
                t.endTime = w.optString("end", null);
                b.workTimeList.add(t);
            }
        }
        // An absent switch reads back as false.
        b.switchState = o.optBoolean("switch");
        b.remindCycle = o.optString("cycle", null);
        b.remindTime = o.optString("time", null);
        b.addTimesec = o.optString("add", null);
        return b;
    }
}
