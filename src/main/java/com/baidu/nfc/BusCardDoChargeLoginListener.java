/*
 * Resumes a charge payment after a login prompt. On success it saves the login credential and adds
 * the user type, token and a pay_from marker to the caller's pay parameter map. It then starts
 * payment with the stored order string and routes the result to the activity through
 * ChargePayCallback. On failure it only logs the account out and starts no payment.
 */
package com.baidu.nfc;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;

import java.util.Map;

class BusCardDoChargeLoginListener implements ILoginBackListener {
    final BusCardDoChargeActivity activity;
    final Map payParams;
    final String orderString;

    BusCardDoChargeLoginListener(BusCardDoChargeActivity busCardDoChargeActivity, Map payParams, String orderString) {
        this.activity = busCardDoChargeActivity;
        this.payParams = payParams;
        this.orderString = orderString;
    }

    public void onFail(int errorCode, String msg) {
        AccountManager.getInstance(this.activity.context).logout();
    }

    public void onSuccess(int loginType, String token) {
        AccountManager.getInstance(this.activity.context).saveBdussOrToken(loginType, token);
        this.payParams.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
        this.payParams.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
        this.payParams.put("pay_from", "pay_from_nfc_buscard_charge");
        BaiduWallet.getInstance().doPay(this.activity, this.orderString, new ChargePayCallback(this), this.payParams);
    }
}
