/*
 * Singleton that records the app's lifecycle state in a volatile field, so the latest value can be
 * read from any thread. Moving to the background also queues a save of the map status on
 * EventDispatcher.
 */
package com.baidu.platform.comapi.event;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 * 应用生命周期交给平台：前后台切换时保存地图状态
 */
public class PlatformEvents {
    public enum State {
        CREATED, FOREGROUND, BACKGROUND, EXITED
    }

    private static final PlatformEvents INSTANCE = new PlatformEvents();

    private volatile State state;

    public static PlatformEvents getInstance() {
        return INSTANCE;
    }

    public void onCreate() {
        state = State.CREATED;
    }

    public void onForeground() {
        state = State.FOREGROUND;
    }

    /**
     * The state is set before the save is queued. If the dispatcher was never started, the save
     * runs on this thread before the method returns.
     */
    public void onBackground() {
        state = State.BACKGROUND;
        EventDispatcher.INSTANCE.dispatch(new Runnable() {
            @Override
            public void run() {
                MapViewFactory.getInstance().saveMapStatus();
            }
        });
    }

    public void onExit() {
        state = State.EXITED;
        LogUtil2.d("PlatformEvents", "exit");
    }

    public State getState() {
        return state;
    }
}
