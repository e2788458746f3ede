/*
 * Turns a serializable map bound from a bundle into a MapBoundEvent and posts it on the default
 * EventBus with a delay argument of 300.
 */
package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.baidumaps.common.event.MapBoundEvent;
import com.baidu.mapframework.util.chain.IntentListener;
import com.baidu.platform.comapi.basestruct.MapBound;

import de.greenrobot.event.EventBus;

class MapBoundHandler implements IntentListener<Bundle> {

    private EventBus eventBus = EventBus.getDefault();

    public MapBoundHandler() {
    }

    @Override
    public boolean handle(Bundle inParam) {
        if (inParam != null) {
            if (inParam.containsKey("bound")) {
                MapBound mapBound = (MapBound) inParam.getSerializable("bound");
                // Returns true only for a non-null bound; a missing key or a null value leaves the
                // bundle unhandled.
                if (mapBound != null) {
                    eventBus.postDelay(new MapBoundEvent(mapBound), 300);
                    return true;
                }
            }
        }
        return false;
    }
}
