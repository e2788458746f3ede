package com.baidu.baidumaps.track.service;

/** Holds the state of the track recording service for the pages and the app callbacks. */
public class TrackRecordServiceHolder {
    private static final TrackRecordServiceHolder INSTANCE = new TrackRecordServiceHolder();

    private volatile TrackRecordStatus status = TrackRecordStatus.NONE;

    public static TrackRecordServiceHolder getInstance() {
        return INSTANCE;
    }

    public TrackRecordStatus getStatus() {
        return status;
    }

    public void setStatus(TrackRecordStatus status) {
        this.status = status;
    }

    public boolean isRecording() {
        return status == TrackRecordStatus.RECORDING;
    }
}
