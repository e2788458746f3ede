/*
 * A lazily created singleton that passes walk and bike navigation log tags to the map framework's
 * action log.
 */
package com.baidu.wnplatform.statistics;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/** Walk/bike navigation's statistics: written to the app's action log. */
public class WNaviStatistics {
    private static WNaviStatistics sInstance;

    /**
     * Synchronized, so that concurrent first calls all get the same instance.
     */
    public static synchronized WNaviStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new WNaviStatistics();
        }
        return sInstance;
    }

    public void addLog(String tag) {
        ControlLogStatistics.getInstance().addLog(tag);
    }
}
