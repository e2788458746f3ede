/*
 * A process-wide singleton that forwards to one StatisticsRecorder named "ControlLog". The addArg
 * calls stage values as pending arguments, and the next addLog writes them into one record and
 * clears them. Arguments therefore belong to whichever addLog comes next.
 */
package com.baidu.mapframework.statistics;

import org.json.JSONObject;

import java.util.List;

/**
 * 控件点击统计：addArg 暂存参数，addLog 记下一条带参数的点击记录
 */
public class ControlLogStatistics {
    private static final ControlLogStatistics INSTANCE = new ControlLogStatistics();

    private final StatisticsRecorder recorder = new StatisticsRecorder("ControlLog");

    public static ControlLogStatistics getInstance() {
        return INSTANCE;
    }

    public void addArg(String key, String value) {
        recorder.addArg(key, value);
    }

    public void addArg(String key, int value) {
        recorder.addArg(key, value);
    }

    public void addArg(String key, long value) {
        recorder.addArg(key, value);
    }

    public void addArg(String key, double value) {
        recorder.addArg(key, value);
    }

    public void addArg(String key, boolean value) {
        recorder.addArg(key, value);
    }

    public void addLog(String tag) {
        recorder.addRecord(tag, null);
    }

    /**
     * The keys of args are written over the staged arguments, so on a shared key the value in args
     * wins.
     */
    public void addLog(String tag, JSONObject args) {
        recorder.addRecord(tag, args);
    }

    List<String> getRecords() {
        return recorder.records();
    }
}
