package com.baidu.baidumaps.common.event.layer;

import com.baidu.mapframework.common.beans.map.LayerHide;

/**
 * Turns the traffic layer off.
 */
public class LayerHideEvent extends LayerShowEvent implements LayerHide {
}
