/*
 * Connects pull-to-refresh gestures on the transaction list to BalanceTransActivity.loadTrans.
 * Each direction changes only the shared currentPage before asking for data.
 */
package com.baidu.balance;

import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.core.utils.LogUtil;

class TransRefreshListener
implements PullToRefreshBase.OnRefreshListener
{
    final BalanceTransActivity activity;

    TransRefreshListener(BalanceTransActivity balancetransactivity)
    {
        super();
        activity = balancetransactivity;
    }

    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase)
    {
        // currentPage is reset before logging and loading, so pull-down always reloads from page
        // 0.
        activity.currentPage = 0;
        LogUtil.d((new StringBuilder()).append("onActivityCreated. onRefresh. curr page = ").append(activity.currentPage).toString());
        activity.loadTrans(false);
    }

    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase)
    {
        // Pull-up leaves currentPage unchanged, so loadTrans sees its current value. Both
        // directions pass false.
        LogUtil.d((new StringBuilder()).append("onActivityCreated. onRefresh. curr page = ").append(activity.currentPage).toString());
        activity.loadTrans(false);
    }
}
