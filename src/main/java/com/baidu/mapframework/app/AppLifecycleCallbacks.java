package com.baidu.mapframework.app;

/**
 * What the application tells its parts as it goes through its life: created, in front, behind,
 * and exiting.
 */
public interface AppLifecycleCallbacks {
    void onCreate();

    void onForeground();

    void onBackground();

    void onExit();

    /**
     * Callbacks that only need some of the events override those.
     */
    abstract class Adapter implements AppLifecycleCallbacks {
        @Override
        public void onCreate() {
        }

        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
        }

        @Override
        public void onExit() {
        }
    }
}
