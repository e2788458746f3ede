package com.baidu.mapframework.common.beans.map;

/**
 * 去公交线路列表
 */
public class GotoBusLineListEvent {
}
