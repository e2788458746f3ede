package com.baidu.mapframework;

/**
 * Build-wide switches.
 */
public final class AppConstants {
    /** Debug aids (debug panel, crash logs to logcat) are on only in debug builds. */
    public static final boolean DEBUG = false;

    private AppConstants() {
    }
}
