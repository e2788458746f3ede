/*
 * Immutable event whose public mEvent names one of three button actions.
 */
package com.baidu.mapframework.common.beans;

/**
 * 地图上“在此区域搜索”按钮：被点、显示、隐藏
 */
public class MapSearchEvent {
    public enum EVENT {
        EVENT_CLICK, EVENT_VISIABLE, EVENT_GONE
    }

    public final EVENT mEvent;

    public MapSearchEvent(EVENT event) {
        mEvent = event;
    }
}
