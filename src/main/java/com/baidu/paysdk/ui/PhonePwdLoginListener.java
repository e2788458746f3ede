/*
 * Login callback for the phone-password screen that records the outcome in the activity's
 * loginSucceeded flag.
 */
package com.baidu.paysdk.ui;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;

class PhonePwdLoginListener implements ILoginBackListener {
    final PhonePwdActivity activity;

    PhonePwdLoginListener(final PhonePwdActivity act) {
        activity = act;
    }

    public void onFail(int code, String msg) {
        activity.loginSucceeded = false;
    }

    public void onSuccess(int code, String msg) {
        // The code and message are handed to the account manager to be saved before the flag is
        // set true.
        AccountManager.getInstance(activity.context).saveBdussOrToken(code, msg);
        activity.loginSucceeded = true;
    }
}
