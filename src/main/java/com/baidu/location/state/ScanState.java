package com.baidu.location.state;

/**
 * The state of a scan session.
 */
public enum ScanState {
    IDLE, SCANNING, DONE, FAILED
}
