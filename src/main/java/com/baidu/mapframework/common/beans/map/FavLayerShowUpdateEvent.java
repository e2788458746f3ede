package com.baidu.mapframework.common.beans.map;

/**
 * 开收藏图层并刷新其数据
 */
public class FavLayerShowUpdateEvent extends FavLayerEvent implements LayerShow, LayerUpdate {
}
