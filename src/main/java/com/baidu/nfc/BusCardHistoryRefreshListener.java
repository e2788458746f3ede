/*
 * Pull-to-refresh handler for the history list that calls loadOrders(false) for both pull
 * directions.
 */
package com.baidu.nfc;

import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.core.utils.LogUtil;

class BusCardHistoryRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BusCardTransactionHostoryActivity activity;

    BusCardHistoryRefreshListener(BusCardTransactionHostoryActivity busCardTransactionHostoryActivity) {
        this.activity = busCardTransactionHostoryActivity;
    }

    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pulling down resets currentPage to 0 so loading starts again from the first page.
        // Pulling up leaves currentPage as it is, so which page comes next depends on how
        // loadOrders advances it.
        this.activity.currentPage = 0;
        LogUtil.d("onActivityCreated. onRefresh. curr page = " + this.activity.currentPage);
        this.activity.loadOrders(false);
    }

    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        LogUtil.d("onActivityCreated. onRefresh. curr page = " + this.activity.currentPage);
        this.activity.loadOrders(false);
    }
}
