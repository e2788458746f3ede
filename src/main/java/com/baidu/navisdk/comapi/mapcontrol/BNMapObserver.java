package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Told of the navigation map's events: type 1 a gesture (clicks on the POI layers, long press),
 * type 2 a map view event (the end layer clicked, an animation finished).
 */
public interface BNMapObserver extends BNObserver {
}
