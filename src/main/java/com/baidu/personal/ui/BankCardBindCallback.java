/*
 * Shows a bind-success toast through MyBankCardFragment's activity when a bank-card binding
 * succeeds, then reloads the fragment's card list. A failed binding is ignored.
 */
package com.baidu.personal.ui;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class BankCardBindCallback implements BaiduPay.IBindCardCallback {
    final MyBankCardFragment fragment;
    
    BankCardBindCallback(MyBankCardFragment myBankCardFragment) {
        this.fragment = myBankCardFragment;
    }
    
    @Override // com.baidu.paysdk.api.BaiduPay.IBindCardCallback
    public void onChangeFailed(String msg) {
    }
    
    @Override // com.baidu.paysdk.api.BaiduPay.IBindCardCallback
    public void onChangeSucceed() {
        GlobalUtils.toast(this.fragment.mAct, ResUtils.getString(this.fragment.mAct, "wallet_base_bind_success"));
        // Reloading after the toast lets the list pick up the card that was just bound.
        this.fragment.loadBankCards();
    }
}
