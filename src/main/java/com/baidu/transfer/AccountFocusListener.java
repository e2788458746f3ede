package com.baidu.transfer;

import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * Handles focus changes of the account field in TransferAccountActivity:
 * shows the delete icon while the focused field has text, hides it on focus loss.
 * 
 *
 */
class AccountFocusListener implements View.OnFocusChangeListener{
    
    final TransferAccountActivity activity;
    
    AccountFocusListener(TransferAccountActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // isDeleteIconShown guards both branches, so repeated focus events do not redo the icon
        // update.
        if(!hasFocus && activity.isDeleteIconShown){
            activity.isDeleteIconShown = false;
            activity.accountIconView.setVisibility(View.GONE);
        }else if(hasFocus && !TextUtils.isEmpty(activity.accountEditText.getText()) && ! activity.isDeleteIconShown){
            activity.isDeleteIconShown = true;
            activity.accountIconView.setVisibility(View.VISIBLE);
            activity.accountIconView.setImageDrawable(ResUtils.getDrawable(activity.mAct, "wallet_base_delete"));
        }
    }
    
}
