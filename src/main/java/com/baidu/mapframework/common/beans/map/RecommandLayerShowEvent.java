package com.baidu.mapframework.common.beans.map;

/**
 * 开推荐图层
 */
public class RecommandLayerShowEvent extends RecommandLayerEvent implements LayerShow {
}
