package com.baidu.mapframework.common.beans.map;

/**
 * 收藏图层开关
 */
public class FavLayerEvent {
}
