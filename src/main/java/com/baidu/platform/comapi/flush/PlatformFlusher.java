/*
 * Saves the map status through the map view factory when flush is called.
 */
package com.baidu.platform.comapi.flush;

import com.baidu.mapframework.common.mapview.MapViewFactory;

/**
 * 退出前把还在内存里的平台数据写到本机：地图状态
 */
public class PlatformFlusher {
    public static void flush() {
        MapViewFactory.getInstance().saveMapStatus();
    }
}
