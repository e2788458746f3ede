/*
 * Contract for sending analytics items. The two-argument upload reports completion through
 * CommitCallback, and Callback is a subtype accepted wherever CommitCallback is.
 */
package com.baidu.mapframework.common.analytics;

import android.util.Pair;

import java.util.List;

/**
 * 统计数据的上报口：每项是（模块名，JSON 内容）
 */
public interface AnalyticsLogger {
    void upload(List<Pair<String, String>> items);

    void upload(List<Pair<String, String>> items, CommitCallback callback);

    /** 上报结束的回调 */
    interface CommitCallback {
        void onSuccess();

        void onFailure();
    }

    /** 同 CommitCallback */
    interface Callback extends CommitCallback {
    }
}
