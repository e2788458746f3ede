package com.baidu.balance;

import android.view.View;

class TransClickListener
implements android.view.View.OnClickListener
{
    final BalanceTransActivity activity;

    TransClickListener(BalanceTransActivity balancetransactivity)
    {
        super();
        activity = balancetransactivity;
    }

    public void onClick(View view)
    {
        // failType 2 calls loadTrans with true and 1 starts login. Any other value finishes mAct
        // when it is non-null.
        if(2 == activity.failType)
        {
            activity.loadTrans(true);
            return;
        } else
        if(1 == activity.failType)
        {
            activity.startLogin(true);
            return;
        }
        if(activity.mAct != null)
        {
            activity.mAct.finish();
            return;
        }
    }
}
