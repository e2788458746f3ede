package com.baidu.paysdk;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

/**
 * Holds the payer's callback for the running payment and answers it once, closing the pay pages.
 */
public final class PayCallBackManager {
    private static PayCallBack callBack;

    private PayCallBackManager() {
    }

    public static synchronized void setPayCallBack(PayCallBack cb) {
        callBack = cb;
    }

    private static void answer(int status, String desc) {
        PayCallBack cb;
        synchronized (PayCallBackManager.class) {
            cb = callBack;
            callBack = null;
        }
        BaseWalletProxyActivity.exitEbpay();
        if (cb != null) {
            cb.onPayResult(status, desc == null ? "" : desc);
        }
    }

    public static void callBackClientSuccess(String desc) {
        answer(PayCallBack.PAY_SUCCESS, desc);
    }

    public static void callBackClientPaying() {
        answer(PayCallBack.PAY_PAYING, "");
    }

    public static void callBackClientCancel() {
        answer(PayCallBack.PAY_CANCEL, "");
    }

    public static void callBackClientFail(String desc) {
        answer(PayCallBack.PAY_NOT_SUPPORT, desc);
    }
}
