package com.baidu.navisdk.ui.routeguide.fsm;

/**
 * A state of the guidance page (following the car, browsing the map, the enlarged road map...).
 * Entering runs its UI, engine, layer and map status actions; a state only overrides the ones it
 * changes.
 */
public class RGState {
    private String mName = getClass().getSimpleName();

    void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    protected void onActionUI() {
    }

    protected void onActionNaviEngine() {
    }

    protected void onActionLayers() {
    }

    protected void onActionMapStatus() {
    }

    public void enter() {
        onActionUI();
        onActionNaviEngine();
        onActionLayers();
        onActionMapStatus();
    }

    /** Runs again while the state is the current one (an event that keeps it). */
    public void excute() {
        onActionUI();
    }

    public void exit() {
    }
}
