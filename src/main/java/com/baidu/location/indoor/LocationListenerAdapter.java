/*
 * Receives AlriRex output from the IndoorLocator started in start(), dispatches each result as an
 * indoor location and returns "ml" results to the manager's handler as message 801 for fusion.
 */
package com.baidu.location.indoor;

import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.engine.LocationDispatcher;

class LocationListenerAdapter extends BDLocationListener {

    final IndoorLocationManager manager;

    LocationListenerAdapter(IndoorLocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Every result is dispatched with TYPE_INDOOR. "ml" results are also handed to FusionManager
        // through message 801.
        LocationDispatcher.getInstance().dispatchLocation(location, LocationDispatcher.TYPE_INDOOR);

        // The null check covers only the forwarding step; the dispatch above runs first either
        // way.
        if (location != null
                && location.getNetworkLocationType()
                .equals("ml")) {

            Message msg = manager.handler.
                    obtainMessage(801);
            msg.obj = location;
            msg.sendToTarget();
        }
    }

}
