/*
 * Login callback used by BusCardFacesHistoryListener when history is requested while logged out.
 * On success it opens the transaction history for the face-selection activity's card, then saves
 * the credential. On failure it logs out through the getActivity() context and toasts the
 * login-failure string.
 */
package com.baidu.nfc;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class BusCardFacesLoginListener implements ILoginBackListener {
	final BusCardFacesHistoryListener historyListener;

	BusCardFacesLoginListener(BusCardFacesHistoryListener historyListener) {
		this.historyListener = historyListener;
	}

	public void onFail(int errorCode, String msg) {
		AccountManager
				.getInstance(this.historyListener.activity.getActivity())
				.logout();
		GlobalUtils.toast(
				this.historyListener.activity.context,
				ResUtils.getString(this.historyListener.activity.context,
						"wallet_base_login_fail"));
	}

	public void onSuccess(int loginType, String token) {
		// The same checks as in the history listener apply: a missing card or empty cardAsn skips
		// navigation, but the credential below is still saved.
		if ((this.historyListener.activity.cardInfo != null)
				&& (!TextUtils
						.isEmpty(this.historyListener.activity.cardInfo.cardAsn))) {
			Intent intent = new Intent();
			// cardAsn fills both the name and number extras, matching what the history listener
			// sends for a logged-in user.
			intent.putExtra("buscard_card_accountname_key",
					this.historyListener.activity.cardInfo.cardAsn);
			intent.putExtra("buscard_card_accountno_key",
					this.historyListener.activity.cardInfo.cardAsn);
			intent.putExtra("buscard_card_address_key",
					this.historyListener.activity.cardInfo.cardAddress);
			intent.setClass(this.historyListener.activity,
					BusCardTransactionHostoryActivity.class);
			this.historyListener.activity.startActivity(intent);
		}
		AccountManager
				.getInstance(this.historyListener.activity.getActivity())
				.saveBdussOrToken(loginType, token);
	}
}
