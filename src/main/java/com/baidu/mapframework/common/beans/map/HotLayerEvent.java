package com.baidu.mapframework.common.beans.map;

/**
 * 热力图图层开关
 */
public class HotLayerEvent {
}
