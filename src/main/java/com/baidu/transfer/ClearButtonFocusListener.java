/*
 * Shows the phone field's clear button only while that field has focus and holds text, and hides
 * it whenever focus is lost.
 */
package com.baidu.transfer;

import android.text.TextUtils;
import android.view.View;

class ClearButtonFocusListener implements View.OnFocusChangeListener{
    
    final TransferBankCardActivity activity;
    
    ClearButtonFocusListener(TransferBankCardActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // On gaining focus, visibility is set from the current text, so a field filled earlier
            // shows its clear button at once. PhoneTextWatcher keeps the button in step while
            // typing.
            if(TextUtils.isEmpty(activity.phoneEditText.getText()
                    .toString())){
                activity.phoneClearView.setVisibility(View.GONE);
            }else{
                activity.phoneClearView.setVisibility(View.VISIBLE);
            }
        }else{
            activity.phoneClearView.setVisibility(View.GONE);
        }
    }
    
}
