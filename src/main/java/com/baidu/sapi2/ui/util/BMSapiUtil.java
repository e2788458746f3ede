package com.baidu.sapi2.ui.util;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * After a sign-in: the app's account takes the signed-in session (uid, BDUSS, display name).
 */
public final class BMSapiUtil {
    private BMSapiUtil() {
    }

    public static void updateAccountInfoWhenLoginSuccess() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session != null) {
            AccountManager2.getInstance().setLoginAccount(session.uid, session.bduss, session.displayname);
        }
    }
}
