/*
 * Calls onPwdSet on the open activity when the password controller reports success. Failure
 * callbacks do nothing, so the activity stays as it is.
 */
package com.baidu.scancode.ui;

import com.baidu.wallet.base.controllers.PasswordController;

class PwdSuccessListener implements PasswordController.IPwdListener {

	final OpenScanCodeActivity activity;

	PwdSuccessListener(OpenScanCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucceed(String pass) {
		activity.onPwdSet();

	}

	@Override
	public void onFail(int errcode, String msg) {
		// do nothing
	}
}
