/*
 * Marker event class with no members beyond those of BaseEvent.
 */
package com.baidu.baidumaps.common.upgrade;

import com.baidu.mapframework.common.beans.BaseEvent;

public class UpgradeEvent extends BaseEvent {
}
