package com.baidu.mapframework.common.beans.map;

/**
 * 标记：关闭某图层
 */
public interface LayerHide {
}
