package com.baidu.baidumaps.common.mapview;

/**
 * Work that waits for the map: MapRunnableManager runs it once the map is ready.
 */
public abstract class MapRunnable implements Runnable {

    @Override
    public final void run() {
        execute();
    }

    public abstract void execute();
}
