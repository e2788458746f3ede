/*
 * Cancel handler for the bank-card transfer screen. It dismisses the DIALOG_CANCEL dialog through
 * GlobalUtils.safeDismissDialog and then closes the activity with finishWithoutAnim.
 */
package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class CancelClickListener implements View.OnClickListener {

    final TransferBankCardActivity activity;

    CancelClickListener(TransferBankCardActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.mAct,
                TransferBankCardActivity.DIALOG_CANCEL);

        activity.finishWithoutAnim();
    }

}
