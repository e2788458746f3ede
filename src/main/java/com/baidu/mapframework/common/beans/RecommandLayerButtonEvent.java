package com.baidu.mapframework.common.beans;

/**
 * 推荐图层开关被点
 */
public class RecommandLayerButtonEvent extends LayerButtonEvent {
}
