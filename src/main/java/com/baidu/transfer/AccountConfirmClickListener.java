package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * This class is a replica of ConfirmClickListener which handles onClick event for TransferBankCardActivity.
 * Yet this one handles the case where a transfer to account is triggered.
 * 
 *
 */
class AccountConfirmClickListener implements View.OnClickListener{
    
    final TransferAccountActivity activity;
    
    AccountConfirmClickListener(TransferAccountActivity activity){
        this.activity=activity;
    }
    
    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.mAct,
                TransferAccountActivity.DIALOG_CONFIRM);
        activity.startTransfer();
    }
    
}
