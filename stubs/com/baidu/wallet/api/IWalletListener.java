/* Stand-in for the wallet SDK's host interface: the host app answers sign-in questions through it. */
package com.baidu.wallet.api;

public interface IWalletListener {
    boolean isLogin();

    String getLoginToken();

    int getLoginType();

    void login(ILoginBackListener listener);

    void handlerWalletError(int errorCode);

    void startPage(String url);
}
