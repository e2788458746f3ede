package com.baidu.personal.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class TransDetailPayChoiceClickListener implements View.OnClickListener {
    final TransDetailFragment fragment;

    TransDetailPayChoiceClickListener(TransDetailFragment transDetailFragment) {
        this.fragment = transDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // The pay-choice dialog is closed before either flow starts. biz_type 10 takes the
        // alternate path and all other values take the normal one.
        GlobalUtils.safeDismissDialog(this.fragment.mAct, TransDetailFragment.DIALOG_PAY_CHOICE);
        if (this.fragment.transRecord.biz_type == 10) {
            this.fragment.startAlternatePay();
        } else {
            this.fragment.startPay();
        }
    }
}
