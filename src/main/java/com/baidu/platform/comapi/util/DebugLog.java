/*
 * Static helpers that hand messages to LogUtil2: the log and d forms print at debug level only
 * while LogUtil2.LOGGABLE is on, and e always prints.
 */
package com.baidu.platform.comapi.util;

/**
 * 调试日志：tag、事件、内容三段拼起来写到 LogUtil2
 */
public class DebugLog {
    public static void log(String tag, String event, Object content) {
        // String concatenation turns a null event or content into the text "null". For example,
        // ("Map", "zoom", 12) logs "zoom: 12".
        LogUtil2.d(tag, event + ": " + content);
    }

    public static void log(String tag, String msg) {
        LogUtil2.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil2.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        LogUtil2.e(tag, msg, t);
    }
}
