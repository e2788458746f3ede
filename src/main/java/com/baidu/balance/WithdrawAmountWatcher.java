/*
 * Checks the withdraw amount typed in WithdrawBalanceToBankActivity. It trims extra decimals,
 * enables confirm only for a positive amount, and copies that amount into withdrawAmount.
 */
package com.baidu.balance;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.wallet.core.utils.StringUtils;

class WithdrawAmountWatcher
implements TextWatcher
{
    final WithdrawBalanceToBankActivity activity;

    WithdrawAmountWatcher(WithdrawBalanceToBankActivity withdrawbalancetobankactivity)
    {
        super();
        activity = withdrawbalancetobankactivity;
    }

    public void afterTextChanged(Editable editable)
    {
        String s = editable.toString();
        int dotIndex = s.indexOf(".");
        // Keep at most two decimal places
        if(dotIndex > -1 && s.length() - dotIndex > 3)
        {
            s = s.substring(0, dotIndex + 3);
            activity.amountEdit.setText(s);
            activity.amountEdit.setSelection(s.length());
        }
        float amount;
        try
        {
            amount = StringUtils.parseFloat(s.toString());
        }
        catch(NumberFormatException numberformatexception)
        {
            // Text that cannot be parsed counts as 0, which disables confirm.
            numberformatexception.printStackTrace();
            amount = 0.0F;
        }
        // withdrawAmount changes only on this branch. For empty or non-positive input it keeps its
        // previous value.
        if(!TextUtils.isEmpty(editable.toString()) && amount > 0.0F)
        {
            activity.confirmButton.setEnabled(true);
            activity.withdrawAmount = s;
            return;
        } else
        {
            activity.confirmButton.setEnabled(false);
            return;
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
