package com.baidu.mapframework.common.beans;

/**
 * 收到了一次定位
 */
public class GetLocatedEvent {
}
