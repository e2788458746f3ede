package com.baidu.baidumaps.common.event.layer;

import com.baidu.mapframework.common.beans.map.LayerShow;

/**
 * Turns the traffic layer on.
 */
public class TrafficEvent extends LayerShowEvent implements LayerShow {
}
