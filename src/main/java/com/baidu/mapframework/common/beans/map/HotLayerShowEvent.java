package com.baidu.mapframework.common.beans.map;

/**
 * 开热力图图层
 */
public class HotLayerShowEvent extends HotLayerEvent implements LayerShow {
}
