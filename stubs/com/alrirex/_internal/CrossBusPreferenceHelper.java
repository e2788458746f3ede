/* Stand-in for the indoor-location SDK's interface of its processing core (ClientProcessingManager). */
package com.alrirex._internal;

import android.os.Bundle;

import com.alrirex.algorithm.CalibrationListener;
import com.alrirex.algorithm.PacketListener;

public interface CrossBusPreferenceHelper {
    void init(SdkContext context);

    void destroy();

    void logStatistics(Bundle bundle);

    void addParameters(String params);

    void addSampleIMU(int sensorType, long timestamp, double x, double y, double z);

    void registerCalibrationListener(CalibrationListener l);

    void setPackageListener(PacketListener l);

    void addWifiScan(String macAddress, String ssid, int rssi, int fq, long ts);

    void startBackgroundCalibration();

    void stopBackgroundCalibration();

    void startForcedCalibration();

    void stopForcedCalibration();

    void startPositioning();

    void stopPositioning();
}
