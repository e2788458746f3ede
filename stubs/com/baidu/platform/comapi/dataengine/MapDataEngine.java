// Stand-in for the map engine's data engine: it would know which cities have heat-map and
// street-view data. The stand-in has no such data, so it reports none; listeners are kept.
package com.baidu.platform.comapi.dataengine;

import java.util.concurrent.CopyOnWriteArrayList;

public class MapDataEngine {
    private static MapDataEngine instance;

    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<Object>();

    public static synchronized MapDataEngine getInstance() {
        if (instance == null) {
            instance = new MapDataEngine();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.listeners.clear();
            instance = null;
        }
    }

    /** 当前城市有没有热力图数据 */
    public boolean getHotMapCityInfo() {
        return false;
    }

    /** 当前城市有没有街景数据 */
    public boolean getStreetCityInfo() {
        return false;
    }

    public void registDataEngineListener(Object listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeDataEngineListener(Object listener) {
        listeners.remove(listener);
    }
}
