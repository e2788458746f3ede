package com.baidu.paysdk;

import android.content.Context;

import com.baidu.wallet.WalletServiceHub;
import com.baidu.wallet.base.controllers.PasswordController;

/**
 * Private wallet pages (balance, records) open only after the pay password is checked; while no
 * password is set they open at once.
 */
public final class PrivacyProtectionCheck {
    private static final PrivacyProtectionCheck INSTANCE = new PrivacyProtectionCheck();

    public static PrivacyProtectionCheck getInstance() {
        return INSTANCE;
    }

    public void checkPwdActivity(final Context context, final long serviceId) {
        if (!PasswordController.getPassWordInstance().hasPwd()) {
            WalletServiceHub.getInstance().openService(context, serviceId);
            return;
        }
        PasswordController.getPassWordInstance().checkPwd(context, new PasswordController.IPwdListener() {
            public void onSucceed(String pwd) {
                WalletServiceHub.getInstance().openService(context, serviceId);
            }

            public void onFail(int errorCode, String msg) {
            }
        });
    }
}
