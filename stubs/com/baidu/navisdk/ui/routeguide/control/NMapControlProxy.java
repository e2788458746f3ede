/* Stand-in for the guidance map's control proxy: hands status calls to BNMapController. */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapController;

public class NMapControlProxy {
    private static NMapControlProxy sInstance;

    public static synchronized NMapControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new NMapControlProxy();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    public MapStatus getMapStatus() {
        return BNMapController.getInstance().getMapStatus();
    }

    public void setMapStatus(MapStatus status, MapController.AnimationType type) {
        BNMapController.getInstance().setMapStatus(status, type);
    }

    public int getZoomLevel() {
        return (int) BNMapController.getInstance().getMapStatus()._Level;
    }
}
