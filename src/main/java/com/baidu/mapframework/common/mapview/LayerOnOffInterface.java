/*
 * Supplies a layer row's checked state and whether it is marked new.
 */
package com.baidu.mapframework.common.mapview;

/**
 * 图层列表里一行的开关状态
 */
public interface LayerOnOffInterface {
    boolean isLayerOnOff();

    boolean isLayerNewOnOff();
}
