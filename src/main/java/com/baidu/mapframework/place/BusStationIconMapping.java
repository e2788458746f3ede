/*
 * Process-wide singleton that delegates to IconMapping with its own prefix, so icon 3 looks up
 * drawable "bus_station_icon_3". A miss returns the helper's 0 unchanged.
 */
package com.baidu.mapframework.place;

/**
 * 公交站经过线路的图标：图标号到图片资源（资源名 bus_station_icon_图标号），没有时为 0
 */
public class BusStationIconMapping {
    private static final BusStationIconMapping INSTANCE = new BusStationIconMapping();

    private final IconMapping mapping = new IconMapping("bus_station_icon_");

    public static BusStationIconMapping getInstance() {
        return INSTANCE;
    }

    public int getIcon(int iconId) {
        return mapping.lookup(iconId);
    }
}
