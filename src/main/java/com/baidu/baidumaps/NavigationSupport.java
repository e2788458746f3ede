/*
 * Lazily created singleton that reports navigation support. checkWalkNaviAvailable probes for the
 * walk navigation class by name and remembers a success.
 */
package com.baidu.baidumaps;

/** 导航支持辅助类 */
public class NavigationSupport {
    private boolean walkNaviLoaded = false;

    private static class InstanceHolder {
        public static final NavigationSupport instance = new NavigationSupport();
    }

    public static NavigationSupport getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized boolean checkWalkNaviAvailable() {
        // Only success is cached: a failed Class.forName returns false, and the lookup is retried
        // on the next call.
        if (!walkNaviLoaded) {
            try {
                Class.forName("com.baidu.walknavi.WNavigator");
                walkNaviLoaded = true;
                return true;
            } catch (Exception e1) {
                return false;
            }
        } else {
            return true;
        }
    }

    public synchronized boolean isNavigationEnabled() {
        return true;
    }
}
