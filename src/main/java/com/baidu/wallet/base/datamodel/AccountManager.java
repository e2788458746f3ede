package com.baidu.wallet.base.datamodel;

import android.content.Context;

/**
 * The wallet's copy of the host's sign-in: the login type and the BDUSS or token the host handed
 * over. Empty until the host signs in; logout clears it.
 */
public final class AccountManager {
    private static AccountManager instance;
    private int loginType;
    private String bdussOrToken;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public synchronized void saveBdussOrToken(int loginType, String token) {
        this.loginType = loginType;
        this.bdussOrToken = token;
    }

    public synchronized void logout() {
        loginType = 0;
        bdussOrToken = null;
    }

    public synchronized boolean isLogin() {
        return bdussOrToken != null && bdussOrToken.length() > 0;
    }

    public synchronized String getBdussOrToken() {
        return bdussOrToken;
    }

    public synchronized int getLoginType() {
        return loginType;
    }
}
