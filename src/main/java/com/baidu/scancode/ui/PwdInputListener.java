/*
 * Passes the password from a successful entry straight to the open activity's openWithPwd.
 * Failures are ignored, leaving the screen as it is.
 */
package com.baidu.scancode.ui;

import com.baidu.wallet.base.controllers.PasswordController;

class PwdInputListener implements PasswordController.IPwdListener {

	final OpenScanCodeActivity activity;

	PwdInputListener(OpenScanCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucceed(String pass) {
		activity.openWithPwd(pass);
	}

	@Override
	public void onFail(int errcode, String msg) {
		//do nothing
	}
}
