/*
 * Wraps one StatisticsRecorder named "ActionLog" behind a single shared instance. Many method
 * names lead to the same two actions. The key-value methods all stage an argument with addArg. The
 * tag-only methods all write a record with addRecord(tag, null), which the class note says takes
 * the staged arguments with it. clear is what StatisticsLogger.release calls.
 */
package com.baidu.platform.comapi.statistics;

import com.baidu.mapframework.statistics.StatisticsRecorder;

import java.util.List;

/**
 * 用户行为日志：参数（addArg/addParam/put/log(键,值)）先暂存，下一条记录（addLog/log/logEvent...）带走
 */
public class ActionLogger {
    private static final ActionLogger INSTANCE = new ActionLogger();

    private final StatisticsRecorder recorder = new StatisticsRecorder("ActionLog");

    public static ActionLogger getInstance() {
        return INSTANCE;
    }

    /**
     * The overloads differ only in argument type; all six staging methods forward to the same
     * recorder call.
     */
    public void addArg(String key, Object value) {
        recorder.addArg(key, value);
    }

    public void addArg(String key, int value) {
        recorder.addArg(key, value);
    }

    public void addIntArg(String key, int value) {
        recorder.addArg(key, value);
    }

    public void addParam(String key, Object value) {
        recorder.addArg(key, value);
    }

    public void put(String key, Object value) {
        recorder.addArg(key, value);
    }

    public void log(String key, Object value) {
        recorder.addArg(key, value);
    }

    public void log(String tag) {
        recorder.addRecord(tag, null);
    }

    public void addLog(String tag) {
        recorder.addRecord(tag, null);
    }

    public void addArgLog(String tag) {
        recorder.addRecord(tag, null);
    }

    public void addRecord(String tag) {
        recorder.addRecord(tag, null);
    }

    public void addPageLog(String tag) {
        recorder.addRecord(tag, null);
    }

    public void addEvent(String tag) {
        recorder.addRecord(tag, null);
    }

    public void addStatistic(String tag) {
        recorder.addRecord(tag, null);
    }

    public void logEvent(String tag) {
        recorder.addRecord(tag, null);
    }

    public void logClick(String tag) {
        recorder.addRecord(tag, null);
    }

    public void logClickEvent(String tag) {
        recorder.addRecord(tag, null);
    }

    public void sendLog(String tag) {
        recorder.addRecord(tag, null);
    }

    public void logEventValue(String tag, int value) {
        // "value" is staged first so that the record written next carries it, along with any
        // arguments staged earlier.
        recorder.addArg("value", value);
        recorder.addRecord(tag, null);
    }

    void clear() {
        recorder.clear();
    }

    List<String> getRecords() {
        return recorder.records();
    }
}
