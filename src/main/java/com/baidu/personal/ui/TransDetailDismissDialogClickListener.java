package com.baidu.personal.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class TransDetailDismissDialogClickListener implements View.OnClickListener {
    final TransDetailFragment fragment;

    TransDetailDismissDialogClickListener(TransDetailFragment transDetailFragment) {
        this.fragment = transDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Closes the off_msg dialog, the one the confirm-pay listener opens for biz types 9 and 10.
        GlobalUtils.safeDismissDialog(this.fragment.mAct, TransDetailFragment.DIALOG_OFF_MSG);
    }
}
