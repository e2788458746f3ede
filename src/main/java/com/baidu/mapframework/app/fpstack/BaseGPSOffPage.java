package com.baidu.mapframework.app.fpstack;

import com.baidu.mapframework.location.LocationManager;

/**
 * A page without map or position: while it is in front, location runs without GPS.
 */
public abstract class BaseGPSOffPage extends BasePage {

    @Override
    public void onResume() {
        super.onResume();
        LocationManager.getInstance().enableGPS(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationManager.getInstance().enableGPS(true);
    }
}
