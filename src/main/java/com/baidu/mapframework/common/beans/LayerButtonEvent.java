/*
 * Mutable base for layer toggle events; checked stays false until setChecked is called.
 */
package com.baidu.mapframework.common.beans;

/**
 * 图层列表里开关被点：带开关的新状态
 */
public class LayerButtonEvent {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
