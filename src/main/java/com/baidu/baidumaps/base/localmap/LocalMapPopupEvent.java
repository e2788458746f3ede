package com.baidu.baidumaps.base.localmap;

/**
 * Offline map updates are waiting; wifi tells whether the phone is on Wi-Fi now.
 */
public class LocalMapPopupEvent {
    private final boolean wifi;

    public LocalMapPopupEvent(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isWifi() {
        return wifi;
    }
}
