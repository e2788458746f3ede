/* Stand-in for the indoor-location SDK's calibration states. */
package com.alrirex.android;

public enum CalibrationState {
    NOT_CALIBRATED, CALIBRATING, CALIBRATED
}
