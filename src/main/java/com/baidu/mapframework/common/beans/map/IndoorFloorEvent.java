/*
 * Immutable event with the building's IndoorMapInfo and isShowUi, which tells receivers whether to
 * show the indoor floor UI.
 */
package com.baidu.mapframework.common.beans.map;

import com.baidu.platform.comapi.map.IndoorMapInfo;

/**
 * 地图聚焦到（或离开）室内建筑
 */
public class IndoorFloorEvent {
    public final IndoorMapInfo indoorMapInfo;
    public final boolean isShowUi;

    public IndoorFloorEvent(IndoorMapInfo indoorMapInfo, boolean isShowUi) {
        this.indoorMapInfo = indoorMapInfo;
        this.isShowUi = isShowUi;
    }
}
