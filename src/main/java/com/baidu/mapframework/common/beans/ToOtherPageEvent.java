package com.baidu.mapframework.common.beans;

/**
 * 离开地图首页
 */
public class ToOtherPageEvent {
}
