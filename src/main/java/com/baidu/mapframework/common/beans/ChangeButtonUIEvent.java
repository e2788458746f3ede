package com.baidu.mapframework.common.beans;

/**
 * 定位按钮需要按当前状态刷新
 */
public class ChangeButtonUIEvent {
}
