/* Stand-in for the indoor-location SDK's service listener. */
package com.alrirex.android;

public interface AlriRexListener {
    void onCalibrationFailed(String message);

    void onCalibrationInvalid();

    void onCalibrationReady();

    void onCalibrationStatus(CalibrationState state);

    void onInitializationFailed(String message);

    void onNetworkChangeComplete(boolean success);

    void onServiceFailure(int error, String msg);

    void onServiceInitialized();

    void onServiceInitializing();

    void onServiceStopped();

    void onServiceUpdate(ServiceState state);
}
