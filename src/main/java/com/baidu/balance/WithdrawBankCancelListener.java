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
        // Closes dialog 65520, then finishes the activity without a transition animation.
        GlobalUtils.safeDismissDialog(activity.mAct, 65520);
        activity.finishWithoutAnim();
    }
}
