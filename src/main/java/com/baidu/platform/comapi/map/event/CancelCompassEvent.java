package com.baidu.platform.comapi.map.event;

/**
 * 用户手动转动了地图：退出指南针状态
 */
public class CancelCompassEvent {
}
