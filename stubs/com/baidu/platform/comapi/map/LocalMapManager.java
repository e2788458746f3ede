// Stand-in for the offline (local) map data manager of the map engine: nothing is downloaded;
// destroy releases the instance.
package com.baidu.platform.comapi.map;

public class LocalMapManager {
    private static LocalMapManager instance;

    public static synchronized LocalMapManager getInstance() {
        if (instance == null) {
            instance = new LocalMapManager();
        }
        return instance;
    }

    public void destroy() {
        synchronized (LocalMapManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
