/*
 * A singleton that times work per tag. addStartTime stores a caller-supplied time, and addEndTime
 * removes it and stores end minus start as "cost" in a record named by the tag. Times are in
 * whatever unit the caller uses.
 */
package com.baidu.mapframework.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 性能统计：记下某一项的开始时间，结束时算出耗时并记一条记录
 */
public class PerformanceMonitor {
    private static final PerformanceMonitor INSTANCE = new PerformanceMonitor();

    private final StatisticsRecorder recorder = new StatisticsRecorder("Performance");
    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static PerformanceMonitor getInstance() {
        return INSTANCE;
    }

    public void addArg(String key, String value) {
        recorder.addArg(key, value);
    }

    public synchronized void addStartTime(String tag, long time) {
        // A second start for the same tag replaces the first.
        startTimes.put(tag, time);
    }

    /**
     * 没有对应开始时间的结束时间不记
     */
    public synchronized long addEndTime(String tag, long time) {
        // Removing the start means each start serves one end; for example, a start of 100 and an
        // end of 350 give 250, and a repeated end returns -1.
        Long start = startTimes.remove(tag);
        if (start == null) {
            return -1;
        }
        long cost = time - start;
        recorder.addArg("cost", cost);
        recorder.addRecord(tag, null);
        return cost;
    }
}
