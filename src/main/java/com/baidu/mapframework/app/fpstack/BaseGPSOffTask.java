package com.baidu.mapframework.app.fpstack;

import com.baidu.mapframework.location.LocationManager;

/**
 * A task without map or position: while it is in front, location runs without GPS.
 */
public class BaseGPSOffTask extends BaseTask {

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager.getInstance().enableGPS(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationManager.getInstance().enableGPS(true);
    }
}
