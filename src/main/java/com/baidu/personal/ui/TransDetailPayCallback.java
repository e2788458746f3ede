/*
 * Receives a payment result for TransDetailFragment and first dismisses dialog 0. A result of 0
 * refreshes the detail, 1 toasts the ebpay_paying_2 string, and any other code toasts
 * ebpay_cancel_pay.
 */
package com.baidu.personal.ui;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

class TransDetailPayCallback implements PayCallBack {
    final TransDetailFragment fragment;

    TransDetailPayCallback(TransDetailFragment transDetailFragment) {
        this.fragment = transDetailFragment;
    }

    @Override
    public void onPayResult(int result,String desc) {
        LogUtil.d("rsult=" + result + "#desc=" + desc);
        GlobalUtils.safeDismissDialog(this.fragment.mAct, 0);
        switch(result) {
            case 0:
                this.fragment.refreshTransDetail();
                // payStatusChanged is set only for results 0 and 1; other codes leave it as it
                // was.
                this.fragment.payStatusChanged = true;
                break;
            case 1:
                GlobalUtils.toast(this.fragment.mAct, ResUtils.getString(this.fragment.mAct, "ebpay_paying_2"));
                this.fragment.payStatusChanged = true;
                break;
            default:
                GlobalUtils.toast(this.fragment.mAct, ResUtils.getString(this.fragment.mAct, "ebpay_cancel_pay"));
                break;
        }
    }

    /**
     * Returns true on every call, whatever the pay result was.
     */
    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }
}
