package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.wallet.core.utils.GlobalUtils;

class PayBasePayingListener implements View.OnClickListener {
    final PayBaseActivity activity;

    PayBasePayingListener(final PayBaseActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View arg0) {
        // Dismiss the paying dialog before the pending callback reaches the host.
        GlobalUtils.safeDismissDialog(activity, PayBaseActivity.DIALOG_PAYING);
        // 告诉宿主，支付状态待定
        PayCallBackManager.callBackClientPaying();
    }
}
