/*
 * Measures foreground and background time, plus Wi-Fi and mobile traffic, from a list of
 * timestamped lifecycle and network events. Each record call appends an event under the instance
 * lock. The interval since the previous event is then added to six running totals, according to
 * the previous event's type. Totals are written to preferences on a background event, and on an
 * exit event they are reported through ActionLogger and reset. Totals stored by an earlier run are
 * reported and cleared when the singleton is first built.
 */
package com.baidu.baidumaps.common.usage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.config.Preferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class UsageStats {

    private Preferences prefs = null;

    /**
     * Events in arrival order. Accumulation reads the newest two, plus a backward scan after a
     * network change.
     */
    LinkedList<UsageEvent> events = new LinkedList<UsageEvent>();

    /**
     * Index of the newest event. It stays 0 until a second event arrives, which keeps accumulation
     * from running on the first event.
     */
    int eventIndex = 0;

    /**
     * Running totals keyed by KEYS. loadPreferences puts all six keys, so the get calls in the add
     * methods always find a value to unbox.
     */
    HashMap<String, Long> usageMap = new HashMap<String, Long>();

    /**
     * 统计项：前台/后台的时长、WiFi流量、移动网络流量
     */
    final static String KEYS[] = new String[] { "fgt", "bgt", "fgw", "bgw",
            "fgm", "bgm" };

    /**
     * INSTANCE is created, and stored totals loaded, when getInstance first touches Holder.
     */
    static class Holder {

        private static final UsageStats INSTANCE = new UsageStats();
    }

    private UsageStats() {
        loadPreferences();
    }

    public static UsageStats getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Stored content is parsed, limited to KEYS, reported, and the preferences cleared, before
     * every total is reset. Totals saved at a background event and never cleared by an exit event
     * are therefore reported on the next construction. A JSON error stops parsing but still
     * reports the keys already read.
     */
    private synchronized void loadPreferences() {
        if (prefs == null) {
            prefs = Preferences.build(MapSdk.getAppContext(),
                    "map-usage-data-cfg");
        }
        if (prefs.contains("content")) {
            String content = prefs.getString("content", "");
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    Iterator<String> it = jsonObj.keys();
                    while (it.hasNext()) {
                        String k = it.next();
                        if (Arrays.asList(KEYS).contains(k))
                            usageMap.put(k, jsonObj.optLong(k));
                    }
                } catch (JSONException e) {
                }
                reportUsage();
                clearPreferences();
            }
        }
        // 置零
        for (String k : KEYS) {
            // Zeroing after the report discards the loaded values, so new totals start from 0.
            usageMap.put(k, 0l);
        }
    }

    public synchronized void recordStart() {
        UsageEvent e = new UsageEvent(SystemClock.uptimeMillis(),
                UsageEventType.US_EVENT_TYPE_START);
        addEvent(e);
    }

    public synchronized void recordForeground() {
        UsageEvent e = new UsageEvent(SystemClock.uptimeMillis(),
                UsageEventType.US_EVENT_TYPE_FOREGROUND);
        addEvent(e);
    }

    public synchronized void recordBackground() {
        UsageEvent e = new UsageEvent(SystemClock.uptimeMillis(),
                UsageEventType.US_EVENT_TYPE_BACKGROUND);
        addEvent(e);
    }

    public synchronized void recordExit() {
        UsageEvent e = new UsageEvent(SystemClock.uptimeMillis(),
                UsageEventType.US_EVENT_TYPE_EXIT);
        addEvent(e);
    }

    public synchronized void recordNetworkChange() {
        UsageEvent e = new UsageEvent(SystemClock.uptimeMillis(),
                UsageEventType.US_EVENT_TYPE_NETWORK_CHANGE);
        addEvent(e);
    }

    /**
     * eventIndex must point at the new event before accumulateUsage reads it and its predecessor.
     */
    private void addEvent(UsageEvent e) {
        events.add(e);
        updateCurrentIndex();
        onEventAdded();
        accumulateUsage();
    }

    private void accumulateUsage() {
        if (eventIndex > 0) {
            UsageEvent currentEvent = events.get(eventIndex);
            UsageEvent previousEvent = events.get(eventIndex - 1);
            UsageEventType currentType = currentEvent.getType();
            UsageEventType previousType = previousEvent.getType();
            int previousNetType = previousEvent.getNetType();
            // Time becomes whole seconds and traffic is divided by 1024, both truncated. Events at
            // 5000 ms and 12500 ms add 7 seconds.
            long timeIncrease = (currentEvent.getTime() - previousEvent
                    .getTime()) / 1000;
            long trafficIncrease = (currentEvent.getTraffic() - previousEvent
                    .getTraffic()) / 1024;
            // The interval belongs to the state the previous event began. START counts as
            // foreground, and foreground and background count as themselves. A network change
            // inherits the last foreground or background type found, and an interval after EXIT is
            // not counted.
            switch (previousType) {
                case US_EVENT_TYPE_START:
                    addTimeUsage(UsageEventType.US_EVENT_TYPE_FOREGROUND,
                            timeIncrease);
                    addTrafficUsage(UsageEventType.US_EVENT_TYPE_FOREGROUND,
                            previousNetType, trafficIncrease);
                    break;
                case US_EVENT_TYPE_FOREGROUND:
                case US_EVENT_TYPE_BACKGROUND:
                    addTimeUsage(previousType, timeIncrease);
                    addTrafficUsage(previousType, previousNetType,
                            trafficIncrease);
                    break;
                case US_EVENT_TYPE_NETWORK_CHANGE:
                    UsageEventType lastFBG = findLastForegroundType();
                    if (lastFBG != null) {
                        addTimeUsage(lastFBG, timeIncrease);
                        addTrafficUsage(lastFBG, previousNetType,
                                trafficIncrease);
                    }
                    break;
                default:
                    break;
            }
            onEventFlushed();
            // After adding, a background event persists the totals. An exit event reports them,
            // clears the stored copy and zeroes them for the next session.
            switch (currentType) {
                case US_EVENT_TYPE_BACKGROUND: {
                    saveUsage();
                    break;
                }
                case US_EVENT_TYPE_EXIT: {
                    reportUsage();
                    clearPreferences();
                    for (String k : KEYS) {
                        usageMap.put(k, 0l);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Scans from the previous event back to index 1 for a foreground or background event. A null
     * result means the interval is dropped.
     */
    private UsageEventType findLastForegroundType() {
        if (eventIndex > 0) {
            for (int i = eventIndex - 1; i > 0; --i) {
                if (events.get(i).getType()
                        .equals(UsageEventType.US_EVENT_TYPE_BACKGROUND)
                        || events
                                .get(i)
                                .getType()
                                .equals(UsageEventType.US_EVENT_TYPE_FOREGROUND))
                    return events.get(i).getType();
            }
        }
        return null;
    }

    /**
     * Other types give an empty prefix, producing keys such as t that are not in KEYS and so are
     * ignored.
     */
    private String toKeyPrefix(UsageEventType type) {
        String key = "";
        if (type.equals(UsageEventType.US_EVENT_TYPE_FOREGROUND)) {
            key = "fg";
        } else if (type.equals(UsageEventType.US_EVENT_TYPE_BACKGROUND)) {
            key = "bg";
        }
        return key;
    }

    private void addTimeUsage(UsageEventType type, long timeIncrease) {
        String key = toKeyPrefix(type);
        key += "t";
        if (Arrays.asList(KEYS).contains(key)) {
            long val_time = usageMap.get(key);
            val_time += timeIncrease;
            usageMap.put(key, val_time);
        }

    }

    /**
     * Network type 1 selects the Wi-Fi suffix w and type 0 the mobile suffix m. Any other value
     * leaves a key outside KEYS, so that traffic is not counted. For example, background with type
     * 0 adds to bgm.
     */
    private void addTrafficUsage(UsageEventType type, int netType,
            long netTrafficIncrease) {
        String key = toKeyPrefix(type);
        if (netType == 1) {
            key += "w";
        } else if (netType == 0) {
            key += "m";
        }
        if (Arrays.asList(KEYS).contains(key)) {
            long netTraffic = usageMap.get(key);
            netTraffic += netTrafficIncrease;
            usageMap.put(key, netTraffic);
        }
    }

    private void updateCurrentIndex() {
        if (events.size() > 0) {
            eventIndex = events.size() - 1;
        }
    }

    /**
     * Writes every total as one JSON object under content. On a JSON error nothing is written.
     */
    private void saveUsage() {
        try {
            JSONObject jsonObj = new JSONObject();
            Iterator it = usageMap.keySet().iterator();
            while (it.hasNext()) {
                String k = (String) it.next();
                jsonObj.put(k, usageMap.get(k));
            }
            prefs.putString("content", jsonObj.toString());
        } catch (JSONException e) {
            return;
        }
    }

    private void clearPreferences() {
        if (prefs != null) {
            prefs.clear();
        }
    }

    /**
     * Logs each total as a string value, then the usagedata entry after all of them.
     */
    private void reportUsage() {
        if (usageMap.size() > 0) {
            Set<String> keys = usageMap.keySet();
            for (String key : keys) {
                Object v = usageMap.get(key);
                if (v != null) {
                    ActionLogger.getInstance().log(key, String.valueOf(v));
                }
            }
        }
        ActionLogger.getInstance().log("usagedata");
    }

    private void onEventAdded() {
    }

    private void onEventFlushed() {
    }
}
