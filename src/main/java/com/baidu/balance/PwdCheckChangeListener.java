package com.baidu.balance;

import com.baidu.wallet.base.widget.SixNumberPwdView;

class PwdCheckChangeListener
implements SixNumberPwdView.OnPwdChangedListener
{
    final WithdrawPwdCheckActivity activity;

    PwdCheckChangeListener(WithdrawPwdCheckActivity withdrawpwdcheckactivity)
    {
        super();
        activity = withdrawpwdcheckactivity;
    }

    public void onPwdChanged(int length)
    {
        // setConfirmEnabled gets true only when the reported value is exactly 6. Every other value,
        // including larger ones, gives false.
        if(length == 6)
        {
            activity.setConfirmEnabled(true);
            return;
        } else
        {
            activity.setConfirmEnabled(false);
            return;
        }
    }
}
