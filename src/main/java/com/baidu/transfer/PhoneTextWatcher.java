/*
 * Watches the phone field of the bank-card transfer screen. While the field has focus, it shows
 * the clear button only when text is present. It reports every change to onInputChanged with the
 * previous text, held in activity.lastPhone, and the new text. It follows AmountTextWatcher,
 * including the ignoreTextChange switch, but does no trimming.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PhoneTextWatcher implements TextWatcher{
    
    final TransferBankCardActivity activity;
    
    PhoneTextWatcher(TransferBankCardActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Without focus the clear button is left alone, because ClearButtonFocusListener hides it
        // on focus loss.
        if (activity.phoneEditText
                .isFocused()) {
            if (TextUtils
                    .isEmpty(activity.phoneEditText
                            .getText()
                            .toString())) {
                activity.phoneClearView.setVisibility(View.GONE);
            } else {
                activity.phoneClearView.setVisibility(View.VISIBLE);
            }
        }
        if(!activity.ignoreTextChange){
            activity.onInputChanged(activity.lastPhone, s.toString());
        }
        // Stored even when reporting is suppressed, so the next change is compared against the
        // latest text.
        activity.lastPhone = s.toString();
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
