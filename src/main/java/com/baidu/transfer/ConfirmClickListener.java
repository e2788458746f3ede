/*
 * Confirm handler for the bank-card transfer screen. It dismisses DIALOG_CONFIRM and then calls
 * startTransfer on the activity.
 */
package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class ConfirmClickListener implements View.OnClickListener{
    
    final TransferBankCardActivity activity;
    
    ConfirmClickListener(TransferBankCardActivity activity){
        this.activity=activity;
    }
    
    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.mAct,
                TransferBankCardActivity.DIALOG_CONFIRM);
        // Runs after the dismissal, so the confirm dialog is already closed when the transfer
        // starts.
        activity.startTransfer();
    }
    
}
