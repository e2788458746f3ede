/*
 * Holds one traffic reminder (its key, on/off switch, cycle, time and add time) and converts it to
 * and from JSON.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条路况提醒：路线的键、开关、提醒周期与时间
 */
public class TrafficRemindHistoryInfo {
    public String key;
    public boolean switchState;
    public String remindCycle;
    public String remindTime;
    public String addTimesec;

    public String generateKey() {
        return key;
    }

    JSONObject toJson() throws JSONException {
        // Null strings leave their keys out, as put with null removes them.
        return new JSONObject().put("key", key).put("switch", switchState).put("cycle", remindCycle)
                .put("time", remindTime).put("add", addTimesec);
    }

    static TrafficRemindHistoryInfo fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        TrafficRemindHistoryInfo t = new TrafficRemindHistoryInfo();
        // Missing strings read back as null, and a missing switch reads as false.
        t.key = o.optString("key", null);
        t.switchState = o.optBoolean("switch");
        t.remindCycle = o.optString("cycle", null);
        t.remindTime = o.optString("time", null);
        t.addTimesec = o.optString("add", null);
        return t;
    }
}
