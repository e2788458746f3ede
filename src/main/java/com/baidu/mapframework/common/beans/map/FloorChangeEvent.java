/*
 * Immutable floor string and building id, both public final; the constructor does not check either
 * for null.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 室内图切换到某一楼层
 */
public class FloorChangeEvent {
    public final String currentFloorStr;
    public final String buildingId;

    public FloorChangeEvent(String currentFloorStr, String buildingId) {
        this.currentFloorStr = currentFloorStr;
        this.buildingId = buildingId;
    }
}
