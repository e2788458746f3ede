/*
 * Immutable event carrying an int code; the constructor accepts any int without checking it.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 地图视图放进或移出容器
 */
public class MapViewEvent {
    /** 0：放进容器；1：从容器移走 */
    public final int relayoutMapView;

    public MapViewEvent(int relayoutMapView) {
        this.relayoutMapView = relayoutMapView;
    }
}
