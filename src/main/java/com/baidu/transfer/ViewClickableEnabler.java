/*
 * Makes the stored view clickable when run, so it can be posted or scheduled to re-enable a view
 * later.
 */
package com.baidu.transfer;

import android.view.View;

class ViewClickableEnabler implements Runnable{
    
    final TransferBankCardActivity activity;
    final View view;
    
    ViewClickableEnabler(TransferBankCardActivity activity, View view){
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public void run() {
        view.setClickable(true);
    }
    
}
