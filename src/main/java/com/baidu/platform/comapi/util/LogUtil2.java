/*
 * Static logging front for android.util.Log, with many alias names that forward to the d, i, w and
 * e methods. Debug and info output prints only while LOGGABLE is on; warn and error output always
 * prints. Calls without a tag use DEFAULT_TAG. The varargs overloads join their parts with spaces
 * before logging. When no message is given, the exception helpers take it from the throwable. The
 * debugException forms put a LOGGABLE check in front of output that is otherwise logged at error
 * level.
 */
package com.baidu.platform.comapi.util;

import android.util.Log;

/**
 * 日志工具：debug/info 级别只在 LOGGABLE 打开时输出，warn/error 总是输出
 */
public class LogUtil2 {
    public static final String DEFAULT_TAG = "BaiduMap";
    /**
     * Gates d, i and every debug form; the w and e forms ignore it. It is public and mutable, so
     * callers can switch it at runtime.
     */
    public static boolean LOGGABLE = false;

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (LOGGABLE) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (LOGGABLE) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void logMessage(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (LOGGABLE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logError(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logException(Throwable t) {
        // A null throwable logs an empty message. A throwable whose getMessage is null is logged
        // with the text "null".
        e(DEFAULT_TAG, t == null ? "" : t.getMessage(), t);
    }

    public static void logException(String tag, Throwable t) {
        e(tag, t == null ? "" : t.getMessage(), t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        // This form is not gated by LOGGABLE, unlike debugException with the same arguments.
        e(tag, msg, t);
    }

    public static void exception(Throwable t) {
        logException(t);
    }

    public static void exception(String tag, Throwable t) {
        logException(tag, t);
    }

    public static void debugException(Throwable t) {
        // Output still goes out at error level, but only while LOGGABLE is on.
        if (LOGGABLE) {
            logException(t);
        }
    }

    public static void debugException(String tag, Throwable t) {
        if (LOGGABLE) {
            logException(tag, t);
        }
    }

    // Overloads the component platform calls: several message parts joined by spaces, and a
    // message with a throwable.

    public static void log(String tag, String... msgs) {
        // For example, log("Map", "zoom", "12") writes "zoom 12". A call with exactly two Strings
        // picks the fixed-arity log(tag, msg) instead, with the same output.
        d(tag, join(msgs));
    }

    public static void log(String tag, String msg, Throwable t) {
        // This goes through debug, so unlike logError or exception with the same arguments, it
        // logs at debug level and only while LOGGABLE is on.
        debug(tag, msg, t);
    }

    public static void debug(String tag, String... msgs) {
        d(tag, join(msgs));
    }

    public static void i(String tag, String... msgs) {
        // The single joined String makes Java choose the fixed-arity i(tag, msg), so this call
        // does not recurse into itself.
        i(tag, join(msgs));
    }

    public static void exception(String tag, String msg, Throwable t) {
        logException(tag, msg, t);
    }

    public static void debugException(String tag, String msg, Throwable t) {
        if (LOGGABLE) {
            logException(tag, msg, t);
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    /**
     * The space is added only once the builder already has text, so leading empty parts add no
     * separator. ("", "b") gives "b", while ("a", "", "b") gives "a  b" with two spaces. A null
     * array gives "", and a null element becomes "null".
     */
    private static String join(String... msgs) {
        StringBuilder builder = new StringBuilder();
        if (msgs != null) {
            for (String msg : msgs) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(msg);
            }
        }
        return builder.toString();
    }
}
