package com.baidu.mapframework.common.beans.map;

/**
 * 地图气泡的显示、隐藏
 */
public class BubbleViewEvent {
}
