/*
 * Turns street data reports into StreetLocationEvents posted on the default EventBus, through one
 * shared instance.
 */
package com.baidu.mapframework.common.streetscape;

import de.greenrobot.event.EventBus;

/**
 * 街景模式下听数据引擎报告当前位置的街景数据，转成 StreetLocationEvent
 */
public class StreetDataListener {
    private static final StreetDataListener INSTANCE = new StreetDataListener();

    public static StreetDataListener getInstance() {
        return INSTANCE;
    }

    public void onStreetData(boolean hasData) {
        // Each call posts a new event, even when the value repeats.
        EventBus.getDefault().post(new StreetLocationEvent(hasData));
    }
}
