/*
 * Immutable floor string and building id for the floor bar; the same fields as FloorChangeEvent
 * but a separate type.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 楼层条选中这一层
 */
public class SetCurFloorToViewEvent {
    public final String currentFloorStr;
    public final String buildingId;

    public SetCurFloorToViewEvent(String currentFloorStr, String buildingId) {
        this.currentFloorStr = currentFloorStr;
        this.buildingId = buildingId;
    }
}
