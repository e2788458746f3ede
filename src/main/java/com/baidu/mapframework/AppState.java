package com.baidu.mapframework;

/**
 * Whether the app is in front: NONE before its first activity shows, then FORGROUND or BACKGROUND.
 */
public final class AppState {
    public static final int NONE = 0;
    public static final int FORGROUND = 1;
    public static final int BACKGROUND = 2;

    private static volatile int state = NONE;

    private AppState() {
    }

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
