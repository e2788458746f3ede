package com.baidu.mapframework.common.beans.map;

/**
 * 隐藏地图气泡
 */
public class BubbleViewHideEvent extends BubbleViewEvent implements LayerHide {
}
