/*
 * Builds the pay string for a transfer order the server created and passes it to the wallet's pay
 * call, which answers through a callback. On success the given activity is finished, a cancel does
 * nothing, and any other status shows a toast.
 */
package com.baidu.transfer;

import android.app.Activity;

import com.baidu.android.pay.PayCallBack;
import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.HashMap;

/**
 * Pays a transfer order the server created; paid closes the transfer pages.
 */
final class TransferPay {
    private TransferPay() {
    }

    static void pay(final Activity activity, TransferAccountOrderResponse order, String amountFen) {
        // The amount goes in as given, in fen, and both values are put in as they are; e.g.
        // order_no A1 and amount 100 give order_no=A1&total_amount=100&goods_name=transfer.
        String orderInfo = "order_no=" + order.order_no + "&total_amount=" + amountFen + "&goods_name=transfer";
        BaiduWallet.getInstance().doPay(activity, orderInfo, new PayCallBack() {
            public void onPayResult(int status, String desc) {
                if (status == PAY_SUCCESS) {
                    activity.finish();
                } else if (status != PAY_CANCEL) {
                    GlobalUtils.toast(activity, ResUtils.getString(activity, "ebpay_cancel_pay"));
                }
            }

            public boolean isHideLoadingDialog() {
                return true;
            }
        }, new HashMap());
    }
}
