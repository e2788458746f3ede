/*
 * Bridges the wallet's IWalletListener to AccountManager2. Login state and the token come straight
 * from the account manager. login registers the wallet's callback with WalletManager before it
 * either reports success at once or opens the account page. An expired-credential error logs the
 * map account out, and startPage hands any URL to the system viewer.
 */
package com.baidu.mapframework.common.wallet;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;

/**
 * 钱包问地图的登录状态：已登录时给出地图账号的凭据；要登录时打开地图的登录页，登录结果由
 * WalletManager.notifyLoginResult 交回钱包
 */
public class WalletLoginListener implements IWalletListener {
    private final Application application;

    public WalletLoginListener(Application application) {
        this.application = application;
    }

    @Override
    public boolean isLogin() {
        return AccountManager2.getInstance().isLoggedIn();
    }

    @Override
    public String getLoginToken() {
        return AccountManager2.getInstance().getBdussOrEmpty();
    }

    @Override
    public int getLoginType() {
        return 0;
    }

    @Override
    public void login(ILoginBackListener listener) {
        // Registered before either branch runs, so the immediate notifyLoginResult below and any
        // later report go out with the wallet's callback already in place.
        WalletManager.setLoginListener(listener);
        if (AccountManager2.getInstance().isLoggedIn()) {
            // The account is already logged in, so result code 0 with an empty message is passed
            // without showing any page.
            WalletManager.notifyLoginResult(0, "");
        } else {
            AccountManager2.getInstance().openAccount(application);
        }
    }

    /** 凭据失效时退出地图账号，要求重新登录 */
    @Override
    public void handlerWalletError(int errorCode) {
        if (errorCode == SapiAccountService.ERROR_BDUSS_EXPIRED) {
            AccountManager2.getInstance().logout();
        }
    }

    @Override
    public void startPage(String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the intent is started from the Application context and not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
