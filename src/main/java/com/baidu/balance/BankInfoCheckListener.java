/*
 * Click handler for the no-card dialog in WithdrawBalanceToBankActivity. It leaves the withdraw
 * screen and sends the user to the wallet's bank-info check. All dialog, navigation and finishing
 * work goes through the shared activity reference.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.utils.GlobalUtils;

class BankInfoCheckListener
implements View.OnClickListener
{
    final WithdrawBalanceToBankActivity activity;

    BankInfoCheckListener(WithdrawBalanceToBankActivity withdrawbalancetobankactivity)
    {
        super();
        activity = withdrawbalancetobankactivity;
    }

    public void onClick(View view)
    {
        // Dismisses the no-card dialog, hands mAct to checkMyBankInfo, then finishes this activity
        // without animation.
        GlobalUtils.safeDismissDialog(activity.mAct, WithdrawBalanceToBankActivity.DIALOG_NO_CARD);
        BaiduWallet.getInstance().checkMyBankInfo(activity.mAct);
        activity.finishWithoutAnim();
    }
}
