/*
 * Dismisses the dialog with id 11 and shows retryView without opening settings.
 * OpenSettingsListener handles the same dialog id and also launches system settings.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class ShowRetryViewListener implements View.OnClickListener {

	final ScanCodePwdPayActivity activity;

	ShowRetryViewListener(ScanCodePwdPayActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		GlobalUtils.safeDismissDialog(activity.mAct, 11);
		activity.retryView.setVisibility(View.VISIBLE);
	}

}
