/*
 * Keeps one channel of statistics. addArg stages key/value pairs in a pending JSON object.
 * addRecord builds a record with "act" (the tag), "tm" (wall-clock milliseconds) and, when any
 * arguments exist, "ActParam"; it then starts a fresh pending object. Records are kept as JSON
 * strings in a bounded deque and each is also logged under the recorder's name. Every method
 * synchronizes on the recorder.
 */
package com.baidu.mapframework.statistics;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计记录的公共部分：参数先暂存，下一条记录带走；记录保存在本机有限长度的队列里（不上传）。
 */
public class StatisticsRecorder {
    /**
     * At 500 stored records the oldest is dropped before the new one is added, so the deque never
     * exceeds 500.
     */
    private static final int MAX_RECORDS = 500;

    private final String name;
    private JSONObject pendingArgs = new JSONObject();
    private final ArrayDeque<String> records = new ArrayDeque<String>();

    public StatisticsRecorder(String name) {
        this.name = name;
    }

    public synchronized void addArg(String key, Object value) {
        if (key == null) {
            return;
        }
        try {
            // A null value is stored as an empty string because JSONObject.put with null removes
            // the key; a key that is already staged is overwritten.
            pendingArgs.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            LogUtil2.logException(name, e);
        }
    }

    public synchronized void addRecord(String tag, JSONObject extra) {
        JSONObject record = new JSONObject();
        try {
            record.put("act", tag);
            record.put("tm", System.currentTimeMillis());
            // This is the pending object itself, not a copy, so the keys of extra replace staged
            // keys of the same name.
            JSONObject args = pendingArgs;
            if (extra != null) {
                java.util.Iterator<String> it = extra.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    args.put(k, extra.get(k));
                }
            }
            if (args.length() > 0) {
                record.put("ActParam", args);
            }
        } catch (JSONException e) {
            LogUtil2.logException(name, e);
        }
        // The reset also happens when building the record failed, so staged arguments never carry
        // into a later record.
        pendingArgs = new JSONObject();
        if (records.size() >= MAX_RECORDS) {
            records.pollFirst();
        }
        String s = record.toString();
        records.addLast(s);
        LogUtil2.d(name, s);
    }

    public synchronized void clear() {
        pendingArgs = new JSONObject();
        records.clear();
    }

    public synchronized List<String> records() {
        // Returns a snapshot, so later records don't change the list the caller holds.
        return new ArrayList<String>(records);
    }
}
