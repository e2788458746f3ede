package com.baidu.mapframework.common.beans.map;

/**
 * 标记：刷新某图层
 */
public interface LayerUpdate {
}
