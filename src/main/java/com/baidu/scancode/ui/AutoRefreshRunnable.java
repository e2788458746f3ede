/*
 * Each run refreshes the code as AUTO_REFRESH and then reposts itself after refreshInterval, so it
 * repeats until it is removed from the handler.
 */
package com.baidu.scancode.ui;

/**
 * 自动刷新二维码。
 */
class AutoRefreshRunnable implements Runnable {

	final ShowCodeActivity activity;

	AutoRefreshRunnable(ShowCodeActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		activity.refresh(ShowCodeActivity.FreshType.AUTO_REFRESH);
		activity.handler.postDelayed(this, activity.refreshInterval);
	}
}
