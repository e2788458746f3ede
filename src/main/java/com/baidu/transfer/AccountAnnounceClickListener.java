/*
 * Opens the transfer-to-account screen's announcement in the SDK's web view activity on click. The
 * page address comes from activity.transferInfo.announce.url and is passed in the jump_url extra.
 */
package com.baidu.transfer;

import android.content.Intent;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;

class AccountAnnounceClickListener implements View.OnClickListener{

    final TransferAccountActivity activity;

    AccountAnnounceClickListener(TransferAccountActivity activity){
        this.activity = activity;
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
