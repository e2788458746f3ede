/*
 * Forwards a successful password check to MyBankCardFragment.onPwdVerified. The entered password
 * is not passed on, and failures are ignored.
 */
package com.baidu.personal.ui;

import com.baidu.wallet.base.controllers.PasswordController;

class BankCardPwdListener implements PasswordController.IPwdListener {
    final MyBankCardFragment fragment;
    
    BankCardPwdListener(MyBankCardFragment myBankCardFragment) {
        this.fragment = myBankCardFragment;
    }
    
    /**
     * A failure leaves the fragment as it was.
     */
    @Override // com.baidu.wallet.base.controllers.PasswordController.IPwdListener
    public void onFail(int statusCode,String msg) {
    }
    
    @Override // com.baidu.wallet.base.controllers.PasswordController.IPwdListener
    public void onSucceed(String pwd) {
        this.fragment.onPwdVerified();
    }
}
