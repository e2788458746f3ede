package com.baidu.mapframework.common.beans.map;

/**
 * 标记：打开某图层
 */
public interface LayerShow {
}
