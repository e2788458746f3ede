/*
 * Opens the card's transaction history from the face-selection screen, choosing one of three
 * outcomes in order. Without network it shows dialog 11. A logged-in user goes straight to
 * history. Otherwise a login is started, and BusCardFacesLoginListener opens history after it
 * succeeds.
 */
package com.baidu.nfc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.NetworkUtils;

class BusCardFacesHistoryListener implements View.OnClickListener {
    final BusCardSelectFacesActivity activity;

    BusCardFacesHistoryListener(BusCardSelectFacesActivity busCardSelectFacesActivity) {
        this.activity = busCardSelectFacesActivity;
    }

    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(this.activity.context)) {
            GlobalUtils.safeShowDialog(this.activity, 11, "");
        } else if (BaiduWallet.getInstance().isLogin()) {
            // History opens only when card info is present and its cardAsn is non-empty; otherwise
            // the click does nothing. cardAsn fills both the account name and account number
            // extras.
            if (!(this.activity.cardInfo == null || TextUtils.isEmpty(this.activity.cardInfo.cardAsn))) {
                Intent intent = new Intent();
                intent.putExtra("buscard_card_accountname_key", this.activity.cardInfo.cardAsn);
                intent.putExtra("buscard_card_accountno_key", this.activity.cardInfo.cardAsn);
                intent.putExtra("buscard_card_address_key", this.activity.cardInfo.cardAddress);
                intent.setClass(this.activity, BusCardTransactionHostoryActivity.class);
                this.activity.startActivity(intent);
            }
        } else {
            BaiduWallet.getInstance().login(new BusCardFacesLoginListener(this));
        }
    }
}
