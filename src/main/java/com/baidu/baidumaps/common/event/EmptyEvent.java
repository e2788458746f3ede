package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * <i>EmptyEvent</i> 空事件
 */
public class EmptyEvent extends BaseEvent {
}
