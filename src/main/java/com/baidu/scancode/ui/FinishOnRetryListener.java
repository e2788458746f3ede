/*
 * Dismisses the dialog with id 18 and then finishes the pay activity through finishWithoutAnim.
 * ShowRetryOnErrorListener dismisses that same dialog but shows retryView instead.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * finish activity.
 * 
 * 
 */
class FinishOnRetryListener implements View.OnClickListener {

	final ScanCodePwdPayActivity activity;

	FinishOnRetryListener(ScanCodePwdPayActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		GlobalUtils.safeDismissDialog(activity.mAct, 18);
		activity.finishWithoutAnim();
	}

}
