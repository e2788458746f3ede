package com.baidu.baidumaps.account;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.account.AccountSyncListener;

class AccountStateListener implements AccountSyncListener {

    /**
     * Logs out and clears the synced account data when the engine reports
     * error 0 and state 0 for a logged-in user.
     */
    @Override
    public void onAccountState(int error, int bdState) {
        if (error == 0 && bdState == 0 && AccountManager2.getInstance().isLoggedIn()) {
            // A new task is created on each call because an AsyncTask can execute only once.
            AccountCleanTask task=new AccountCleanTask();
            task.execute();
        }
    }
}
