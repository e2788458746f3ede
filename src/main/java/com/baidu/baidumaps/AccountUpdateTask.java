/*
 * At app creation, initializes the account manager and, when a user is logged in with a non-empty
 * value from getBdussOrEmpty, passes that value to SysOSAPIv2.updateBduid.
 */
package com.baidu.baidumaps;

import android.text.TextUtils;

import com.baidu.mapframework.app.AppLifecycle;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

class AccountUpdateTask extends AppLifecycle.Listener {
    @Override
    public void onAppCreate() {
        AccountManager2.getInstance().init(false);
        AccountManager2 manager = AccountManager2.getInstance();
        if (manager.isLoggedIn() && !TextUtils.isEmpty(manager.getBdussOrEmpty())) {
            SysOSAPIv2.getInstance().updateBduid(manager.getBdussOrEmpty());
        }
    }
}
