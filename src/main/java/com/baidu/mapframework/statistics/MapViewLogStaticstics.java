/*
 * A singleton that writes map-page records into a recorder named "MapViewLog". start notes the
 * time, and stopAndaddLog stores the elapsed milliseconds as "duration" in a "<tag>.stay" record,
 * then resets the timer. The other methods each add one record with the suffix ".loadMap",
 * ".exitMap", ".attachMap" or ".detachMap". Arguments staged by any caller go into whichever
 * record comes next.
 */
package com.baidu.mapframework.statistics;

import android.os.SystemClock;

import java.util.Map;

/**
 * 地图页停留统计：start 开始计时，stopAndaddLog 记下停留时长；另记载入、退出、分离地图的记录
 */
public class MapViewLogStaticstics {
    private static final MapViewLogStaticstics INSTANCE = new MapViewLogStaticstics();

    private final StatisticsRecorder recorder = new StatisticsRecorder("MapViewLog");
    /**
     * -1 means no timing is running; elapsedRealtime is never negative, so a started timer is
     * always 0 or more.
     */
    private long startTime = -1;

    public static MapViewLogStaticstics getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * With no running timer the stop writes nothing, and restart only starts a new timing.
     */
    public synchronized void restart(String tag) {
        stopAndaddLog(tag);
        start();
    }

    public synchronized void stopAndaddLog(String tag) {
        // A stop without a start, or a second stop after the first, records nothing.
        if (startTime < 0) {
            return;
        }
        // elapsedRealtime is monotonic, so changes to the wall clock don't affect the result; for
        // example, a start at 10000 and a stop at 12500 give a duration of 2500.
        recorder.addArg("duration", SystemClock.elapsedRealtime() - startTime);
        recorder.addRecord(tag + ".stay", null);
        startTime = -1;
    }

    public void addLoadMapLog(String tag) {
        recorder.addRecord(tag + ".loadMap", null);
    }

    /** 载入地图的记录带上页面的参数 */
    public void addLoadMapLog(String tag, Map<String, String> ext) {
        // Each pair is staged before the record so that it lands inside it; a null ext gives a
        // plain record.
        if (ext != null) {
            for (Map.Entry<String, String> e : ext.entrySet()) {
                recorder.addArg(e.getKey(), e.getValue());
            }
        }
        recorder.addRecord(tag + ".loadMap", null);
    }

    /** 路线页载入地图：记下路线长度（米） */
    public void addRouteLoadMapLog(String distance) {
        recorder.addArg("distance", distance);
        recorder.addRecord("RouteDMapPG.loadMap", null);
    }

    public void addExitMapLog(String tag) {
        recorder.addRecord(tag + ".exitMap", null);
    }

    public void addAttachMapLog(String tag) {
        recorder.addRecord(tag + ".attachMap", null);
    }

    public void addDetachMapLog(String tag) {
        recorder.addRecord(tag + ".detachMap", null);
    }
}
