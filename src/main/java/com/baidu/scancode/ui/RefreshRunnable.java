/*
 * Each run calls refreshCode on the owner held by the given RefreshController.
 */
package com.baidu.scancode.ui;

class RefreshRunnable implements Runnable {

	final RefreshController refresher;

	RefreshRunnable(RefreshController refreshController) {
		this.refresher = refreshController;
	}

	@Override
	public void run() {
		refresher.owner.refreshCode();
	}

}
