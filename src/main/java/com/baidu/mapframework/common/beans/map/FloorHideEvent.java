package com.baidu.mapframework.common.beans.map;

/**
 * 隐藏楼层选择条
 */
public class FloorHideEvent {
}
