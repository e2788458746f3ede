package com.baidu.baidumaps.track.service;

/** State of the custom track recording. */
public enum TrackRecordStatus {
    NONE,
    RECORDING,
    STOP
}
