/*
 * Keeps uploaded items in a bounded in-memory list, logging each one, and reports success at once
 * without sending anything.
 */
package com.baidu.mapframework.common.analytics;

import android.util.Pair;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机的统计上报口：没有统计服务端，上报的项记在本机（有上限），记下即算完成
 */
public class DefaultAnalyticsLogger implements AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";
    private static final int MAX_ITEMS = 200;

    private final List<Pair<String, String>> uploaded = new ArrayList<Pair<String, String>>();

    @Override
    public void upload(List<Pair<String, String>> items) {
        upload(items, null);
    }

    @Override
    public void upload(List<Pair<String, String>> items, CommitCallback callback) {
        // A null list reports onFailure; an empty list stores nothing and still reports onSuccess.
        if (items == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The same lock guards the copy made in getUploaded.
        synchronized (uploaded) {
            for (Pair<String, String> item : items) {
                // Drops the oldest item first: with 200 stored, adding 3 items removes the first 3
                // so the size stays 200.
                if (uploaded.size() >= MAX_ITEMS) {
                    uploaded.remove(0);
                }
                uploaded.add(item);
                LogUtil2.d(TAG, item.first + ": " + item.second);
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while uploads continue.
     */
    List<Pair<String, String>> getUploaded() {
        synchronized (uploaded) {
            return new ArrayList<Pair<String, String>>(uploaded);
        }
    }
}
