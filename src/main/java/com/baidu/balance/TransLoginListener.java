/*
 * Receives the login result that BalanceTransActivity requests. On failure it shows a toast. On
 * success it stores the credential and reloads the transaction list.
 */
package com.baidu.balance;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

class TransLoginListener
implements ILoginBackListener
{
    final BalanceTransActivity activity;

    TransLoginListener(BalanceTransActivity balancetransactivity)
    {
        super();
        activity = balancetransactivity;
    }

    /**
     * errorCode and msg are ignored. When getActivity() returns null, the method does nothing
     * beyond logging, so no toast needs a context.
     */
    public void onFail(int errorCode, String msg)
    {
        LogUtil.d("onFail. \u4ea4\u6613\u8bb0\u5f55\u3002 \u767b\u9646\u5931\u8d25\u4e86\u3002\u3002\u3002");
        if(activity.getActivity() != null)
        {
            GlobalUtils.toast(activity.getActivity(), ResUtils.getString(activity.getActivity(), "wallet_base_login_fail"));
            return;
        } else
        {
            return;
        }
    }

    public void onSuccess(int loginType, String token)
    {
        // The returned login value is saved before loadTrans runs with true.
        AccountManager.getInstance(activity.getActivity()).saveBdussOrToken(loginType, token);
        activity.loadTrans(true);
    }
}
