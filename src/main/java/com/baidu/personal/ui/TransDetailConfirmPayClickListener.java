package com.baidu.personal.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;

class TransDetailConfirmPayClickListener implements View.OnClickListener {
    final TransDetailFragment fragment;

    TransDetailConfirmPayClickListener(TransDetailFragment transDetailFragment) {
        this.fragment = transDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // With no pay_url but an off_msg, biz_type 9 and 10 show the off_msg dialog instead of
        // paying, and no statistics event is sent.
        if (TextUtils.isEmpty(this.fragment.transRecord.pay_url) && !TextUtils.isEmpty(this.fragment.transRecord.off_msg) && (this.fragment.transRecord.biz_type == 9 || this.fragment.transRecord.biz_type == 10)) {
            GlobalUtils.safeShowDialog(this.fragment.mAct, TransDetailFragment.DIALOG_OFF_MSG, "");
            return;
        }
        this.fragment.confirmPay();
        PayStatisticsUtil.onEvent(this.fragment.mAct, "transRecordConfirmPay", "confirmPay");
    }
}
