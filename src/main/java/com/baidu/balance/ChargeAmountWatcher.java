/*
 * Watches the charge amount field of BalanceChargeActivity after each edit. It trims extra
 * decimals, then toggles the clear icon and the confirm button. It reads and writes the activity's
 * amountEdit, clearView and confirmButton fields directly.
 */
package com.baidu.balance;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;

class ChargeAmountWatcher
implements TextWatcher
{
    final BalanceChargeActivity activity;

    ChargeAmountWatcher(BalanceChargeActivity balancechargeactivity)
    {
        super();
        activity = balancechargeactivity;
    }

    public void afterTextChanged(Editable editable)
    {
        int dotIndex = editable.toString().indexOf(".");
        String decimals;
        if(dotIndex != -1)
        {
            decimals = editable.toString().substring(dotIndex + 1);
        } else
        {
            LogUtil.d("walletdev", "afterTextChanged.index == -1");
            decimals = "";
        }
        // Keep at most two decimal places
        if(decimals.length() > 2)
        {
            activity.amountEdit.setText(editable.toString().substring(0, dotIndex + 3));
            activity.amountEdit.setSelection(activity.amountEdit.getText().toString().length());
        }
        // From here on the code reads amountEdit, not editable, so it sees the truncated text. If
        // clearView or confirmButton is null, nothing is toggled.
        if(!TextUtils.isEmpty(activity.amountEdit.getText()))
        {
            if(activity.clearView != null && activity.confirmButton != null)
            {
                activity.clearView.setVisibility(View.VISIBLE);
                // A non-empty value that parses to zero, such as "0.00", shows the clear icon but
                // keeps confirm disabled.
                if(StringUtils.parseFloat(activity.amountEdit.getText().toString()) > 0.0F)
                {
                    activity.confirmButton.setEnabled(true);
                    return;
                } else
                {
                    activity.confirmButton.setEnabled(false);
                    return;
                }
            }
        } else
        if(activity.clearView != null && activity.confirmButton != null)
        {
            activity.clearView.setVisibility(View.GONE);
            activity.confirmButton.setEnabled(false);
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
