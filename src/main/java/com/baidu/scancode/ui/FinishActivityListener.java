/*
 * Dismisses the dialog with id 12 and then finishes the pay activity through finishWithoutAnim.
 * FinishOnRetryListener does the same two steps for dialog 18.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * finish activity.
 * 
 * 
 */
class FinishActivityListener implements View.OnClickListener {

	final ScanCodePwdPayActivity activity;

	FinishActivityListener(ScanCodePwdPayActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		GlobalUtils.safeDismissDialog(activity.mAct, 12);
		activity.finishWithoutAnim();
	}

}
