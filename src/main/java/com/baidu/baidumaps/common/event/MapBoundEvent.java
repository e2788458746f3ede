/*
 * Event carrying the MapBound passed to its constructor, returned by getBound. The class stores
 * nothing else.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.basestruct.MapBound;

/**
 * <i>MapBoundEvent</i>
 */
public class MapBoundEvent extends BaseEvent {

    private MapBound bound;

    public MapBoundEvent(MapBound mMapBound) {
        this.bound = mMapBound;
    }

    public MapBound getBound() {
        return bound;
    }

}
