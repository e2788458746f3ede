/*
 * Tracks the account field of the transfer-to-account screen. It sets isAccountFilled, swaps the
 * field's side icon between a delete image and a contacts image, and recomputes the next button
 * from both fill flags. isDeleteIconShown is also written by the field's focus listener, so the
 * icon state is kept in step between typing and focus changes.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * Watches the account field of TransferAccountActivity: switches its icon
 * between delete and contacts and enables the next button when both fields are filled.
 * 
 *
 */

class AccountTextWatcher implements TextWatcher{
    
    final TransferAccountActivity activity;
    
    AccountTextWatcher(TransferAccountActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s) {

        if (!TextUtils
                .isEmpty(activity.accountEditText.getText()
                        .toString())) {
            activity.isAccountFilled = true;


            // The delete image is loaded only when the field has focus and the flag is not yet
            // set, so repeated keystrokes do not reload the drawable.
            if( !activity.isDeleteIconShown &&  activity.accountEditText.isFocused()){
                activity.isDeleteIconShown = true;
                activity.accountIconView.setImageDrawable(ResUtils.getDrawable(activity.mAct, "wallet_base_delete"));
            } else if (!activity.accountEditText.isFocused()) {
                activity.accountIconView.setVisibility(View.GONE);
            }
        } else {
            // On clearing, the icon reverts to the contacts image only if the delete image was
            // showing.
            if(activity.isDeleteIconShown){
                activity.isDeleteIconShown = false;
                activity.accountIconView.setImageDrawable(ResUtils.getDrawable(activity.mAct, "wallet_base_contacts_icon"));
            }
            activity.isAccountFilled = false;
        }

        // isAmountFilled is written by the amount field's watcher, so the button needs both fields
        // non-empty.
        activity.nextButton.setEnabled(activity.isAmountFilled
                & activity.isAccountFilled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        
    }
}
