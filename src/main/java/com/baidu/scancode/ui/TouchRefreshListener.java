/*
 * Calls refreshCode for each touch event the view delivers and returns true to consume it, so a
 * single down-move-up gesture refreshes several times.
 */
package com.baidu.scancode.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸刷新二维码。
 */
class TouchRefreshListener implements View.OnTouchListener {

	final ShowCodeActivity activity;

	TouchRefreshListener(ShowCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.refreshCode();
		return true;
	}
}
