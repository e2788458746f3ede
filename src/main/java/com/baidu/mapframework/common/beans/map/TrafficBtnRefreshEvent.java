package com.baidu.mapframework.common.beans.map;

/**
 * 路况按钮按配置刷新
 */
public class TrafficBtnRefreshEvent {
}
