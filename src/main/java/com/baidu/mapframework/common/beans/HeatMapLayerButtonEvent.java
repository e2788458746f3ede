package com.baidu.mapframework.common.beans;

/**
 * 热力图图层开关被点
 */
public class HeatMapLayerButtonEvent extends LayerButtonEvent {
}
