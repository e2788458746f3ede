/* Stand-in for the indoor-location SDK's logger: printf-style messages to Android's log. */
package com.alrirex._internal;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    private static final String PREFIX = "AlriRex.";
    private static final int level = Log.INFO;

    private Logger() {
    }

    public static String tag(String name) {
        return PREFIX + name;
    }

    public static boolean isLoggable(String tag, int priority) {
        return priority >= level;
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(Locale.US, fmt, args);
        } catch (java.util.IllegalFormatException e) {
            return fmt;
        }
    }

    public static void log(String tag, String fmt, Object... args) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, format(fmt, args));
        }
    }

    public static void debug(String tag, String fmt, Object... args) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, format(fmt, args));
        }
    }

    public static void info(String tag, String fmt, Object... args) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, format(fmt, args));
        }
    }

    public static void warn(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void warn(String tag, Throwable t, String fmt, Object... args) {
        Log.w(tag, format(fmt, args), t);
    }

    public static void error(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }
}
