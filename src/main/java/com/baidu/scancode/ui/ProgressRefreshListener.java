/*
 * When the shape progress bar reports that it has finished, triggers an AUTO_REFRESH refresh of
 * the shown code on the activity.
 */
package com.baidu.scancode.ui;

import com.baidu.scancode.ui.widget.ShapeProgressBar;

class ProgressRefreshListener implements ShapeProgressBar.ProgressFinishListener {

	final ShowCodeActivity activity;

	ProgressRefreshListener(ShowCodeActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onProgressFinished() {
		activity.refresh(ShowCodeActivity.FreshType.AUTO_REFRESH);
	}
}
