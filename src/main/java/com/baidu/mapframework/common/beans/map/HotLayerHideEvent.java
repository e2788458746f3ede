package com.baidu.mapframework.common.beans.map;

/**
 * 关热力图图层
 */
public class HotLayerHideEvent extends HotLayerEvent implements LayerHide {
}
