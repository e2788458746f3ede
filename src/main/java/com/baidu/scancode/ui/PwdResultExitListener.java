/*
 * On password success, saves the current time in milliseconds as a string through ScanCodeConfig,
 * marks the password verified and clears the PayDataCache home flag. On failure, it finishes the
 * activity.
 */
package com.baidu.scancode.ui;

import android.content.Context;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.scancode.ScanCodeConfig;
import com.baidu.wallet.base.controllers.PasswordController;

class PwdResultExitListener implements PasswordController.IPwdListener {

	final ShowCodeActivity activity;
	final Context context;

	PwdResultExitListener(ShowCodeActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onSucceed(String pass) {
		ScanCodeConfig.getInstance().savePwdTime(context, System.currentTimeMillis() + "");
		ScanCodeConfig.getInstance().setPwdVerified(true);
		// Reverses the flag that ExitHomeClickListener sets to true.
		PayDataCache.getInstance().setmPpHome(false);
	}

	@Override
	public void onFail(int errcode, String msg) {
		activity.finish();
	}
}
