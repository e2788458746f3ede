package com.baidu.location.state;

import com.baidu.location.engine.LocationDispatcher;

/**
 * Whether indoor fixes are held back: while no client listens, or while the service suppresses
 * them.
 */
public final class StateMonitor {
    private static final StateMonitor INSTANCE = new StateMonitor();
    private boolean suppressed;

    public static StateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public synchronized boolean isSuppressed() {
        return suppressed || LocationDispatcher.getInstance().getListenerCount() == 0;
    }
}
