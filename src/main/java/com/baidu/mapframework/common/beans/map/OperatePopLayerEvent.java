/*
 * Mutable flags; both stay false until set directly on the public fields.
 */
package com.baidu.mapframework.common.beans.map;

/**
 * 运营弹层：是否显示按钮、是否显示弹层
 */
public class OperatePopLayerEvent {
    public boolean mShowBtn;
    public boolean mShowLayer;
}
