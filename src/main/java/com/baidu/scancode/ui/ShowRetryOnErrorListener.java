/*
 * Dismisses the dialog with id 18 and makes retryView visible, leaving the activity open.
 * ShowRetryViewListener does the same for dialog 11.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class ShowRetryOnErrorListener implements View.OnClickListener {

	final ScanCodePwdPayActivity activity;

	ShowRetryOnErrorListener(ScanCodePwdPayActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		GlobalUtils.safeDismissDialog(activity.mAct, 18);
		activity.retryView.setVisibility(View.VISIBLE);
	}

}
