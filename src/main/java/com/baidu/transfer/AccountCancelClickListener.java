package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * This class is a replica of CancelClickListener which handles onClick event for TransferBankCardActivity.
 * Yet this one handles the case where a transfer to account is triggered.
 * 
 *
 */
class AccountCancelClickListener implements View.OnClickListener {

    final TransferAccountActivity activity;

    AccountCancelClickListener(TransferAccountActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.mAct,
                TransferAccountActivity.DIALOG_CANCEL);

        activity.finishWithoutAnim();
    }

}
