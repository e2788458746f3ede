/* Stand-in for the indoor-location SDK's calibration listener. */
package com.alrirex.algorithm;

public interface CalibrationListener {
    void onCalibrationOngoing(int calibrationType, double percentage);

    void onCalibrationFinished(int calibrationType, double[] result);

    void onCalibrationFailed(int calibrationType);
}
