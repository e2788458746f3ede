/*
 * release first stops location through the shared location manager, then destroys the map data
 * engine.
 */
package com.baidu.platform.comapi.shutdown;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.dataengine.MapDataEngine;

/**
 * 平台关闭：退出时停掉定位、放掉数据引擎
 */
public class ComapiShutdown {
    public static void release() {
        LocationManager.getInstance().unInit();
        MapDataEngine.destroy();
    }
}
