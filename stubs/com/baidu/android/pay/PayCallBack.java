/* Stand-in for the pay SDK's result callback interface. */
package com.baidu.android.pay;

public interface PayCallBack {
    int PAY_SUCCESS = 0;
    int PAY_PAYING = 1;
    int PAY_CANCEL = 2;
    int PAY_NOT_SUPPORT = 3;
    int PAY_TOKEN_INVALID = 4;
    int PAY_LOGIN_ERROR = 5;

    void onPayResult(int statusCode, String payDesc);

    boolean isHideLoadingDialog();
}
