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
    public void onReceiveLocation(BDLocation arg0) {
        // Every result is dispatched with type 21. "ml" results are also handed to FusionManager
        // through message 801.
        LocationDispatcher.getInstance().dispatchLocation(arg0, 21);

        if (arg0 != null
                && arg0.getNetworkLocationType()
                .equals("ml")) {

            Message msg = manager.handler.
                    obtainMessage(801);
            msg.obj = arg0;
            msg.sendToTarget();
        }
    }

}
