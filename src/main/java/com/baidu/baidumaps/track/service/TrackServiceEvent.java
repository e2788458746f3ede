package com.baidu.baidumaps.track.service;

import com.baidu.baidumaps.track.model.TrackInfo;

/**
 * Posted by the track recording: type 3 when a recording has ended (guid of the saved track, or
 * empty when nothing was recorded), type 7 while recording (info holds the track so far).
 */
public class TrackServiceEvent {
    public static final int TYPE_STOPPED = 3;
    public static final int TYPE_RECORDING = 7;

    public int type;
    public String guid;
    public TrackInfo info;

    public TrackServiceEvent(int type) {
        this.type = type;
    }
}
