/*
 * Password-flow callback for the bind-SMS screen: on success it reports completion to a controller
 * chosen by the bind data's bind-from code, and on failure it clears the SMS field and stops the
 * countdown.
 */
package com.baidu.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;

class BindSmsPwdListener implements PasswordController.IPwdListener {
    final BindSmsActivity activity;

    BindSmsPwdListener(final BindSmsActivity act) {
        activity=act;
    }

    public void onSucceed(String from) {
        // Only codes 1, 3 and 5 report anything, each to a different controller call; any other
        // code makes success a no-op.
        switch (activity.bindData.getmBindFrom()) {
            case 1:
                PayController.getInstance().bindSuccess();
                break;
            case 3:
                PasswordController.getPassWordInstance().forgetPasswdSucceed(
                        from);
                break;
            case 5:
                PayController.getInstance().completeCardSuccess();
                break;
            default:
                break;
        }
    }

    public void onFail(int code, String msg) {
        activity.smsCodeEdit.setText("");
        activity.stopCountDown();
    }
}
