package com.baidu.mapframework.component2.storage;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Log and counters of the component platform: messages, warnings and errors go to the log; call
 * counts, timings, update and runtime events are counted in memory for the platform's reports.
 */
public class ComLog {

    private static final String TAG = "ComPlatform";

    private static final Map<String, Integer> counters = new HashMap<String, Integer>();

    private ComLog() {
    }

    public static void log(String tag, String msg) {
        LogUtil2.debug(TAG, tag + " " + msg);
    }

    public static void logWarning(String tag, String msg) {
        LogUtil2.warn(TAG, tag + " " + msg);
        count("warning");
    }

    public static void reportError(String tag, String msg) {
        LogUtil2.e(TAG, tag + " " + msg);
        count("error");
    }

    /**
     * How often an event was counted since start.
     */
    public static synchronized int getCount(String key) {
        Integer value = counters.get(key);
        return value == null ? 0 : value;
    }

    static synchronized void count(String key) {
        Integer value = counters.get(key);
        counters.put(key, value == null ? 1 : value + 1);
    }

    /** Lines printed as they are. */
    public static class Printer {
        public static void print(String tag, String msg) {
            log(tag, msg);
        }
    }

    /** Time spent in dispatches. */
    public static class Timing {
        private static long total;

        public static synchronized void addDuration(long millis) {
            total += millis;
            count("timing");
        }

        public static synchronized long getTotal() {
            return total;
        }
    }

    /** Calls per component and method. */
    public static class Usage {
        public static void addCall(String method, String comId, String version) {
            count("call_" + method + "_" + comId + "_" + version);
        }
    }

    /** How long the platform took to start. */
    public static class InitTiming {
        private static long lastInit = -1;

        public static synchronized void record(long millis) {
            lastInit = millis;
            log("InitTiming", "init took " + millis + " ms");
        }

        public static synchronized long getLast() {
            return lastInit;
        }
    }

    /** Component update events. */
    public static class UpdateLog {
        public void onUpdateStart(String comId, String version) {
            log("update start", comId + "_" + version);
            count("update_start_" + comId);
        }

        public void onUpdateSuccess(String comId, String version) {
            log("update success", comId + "_" + version);
            count("update_success_" + comId);
        }
    }

    /** Component runtime events. */
    public static class RuntimeStats {
        public void onPrepared(String comId, String version) {
            count("prepared_" + comId);
        }

        public void onError(String msg, String comId, String version) {
            reportError("runtime " + comId + "_" + version, msg);
        }
    }

    public static final UpdateLog UPDATE = new UpdateLog();

    public static final RuntimeStats stats = new RuntimeStats();
}
