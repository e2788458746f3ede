/*
 * Event with one public, mutable message string; BusLineEvent extends it.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * <i>MessageEvent</i>
 */
public class MessageEvent extends BaseEvent {

    public String message;

}
