/*
 * On click, dismisses the dialog with id 11, tries to open the system settings screen for a
 * result, and then shows retryView.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;

class OpenSettingsListener implements View.OnClickListener {

	final ScanCodePwdPayActivity activity;

	OpenSettingsListener(ScanCodePwdPayActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		GlobalUtils.safeDismissDialog(activity.mAct, 11);
		// Any exception from starting settings, such as no activity handling the action, is only
		// logged here.
		try {
			// 打开系统设置界面
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			activity.startActivityForResult(intent, 0);
		} catch (Exception e) {
			LogUtil.e(ScanCodePwdPayActivity.TAG,
					"onPrepareDialog. DIALOG_NO_NETWORK. onClick", e);
		}
		// This runs whether or not settings opened, because the catch swallows the failure, so the
		// retry view appears in both cases.
		activity.retryView.setVisibility(View.VISIBLE);
	}

}
