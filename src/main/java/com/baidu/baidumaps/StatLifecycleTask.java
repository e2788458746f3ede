/*
 * Drives the compass sensor from app lifecycle events: it starts with true at app creation, starts
 * again with false whenever the state becomes BACKGROUND, and stops at app destruction.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.AppState;
import com.baidu.mapframework.app.AppLifecycle;
import com.baidu.mapframework.common.sensor.CompassSensor;

class StatLifecycleTask extends AppLifecycle.Listener {
    @Override
    public void onAppCreate() {
        CompassSensor.getInstance().start(true);
    }

    @Override
    public void onAppStateChanged() {
        if (AppState.getState() == AppState.BACKGROUND) {
            CompassSensor.getInstance().start(false);
        }
    }

    @Override
    public void onAppDestroy() {
        CompassSensor.getInstance().stop();
    }
}
