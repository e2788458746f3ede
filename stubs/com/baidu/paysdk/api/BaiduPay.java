/*
 * Stand-in for the pay SDK's entry point. It opens the app's own pay pages (com.baidu.paysdk.ui)
 * and hands the result back through PayCallBackManager. With no pay server behind it, nothing is
 * paid unless a test's own call sets the order paid on WalletServer.
 */
package com.baidu.paysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.PayCallBackManager;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.ui.BindCardNoActivity;
import com.baidu.paysdk.ui.WelcomeActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class BaiduPay {
    public interface IBindCardCallback {
        void onChangeSucceed();

        void onChangeFailed(String msg);
    }

    private static BaiduPay instance;
    private IBindCardCallback bindCardCallback;

    private BaiduPay() {
    }

    public static synchronized BaiduPay getInstance() {
        if (instance == null) {
            instance = new BaiduPay();
        }
        return instance;
    }

    public void doPay(Activity activity, String orderInfo, PayCallBack callback, Map extInfo) {
        if (activity == null || orderInfo == null || orderInfo.length() == 0) {
            if (callback != null) {
                callback.onPayResult(PayCallBack.PAY_NOT_SUPPORT, "");
            }
            return;
        }
        PayCallBackManager.setPayCallBack(callback);
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtra(WelcomeActivity.EXTRA_ORDER_INFO, orderInfo);
        if (extInfo != null) {
            intent.putExtra(WelcomeActivity.EXTRA_EXT_INFO, (Serializable) new HashMap(extInfo));
        }
        activity.startActivity(intent);
    }

    public void doBindCard(Context context, IBindCardCallback callback) {
        bindCardCallback = callback;
        // a card bound on its own (bind origin 1), not one left from an earlier payment
        BeanRequestCache.getInstance().addBeanRequestToCache(BindFastRequest.REQUEST_ID, new BindFastRequest());
        Intent intent = new Intent(context, BindCardNoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by the bind-card pages when binding ends. */
    public void onBindCardResult(boolean succeeded, String msg) {
        IBindCardCallback callback = bindCardCallback;
        bindCardCallback = null;
        if (callback != null) {
            if (succeeded) {
                callback.onChangeSucceed();
            } else {
                callback.onChangeFailed(msg);
            }
        }
    }
}
