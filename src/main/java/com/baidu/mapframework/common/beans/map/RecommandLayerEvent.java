package com.baidu.mapframework.common.beans.map;

/**
 * 推荐图层开关
 */
public class RecommandLayerEvent {
}
