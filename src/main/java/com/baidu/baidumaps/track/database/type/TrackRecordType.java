package com.baidu.baidumaps.track.database.type;

/** The kinds of footprint rows a list shows: lines (trips and tracks) or places. */
public enum TrackRecordType {
    LINE,
    LOCATION
}
