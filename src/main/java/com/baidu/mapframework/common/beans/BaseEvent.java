package com.baidu.mapframework.common.beans;

/**
 * 事件的基类
 */
public class BaseEvent {
}
