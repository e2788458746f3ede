package com.baidu.baidumaps.track.model;

import java.util.List;

/**
 * The result of a footprint store operation: 1 = a track saved, 6 = a track deleted, 17 = a
 * track loaded by guid. result 1 is success.
 */
public class DbEvent {
    public int type;
    public int result;
    public TrackBase track;
    public List<Object> dataList;

    public DbEvent(int type, int result) {
        this.type = type;
        this.result = result;
    }
}
