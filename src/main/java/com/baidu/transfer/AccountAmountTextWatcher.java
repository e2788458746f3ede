/*
 * Reacts to edits of the amount field on the transfer-to-account screen. It trims anything past
 * two decimal places and records on the activity whether an amount is present. It enables the next
 * button only when both the amount and the account are filled. It shares the fill flags with the
 * account field's watcher, so an edit to either field re-evaluates the same button.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * This class is a replica of AmountTextWatcher which handles textChanged event for TransferBankCardActivity.
 * Yet this one handles the case where a transfer to account is triggered.
 *
 */

class AccountAmountTextWatcher implements TextWatcher {

    final TransferAccountActivity activity;

    AccountAmountTextWatcher(TransferAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.amountEditText.getText()
                .toString();

        int pointIndex = s.toString()
                .indexOf(".");
        String decimal = "";
        if (pointIndex != -1) {
            decimal = s.toString()
                    .substring(pointIndex + 1);
        }
        // keep at most two decimal places
        if (decimal.length() > 2) {
            // Cutting at pointIndex + 3 keeps the point and two digits, so "12.345" with the point
            // at index 2 becomes "12.34". This setText fires the watcher again, and that call sees
            // only two decimals.
            activity.amountEditText
                    .setText(s.toString()
                            .substring(0, pointIndex + 3));
            // Puts the cursor back at the end of the trimmed text so typing continues after the
            // last digit.
            activity.amountEditText
                    .setSelection(activity.amountEditText.getText()
                            .toString().length());
        }



        // Reads the field rather than s, so after a trim the shortened text is the one checked.
        if (! TextUtils.isEmpty(activity.amountEditText.getText().toString()) ) {
            activity.isAmountFilled = true;
        } else {
            activity.isAmountFilled = false;
        }

        // Non-short-circuit & on two booleans gives the same result as &&.
        activity.nextButton.setEnabled(activity.isAmountFilled & activity.isAccountFilled);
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
