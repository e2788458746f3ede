package com.baidu.baidumaps.track.config;

/** The footprint entry's unsynced-count mark in the user centre. */
public class TrackMarkHelper {

    /** Whether the entry showed a mark when it was opened (logged by its ordinal). */
    public enum MarkState {
        NO_MARK,
        MARKED
    }
}
