package com.baidu.baidumaps.track.model;

/** The custom track under way, as the recording service reports it. */
public class TrackInfo {
    public String guid;
    /** Elapsed recording time in seconds. */
    public long timeUsed;
    /** Length so far in metres. */
    public long distance;
    /** Top speed so far in km/h. */
    public float maxSpeed;
}
