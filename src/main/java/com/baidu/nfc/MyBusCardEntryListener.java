package com.baidu.nfc;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.api.BaiduWallet;

/**
 * "My bus cards": opens the card list, signing in first when nobody is signed in.
 */
class MyBusCardEntryListener implements View.OnClickListener {
    final BusCardSelectFacesActivity activity;

    MyBusCardEntryListener(BusCardSelectFacesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (BaiduWallet.getInstance().isLogin()) {
            activity.startActivity(new Intent(activity, MyBusCardActivity.class));
        } else {
            BaiduWallet.getInstance().login(new MyBusCardLoginListener(this));
        }
    }
}
