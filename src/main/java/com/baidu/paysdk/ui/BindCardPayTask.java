package com.baidu.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * After binding a card to pay with: the pay password (set when the account has none, else checked)
 * and then the payment with the new card.
 */
public class BindCardPayTask implements Runnable {
    final BindSmsActivity host;

    BindCardPayTask(BindSmsActivity host) {
        this.host = host;
    }

    public void run() {
        PasswordController.getPassWordInstance().checkPwd(host, new PwdSucceedListener(this));
    }
}
