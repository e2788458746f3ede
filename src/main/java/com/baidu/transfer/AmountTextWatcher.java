/*
 * Watches the amount field of the bank-card transfer screen. It trims input to two decimal places
 * and otherwise reports each change to onInputChanged with the previous and the new text. The
 * previous text lives in activity.lastAmount, and reporting is skipped while ignoreTextChange is
 * set.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher{
    
    final TransferBankCardActivity activity;
    
    AmountTextWatcher(TransferBankCardActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        int pointIndex = content
                .indexOf(".");
        String decimal = "";
        if (pointIndex != -1) {
            decimal = s.toString()
                    .substring(pointIndex + 1);
        }
        // keep at most two decimal places
        if (decimal.length() > 2) {
            activity.amountEditText
                    .setText(s.toString()
                            .substring(0,
                                    pointIndex + 3));
            activity.amountEditText
                    .setSelection(activity.amountEditText.getText()
                            .toString().length());
            // Returning leaves the report to the nested call that setText triggers with the
            // trimmed text, so the over-long value is never reported or stored in lastAmount.
            return;
        }
        if(!activity.ignoreTextChange){
            activity.onInputChanged(activity.lastAmount, s.toString());
        }
        // Updated even when reporting is suppressed, so the next reported change starts from the
        // current text.
        activity.lastAmount = s.toString();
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
