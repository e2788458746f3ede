/*
 * Delayed teardown posted when a scan starts: stops scanning and sensor collection, then releases
 * the wake lock.
 */
package com.baidu.location.scan;

class SchedulerRunnable implements Runnable {
	
	final LocationScheduler outer;
	
	SchedulerRunnable(LocationScheduler outer) {
		this.outer = outer;
	}
	
	@Override
    public void run() {
        MapOverlayManager.getInstance().stop();
        SensorCollector.getInstance().stopCollect();
        outer.releaseWakeLock();
    }
}
