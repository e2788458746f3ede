/*
 * Handles a bundle carrying a data cache key by handing that key to the map view's city area
 * overlay, showing the overlay and refreshing it.
 */
package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.chain.IntentListener;
import com.baidu.platform.comapi.map.CityAreaOverlay;

/**
 * 根据传入的数据缓存key显示城市范围的overlay
 *
 */
class CityAreaHandler implements IntentListener<Bundle> {
    @Override
    public boolean handle(Bundle inParam) {
        if (inParam != null) {
            if (inParam.containsKey("data_cache_key")) {
                CityAreaOverlay cityAreaOverlay = MapViewFactory.getInstance().getMapView().getOverlay(CityAreaOverlay.class);
                // Returns false when the map view has no city area overlay, even if the key is
                // present, so the caller can treat the bundle as unhandled.
                if (cityAreaOverlay != null) {
                    cityAreaOverlay.setData(inParam.getString("data_cache_key"));
                    cityAreaOverlay.SetOverlayShow(true);
                    cityAreaOverlay.UpdateOverlay();
                    return true;
                }
            }
        }
        return false;
    }
}
