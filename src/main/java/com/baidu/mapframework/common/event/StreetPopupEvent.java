/*
 * Event object carrying a tapped street-view popup's data as a string.
 */
package com.baidu.mapframework.common.event;

/**
 * 地图上的街景气泡被点：气泡的数据（JSON）
 */
public class StreetPopupEvent {
    public String streetInfo;
}
