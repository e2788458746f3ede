/*
 * Event with two public mutable fields: level starts at -1 and enabled starts at false.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

public class StateEvent extends BaseEvent {
    public int level = -1;
    public boolean enabled = false;
}
