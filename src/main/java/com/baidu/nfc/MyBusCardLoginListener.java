/*
 * Login callback for the card-list entry. On success it opens MyBusCardActivity and then saves the
 * credential. On failure it logs out through the entry listener's activity and toasts the
 * login-failure string.
 */
package com.baidu.nfc;

import android.content.Intent;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class MyBusCardLoginListener implements ILoginBackListener {
	final MyBusCardEntryListener entryListener;

	MyBusCardLoginListener(MyBusCardEntryListener entryListener) {
		this.entryListener = entryListener;
	}

	public void onFail(int errorCode, String msg) {
		AccountManager
				.getInstance(this.entryListener.activity.getActivity())
				.logout();
		GlobalUtils.toast(
				this.entryListener.activity.context,
				ResUtils.getString(this.entryListener.activity.context,
						"wallet_base_login_fail"));
	}

	public void onSuccess(int loginType, String token) {
		Intent intent = new Intent();
		// The card list screen is started for every successful login; the login type and token are
		// used only for saving.
		intent.setClass(this.entryListener.activity, MyBusCardActivity.class);
		this.entryListener.activity.startActivity(intent);
		AccountManager
				.getInstance(this.entryListener.activity.getActivity())
				.saveBdussOrToken(loginType, token);
	}
}
