/*
 * Forwards a successful password result to the show activity's onPwdVerified, ignoring the entered
 * text. Failures do nothing and leave the activity as it is.
 */
package com.baidu.scancode.ui;

import com.baidu.wallet.base.controllers.PasswordController;

class PwdVerifiedListener implements PasswordController.IPwdListener {

	final ShowCodeActivity activity;

	PwdVerifiedListener(ShowCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucceed(String pass) {
		activity.onPwdVerified();
	}

	@Override
	public void onFail(int errcode, String msg) {
		// do nothing.
	}
}
