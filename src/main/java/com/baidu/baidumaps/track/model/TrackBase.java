package com.baidu.baidumaps.track.model;

/** What every footprint row has: its local id and its guid. */
public class TrackBase {
    public String id;
    public String guid;
}
