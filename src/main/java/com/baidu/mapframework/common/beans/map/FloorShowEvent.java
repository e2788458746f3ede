/*
 * Immutable event carrying the IndoorMapInfo of the building whose floor bar is to be shown.
 */
package com.baidu.mapframework.common.beans.map;

import com.baidu.platform.comapi.map.IndoorMapInfo;

/**
 * 显示该建筑的楼层选择条
 */
public class FloorShowEvent {
    public final IndoorMapInfo indoorMapInfo;

    public FloorShowEvent(IndoorMapInfo indoorMapInfo) {
        this.indoorMapInfo = indoorMapInfo;
    }
}
