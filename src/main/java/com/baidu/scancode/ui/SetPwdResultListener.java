/*
 * After a password is set, hides setPwdView if there is one, toasts the "ebpay_set_pwd_success"
 * string and exits the wallet flow through BaseWalletProxyActivity.exitEbpay. Failures are
 * ignored.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class SetPwdResultListener implements PasswordController.IPwdListener {

	final ScanCodePwdPayActivity activity;

	SetPwdResultListener(ScanCodePwdPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucceed(String pass) {
        // When setPwdView is null, only the hide step is skipped; the toast and the exit still
        // run.
        if (activity.setPwdView != null) {
            activity.setPwdView.setVisibility(View.GONE);
        }
        GlobalUtils.toast(
            activity.context,
            ResUtils
                    .getString(activity.context, "ebpay_set_pwd_success"));

        BaseWalletProxyActivity.exitEbpay();
	}

	@Override
	public void onFail(int errcode, String msg) {
		// do nothing;
	}

}
