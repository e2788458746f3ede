package com.baidu.baidumaps.track.model;

/** An action chosen on a footprint list row's menu: 1004 = delete the row. */
public class TrackActionEvent {
    public int action;

    public TrackActionEvent(int action) {
        this.action = action;
    }
}
