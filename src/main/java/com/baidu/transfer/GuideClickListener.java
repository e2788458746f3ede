/*
 * Opens a fixed transfer guide page in the SDK's web view activity when clicked on the transfer
 * account confirm screen, passing the address in the jump_url extra.
 */
package com.baidu.transfer;

import android.content.Intent;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;

class GuideClickListener implements View.OnClickListener{
    
    final TransferAccountConfirmActivity activity;
    
    GuideClickListener(TransferAccountConfirmActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.mAct,
                WebViewActivity.class);
        // Unlike the announcement listeners, this address is a constant rather than read from the
        // activity's data.
        intent.putExtra("jump_url",
                "http://co.wallet.example/content/mywallet/h5/trans_guide.html");
        activity.startActivity(intent);
    }
    
}
