/*
 * Names the two kinds of map bubble.
 */
package com.baidu.mapframework.common.mapview;

/**
 * 地图气泡的种类：我的位置气泡带定位按钮，其余为普通气泡
 */
public enum BubbleViewType {
    NORMAL, MYPOSLOCATION
}
