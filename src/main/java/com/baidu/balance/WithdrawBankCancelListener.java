/*
 * Click handler for the DIALOG_CANCEL dialog of WithdrawBalanceToBankActivity. It abandons the
 * withdraw screen.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class WithdrawBankCancelListener
implements View.OnClickListener
{
    final WithdrawBalanceToBankActivity activity;

    WithdrawBankCancelListener(WithdrawBalanceToBankActivity withdrawbanktobankactivity)
    {
        super();
        activity = withdrawbanktobankactivity;
    }

    public void onClick(View view)
    {
        // Closes the cancel dialog, then finishes the activity without a transition animation.
        GlobalUtils.safeDismissDialog(activity.mAct, WithdrawBalanceToBankActivity.DIALOG_CANCEL);
        activity.finishWithoutAnim();
    }
}
