package com.baidu.baidumaps.route.model;

import java.util.Observable;

/** Tells the route result controllers of a change of the route state they show. */
public class RouteStateModel extends Observable {
    private static final RouteStateModel INSTANCE = new RouteStateModel();

    public static RouteStateModel getInstance() {
        return INSTANCE;
    }

    /** Tells every observer that the state changed; arg says what changed. */
    public void notifyStateChanged(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
