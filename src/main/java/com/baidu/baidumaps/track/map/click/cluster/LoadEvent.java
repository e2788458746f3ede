package com.baidu.baidumaps.track.map.click.cluster;

/** Posted when a fetch of footprint grid fragments ends; success false when it failed. */
public class LoadEvent {
    public final boolean success;

    public LoadEvent(boolean success) {
        this.success = success;
    }
}
