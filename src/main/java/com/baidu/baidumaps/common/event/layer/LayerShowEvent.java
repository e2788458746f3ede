package com.baidu.baidumaps.common.event.layer;

/**
 * Switches the traffic layer of the main map. A TrafficEvent (a LayerShow) turns it on, a
 * LayerHideEvent (a LayerHide) turns it off.
 */
public class LayerShowEvent {
}
