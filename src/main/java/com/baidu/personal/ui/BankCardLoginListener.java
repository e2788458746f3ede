/*
 * Handles the login result for MyBankCardFragment. A failure only shows a login-failed toast. A
 * success hides the fragment's login view, stores the returned credential type and value, then
 * reloads the card list.
 */
package com.baidu.personal.ui;

import android.view.View;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class BankCardLoginListener implements ILoginBackListener {
    final MyBankCardFragment fragment;
    
    BankCardLoginListener(MyBankCardFragment myBankCardFragment) {
        this.fragment = myBankCardFragment;
    }
    
    @Override // com.baidu.wallet.api.ILoginBackListener
    public void onFail(int statusCode,String msg) {
        GlobalUtils.toast(this.fragment.mAct, ResUtils.getString(this.fragment.mAct, "wallet_base_login_fail"));
    }
    
    @Override // com.baidu.wallet.api.ILoginBackListener
    public void onSuccess(int bdussType,String bduss) {
        this.fragment.loginView.setVisibility(View.GONE);
        // bdussType and bduss are passed on unchanged from the login result.
        this.fragment.saveLoginInfo(this.fragment.mAct, bdussType, bduss);
        this.fragment.loadBankCards();
    }
}
