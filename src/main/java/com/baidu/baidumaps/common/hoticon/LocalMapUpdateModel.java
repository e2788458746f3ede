package com.baidu.baidumaps.common.hoticon;

/**
 * Posted when the offline-map update state changed, so the red dots are drawn again. It carries
 * the delay the poster asked for.
 */
public class LocalMapUpdateModel {
    private final int delay;

    public LocalMapUpdateModel(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }
}
