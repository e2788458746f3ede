package com.baidu.mapframework.common.beans.map;

/**
 * 关推荐图层
 */
public class RecommandLayerHideEvent extends RecommandLayerEvent implements LayerHide {
}
