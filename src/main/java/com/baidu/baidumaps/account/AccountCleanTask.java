/*
 * Runs off the UI thread and logs out the current account. It then clears the account-synced
 * favorite POIs and routes, and finally clears all user data.
 */
package com.baidu.baidumaps.account;

import android.os.AsyncTask;

import com.baidu.baidumaps.userdata.UserDataCleaner;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

class AccountCleanTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        AccountManager2.getInstance().logout();
        FavoritePois.getPoiInstance().cleanAccountSyncData();
        FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
        UserDataCleaner.getInstance().clearAll();
        return null;
    }
}
