/*
 * Login callback for the transaction history screen. On success it saves the credential and loads
 * orders with loadOrders(true). On failure it logs a message, logs the account out and toasts the
 * login-failure string.
 */
package com.baidu.nfc;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

class BusCardHistoryLoginListener implements ILoginBackListener {
    final BusCardTransactionHostoryActivity activity;

    BusCardHistoryLoginListener(BusCardTransactionHostoryActivity busCardTransactionHostoryActivity) {
        this.activity = busCardTransactionHostoryActivity;
    }

    public void onFail(int errorCode, String msg) {
        LogUtil.d("onFail. \u4ea4\u6613\u8bb0\u5f55\u3002 \u767b\u9646\u5931\u8d25\u4e86\u3002\u3002\u3002");
        AccountManager.getInstance(this.activity.context).logout();
        GlobalUtils.toast(this.activity.context, ResUtils.getString(this.activity.context, "wallet_base_login_fail"));
    }

    public void onSuccess(int loginType, String token) {
        AccountManager.getInstance(this.activity.context).saveBdussOrToken(loginType, token);
        // true is the same argument the back button passes when loadState is 2.
        this.activity.loadOrders(true);
    }
}
