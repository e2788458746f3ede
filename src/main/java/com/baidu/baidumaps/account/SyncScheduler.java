package com.baidu.baidumaps.account;

import android.os.SystemClock;

import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.account.AccountSyncEngine;

/**
 * Scheduler for sync account data, such as: home/company address, favorite and etc.
 *
 */
public class SyncScheduler {

    private long lastSyncTime;
    private AccountStateListener listener;

    private static class InstanceHolder {
        private static final SyncScheduler instance = new SyncScheduler();
    }

    public static SyncScheduler getInstance() {
        return SyncScheduler.InstanceHolder.instance;
    }

    private SyncScheduler() {
    }

    /**
     * One listener is created on the first call and reused for every later sync.
     */
    public synchronized void trySync() {
        if (listener == null) {
            listener = new AccountStateListener();
        }

        // Syncs at most once per 600,000 ms (10 minutes) of elapsedRealtime, which ignores
        // wall-clock changes. lastSyncTime starts at 0, meaning no sync has run yet, so the first
        // call always syncs.
        if (lastSyncTime == 0 || SystemClock.elapsedRealtime() - lastSyncTime > 10 * 60 * 1000) {
            lastSyncTime = SystemClock.elapsedRealtime();
            updateAccountInfo();
        }
    }

    private void updateAccountInfo() {
        String nameH, nameC,  addrH, addrC;

        // The listener is set before startSync so the account state callback reaches it.
        AccountSyncEngine.getInstance().setListener(listener);
        nameH = CommonPlaceManager.getInstance().getHome().name;
        addrH = CommonPlaceManager.getInstance().getHome().geo;
        nameC = CommonPlaceManager.getInstance().getCompany().name;
        addrC = CommonPlaceManager.getInstance().getCompany().geo;

        AccountSyncEngine.getInstance().setAccountInfo(AccountManager2.getInstance().getUidOrEmpty(),
                nameH, addrH, nameC, addrC);
        AccountSyncEngine.getInstance().startSync();
    }
}
