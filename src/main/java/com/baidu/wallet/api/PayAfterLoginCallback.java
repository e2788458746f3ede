/*
 * Login callback that BaiduWallet.doPay uses when the host is not logged in: on success it retries
 * the payment with the new login type and token, and on failure it ends the payment through the
 * caller's PayCallBack.
 */
package com.baidu.wallet.api;

import android.app.Activity;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录成功后，会重新调用pay方法，并把这个登录的信息告知pay模块
 */
class PayAfterLoginCallback implements ILoginBackListener {
    final Activity activity;
    final String orderInfo;
    final PayCallBack callback;
    final BaiduWallet wallet;

    PayAfterLoginCallback(BaiduWallet wallet,Activity activity,String orderInfo,PayCallBack callback){
        this.wallet = wallet;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }


    @Override
    public void onFail(int errorCode, String desc) {
        if(this.callback!= null) {
            // A failed login is reported as pay result -5 with an empty description; a null
            // callback is skipped.
            this.callback.onPayResult(-5, "");
        }
    }

    @Override
    public void onSuccess(int loginType, String token) {
        Map extInfo = new HashMap();
        LogUtil.d("BaiduWallet","loginType="+loginType);
        // The type is sent as its decimal string, so 1 becomes "1".
        extInfo.put("userType", loginType+"");
        extInfo.put("tokenValue", token);
        if(wallet.payApi == null){
            wallet.payApi = BaiduPay.getInstance();
        }
        wallet.payApi.doPay(this.activity, this.orderInfo, this.callback, extInfo);
    }
}
