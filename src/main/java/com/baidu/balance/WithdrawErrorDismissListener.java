/*
 * Click handler for the DIALOG_ERROR dialog of WithdrawBalanceToBankActivity. The follow-up action
 * is passed back to the activity.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class WithdrawErrorDismissListener
implements android.view.View.OnClickListener
{
    final WithdrawBalanceToBankActivity activity;

    WithdrawErrorDismissListener(WithdrawBalanceToBankActivity withdrawbalancetobankactivity)
    {
        super();
        activity = withdrawbalancetobankactivity;
    }

    public void onClick(View view)
    {
        // The error dialog is dismissed before onErrorConfirmed runs.
        GlobalUtils.safeDismissDialog(activity.mAct, WithdrawBalanceToBankActivity.DIALOG_ERROR);
        activity.onErrorConfirmed();
    }
}
