/*
 * Answers a normalize request through the given callback: directly when the wallet is already
 * signed in, and otherwise after the host's login listener reports back.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.PassUtil;

/**
 * The wallet's normalizer: takes the host's sign-in, asking the host to sign in when nobody is.
 */
class WalletPassNormalize extends PassUtil.PassNormalize {
    final BaiduWallet wallet;

    WalletPassNormalize(BaiduWallet wallet) {
        this.wallet = wallet;
    }

    @Override
    public void normalize(final Context context, final PassUtil.PassNormalize callback) {
        if (wallet.isLogin()) {
            wallet.syncAccount(context);
            callback.onNormalize(context, wallet.getLoginType(), PassUtil.result(0));
            // Returning here keeps a user who is already signed in from being asked to log in
            // again.
            return;
        }
        wallet.login(new ILoginBackListener() {
            public void onSuccess(int loginType, String token) {
                AccountManager.getInstance(context).saveBdussOrToken(loginType, token);
                callback.onNormalize(context, loginType, PassUtil.result(0));
            }

            public void onFail(int errorCode, String msg) {
                AccountManager.getInstance(context).logout();
                // A failure code of 0 is sent as -1 so it can't match the 0 that success reports;
                // e.g. onFail(0, …) gives result(-1), while onFail(5, …) gives result(5).
                callback.onNormalize(context, 0, PassUtil.result(errorCode == 0 ? -1 : errorCode));
            }
        });
    }
}
