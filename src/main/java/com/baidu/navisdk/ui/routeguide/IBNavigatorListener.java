package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

/**
 * Told of the guidance's events. onPageJump's jumpTiming: 1 arrived at the end, 2 quit by the
 * user; notifyOtherAction's actionType 6 opens the street view with a Bundle.
 */
public interface IBNavigatorListener {
    void onYawingRequestStart();

    void onYawingRequestSuccess();

    void notifyViewModeChanged(int viewMode);

    void onPageJump(int jumpTiming, Object arg);

    void notifyOtherAction(int actionType, int actionArg1, int actionArg2, Object actionData);

    void notifyNmeaData(String nmeaStr);

    void notifyLoacteData(LocData locdata);

    void notifySensorData(SensorData data);

    void notifyGPSStatusData(int gpsStatus);

    void notifyStartNav();
}
