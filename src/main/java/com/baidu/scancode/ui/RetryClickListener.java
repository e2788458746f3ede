package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class RetryClickListener implements View.OnClickListener {

	final ShowCodeActivity activity;

	RetryClickListener(ShowCodeActivity activity) {
		this.activity = activity;

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Closes the retry dialog first, so the retry runs with the dialog already gone.
		GlobalUtils.safeDismissDialog(activity.mAct, ShowCodeActivity.DIALOG_RETRY);
		activity.retryRequest();
	}

}
