/*
 * Follows an asynchronous host sign-in. On success it stores the login type and token, then
 * reopens the transaction records with the hasCheck value it was built with. On failure it clears
 * the account and shows a toast.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * After the host signs in for the transaction records, opens them as first asked.
 */
class AfterAsyncLoginCallback implements ILoginBackListener {
    final BaiduWallet wallet;
    final Context context;
    final boolean hasCheck;

    AfterAsyncLoginCallback(BaiduWallet wallet, Context context, boolean hasCheck) {
        this.wallet = wallet;
        this.context = context;
        this.hasCheck = hasCheck;
    }

    public void onSuccess(int loginType, String token) {
        AccountManager.getInstance(context).saveBdussOrToken(loginType, token);
        // Login is checked again after saving, so if the wallet is still not signed in, nothing
        // opens and no message shows.
        if (wallet.isLogin()) {
            wallet.checkTransRecords(context, hasCheck);
        }
    }

    public void onFail(int errorCode, String msg) {
        AccountManager.getInstance(context).logout();
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_base_login_fail"));
    }
}
