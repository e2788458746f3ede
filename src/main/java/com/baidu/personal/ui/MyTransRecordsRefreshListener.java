/*
 * Connects the pull-to-refresh list of MyTransRecordsFragment to record loading. Pulling down
 * resets currentPage to 0 and then loads. Pulling up loads with currentPage left as it is.
 */
package com.baidu.personal.ui;

import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.core.utils.LogUtil;

class MyTransRecordsRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final MyTransRecordsFragment fragment;
    
    MyTransRecordsRefreshListener(MyTransRecordsFragment myTransRecordsFragment) {
        this.fragment = myTransRecordsFragment;
    }
    
    @Override // com.baidu.wallet.base.widget.PullToRefreshBase.OnRefreshListener
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting before the call means the load sees page 0. Otherwise a pull-down would reuse
        // whatever page was reached last.
        this.fragment.currentPage = 0;
        LogUtil.d("onActivityCreated. onRefresh. curr page = " + this.fragment.currentPage);
        this.fragment.loadTransRecords(false);
    }
    
    @Override // com.baidu.wallet.base.widget.PullToRefreshBase.OnRefreshListener
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        LogUtil.d("onActivityCreated. onRefresh. curr page = " + this.fragment.currentPage);
        this.fragment.loadTransRecords(false);
    }
}
