package com.baidu.paysdk.ui;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;

/**
 * A host app for the wallet tests: signed in or not; a sign-in it is asked for succeeds.
 */
public class WalletPayTestHost implements IWalletListener {
    boolean signedIn;

    public WalletPayTestHost(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public boolean isLogin() {
        return signedIn;
    }

    public String getLoginToken() {
        return signedIn ? "bduss-1" : "";
    }

    public int getLoginType() {
        return 0;
    }

    public void login(ILoginBackListener listener) {
        signedIn = true;
        listener.onSuccess(0, "bduss-1");
    }

    public void handlerWalletError(int errorCode) {
    }

    public void startPage(String url) {
    }
}
