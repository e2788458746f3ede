/*
 * Keeps a static listener list and sends create, state-change and destroy events to it. Every
 * dispatch iterates a copy taken under the list's lock, so listeners can register or unregister
 * from inside a callback.
 */
package com.baidu.mapframework.app;

import com.baidu.mapframework.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered listeners that the app was created, that its state (AppState) changed, and
 * that it is going away.
 */
public final class AppLifecycle {
    private static final List<Listener> LISTENERS = new ArrayList<Listener>();

    private AppLifecycle() {
    }

    public static void register(Listener listener) {
        synchronized (LISTENERS) {
            // Registering the same listener twice keeps one entry, so it is called once per event.
            if (!LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    public static void unregister(Listener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    private static List<Listener> snapshot() {
        synchronized (LISTENERS) {
            return new ArrayList<Listener>(LISTENERS);
        }
    }

    public static void dispatchAppCreate() {
        for (Listener listener : snapshot()) {
            listener.onAppCreate();
        }
    }

    /**
     * Sets the state and tells the listeners when it changed.
     */
    public static void dispatchAppState(int state) {
        // Repeating the current state does nothing: with the state at FORGROUND,
        // dispatchAppState(FORGROUND) notifies no one.
        if (AppState.getState() == state) {
            return;
        }
        // Set before notifying so listeners reading AppState.getState see the new value.
        AppState.setState(state);
        for (Listener listener : snapshot()) {
            listener.onAppStateChanged();
        }
    }

    public static void dispatchAppDestroy() {
        for (Listener listener : snapshot()) {
            listener.onAppDestroy();
        }
    }

    public abstract static class Listener {
        public void onAppCreate() {
        }

        public void onAppStateChanged() {
        }

        public void onAppDestroy() {
        }
    }
}
