/*
 * A singleton over a "UserdataLog" recorder. addArg stages a string or int, addRecord writes the
 * staged values into one record and clears them, and getRecords returns a copy that is visible
 * only inside the package.
 */
package com.baidu.mapframework.statistics;

import java.util.List;

/**
 * 用户数据统计：addArg 暂存参数，addRecord 记下一条记录
 */
public class UserdataLogStatistics {
    private static final UserdataLogStatistics INSTANCE = new UserdataLogStatistics();

    private final StatisticsRecorder recorder = new StatisticsRecorder("UserdataLog");

    public static UserdataLogStatistics getInstance() {
        return INSTANCE;
    }

    public void addArg(String key, String value) {
        recorder.addArg(key, value);
    }

    public void addArg(String key, int value) {
        recorder.addArg(key, value);
    }

    public void addRecord(String tag) {
        recorder.addRecord(tag, null);
    }

    List<String> getRecords() {
        return recorder.records();
    }
}
