/*
 * Immutable screen coordinates x and y held in public final fields.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 指南针放到屏幕上的这个位置
 */
public class CompassLayerEvent {
    public final int x;
    public final int y;

    public CompassLayerEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
