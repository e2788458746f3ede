/*
 * Immutable show flag read through getIfShow; false means hide the layer button.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 显示或隐藏图层按钮
 */
public class ControlLayerBtnEvent {
    private final boolean show;

    public ControlLayerBtnEvent(boolean show) {
        this.show = show;
    }

    public boolean getIfShow() {
        return show;
    }
}
