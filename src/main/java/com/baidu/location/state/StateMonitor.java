package com.baidu.location.state;

import com.baidu.location.engine.LocationDispatcher;

/**
 * Whether indoor fixes are held back: they are while no client listens.
 */
public final class StateMonitor {
    private static final StateMonitor INSTANCE = new StateMonitor();

    public static StateMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isSuppressed() {
        return LocationDispatcher.getInstance().getListenerCount() == 0;
    }
}
