/*
 * Each run calls onTick and then reposts itself after tickInterval, ticking repeatedly until it is
 * removed from the handler.
 */
package com.baidu.scancode.ui;

/**
 * 计时器。
 * 
 * 
 */
class TickRunnable implements Runnable {

	final ShowCodeActivity activity;

	TickRunnable(ShowCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onTick();
		activity.handler.postDelayed(this, activity.tickInterval);
	}
}
