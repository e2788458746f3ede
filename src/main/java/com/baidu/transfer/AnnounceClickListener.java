/*
 * Opens the bank-card transfer screen's announcement page in the SDK's web view activity on click.
 * The address is read from activity.transferInfo.announce.url at click time and passed in the
 * jump_url extra.
 */
package com.baidu.transfer;

import android.content.Intent;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;

class AnnounceClickListener implements View.OnClickListener{
    
    final TransferBankCardActivity activity;
    
    AnnounceClickListener(TransferBankCardActivity activity){
        this.activity=activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.mAct,
                WebViewActivity.class);
        intent.putExtra("jump_url",
                activity.transferInfo.announce.url);
        activity.startActivity(intent);
    }
    
}
