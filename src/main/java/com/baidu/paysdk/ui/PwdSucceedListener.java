/*
 * Password callback of the bind-card pay task: on success it stores the host's pay response in its
 * response holder, then completes the card payment with that response and the pay params; failure
 * does nothing.
 */
package com.baidu.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;

class PwdSucceedListener implements PasswordController.IPwdListener {
    final BindCardPayTask owner;

    PwdSucceedListener(BindCardPayTask task) {
        owner=task;
    }

    @Override
    public void onSucceed(String from) {
        owner.host.responseHolder.storeResponse(owner.host.payResponse);
        PayController.getInstance().completeCardPay(owner.host.payResponse,
                owner.host.payParams);
    }

    @Override
    public void onFail(int code, String msg) {
    }
}
