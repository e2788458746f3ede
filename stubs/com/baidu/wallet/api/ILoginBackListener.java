/* Stand-in for the wallet SDK's login-result interface: the host reports its sign-in result through it. */
package com.baidu.wallet.api;

public interface ILoginBackListener {
    void onSuccess(int loginType, String token);

    void onFail(int errorCode, String msg);
}
