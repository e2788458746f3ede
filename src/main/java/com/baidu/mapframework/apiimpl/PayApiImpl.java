/*
 * Validates payment requests and passes them to the ComPayApiImp singleton, wrapping each
 * PayCallback in a PayCallbackAdapter. A URL request is first parsed into a parameter map by
 * WalletUtils, then routed by whether a product id is present. Bad input is reported synchronously
 * to the callback and no request is sent. Wallet payment and balance calls use the task manager
 * context and go to WalletManager.
 */
package com.baidu.mapframework.apiimpl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.api.ComPayApiImp;
import com.baidu.mapframework.api2.ComPayApi;
import com.baidu.mapframework.api2.PayCallback;
import com.baidu.mapframework.apiimpl.adapter.PayCallbackAdapter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.wallet.WalletUtils;
import com.baidu.mapframework.common.wallet.WalletManager;

import java.util.Map;

public class PayApiImpl implements ComPayApi {
    public PayApiImpl() {
    }

    /**
     * 请求支付
     */
    @Override
    public void requestPay(String url, PayCallback callback) {

        // Passes a null product id, so the request takes the path without a token.
        requestPay(url, null, callback);
    }

    /**
     * 请求支付
     */
    @Override
    public void requestPay(String url, String prodId, PayCallback callback) {

        // A URL with no query part, for example one with no '?', is rejected before any parsing.
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            notifyPayError(callback);
            return;
        }

        Map<String, String> args = WalletUtils.parseUrlParams(url);

        // A null or empty prodId selects the overload without a token; otherwise prodId is passed
        // as the token.
        if (TextUtils.isEmpty(prodId)) {
            requestPay(args, callback);
        } else {
            requestPay(args, prodId, callback);
        }
    }

    /**
     * 请求支付
     */
    @Override
    public void requestPay(Map<String, String> params, String token, PayCallback callback) {

        // A null or empty parameter map fails immediately instead of reaching the payment backend.
        if (params == null || params.isEmpty()) {
            notifyPayError(callback);
            return;
        }

        PayCallbackAdapter payCallback = new PayCallbackAdapter(callback);
        ComPayApiImp.getInstance().requestPay(params, token, payCallback);
    }

    /**
     * 请求支付
     */
    @Override
    public void requestPay(Map<String, String> params, PayCallback callback) {

        if (params == null || params.isEmpty()) {
            notifyPayError(callback);
            return;
        }

        PayCallbackAdapter payCallback = new PayCallbackAdapter(callback);
        ComPayApiImp.getInstance().requestPay(params, payCallback);
    }


    @Override
    public boolean requestBaiduWalletPay(String baiduwalleturl, Map<String, String> callbackparams, PayCallback callback) {
        Context context = TaskManagerFactory.getTaskManager().getContext();
        PayCallbackAdapter apiCallback = new PayCallbackAdapter(callback);
        // Does none of the input checks the requestPay methods do, and returns doPay2's result
        // directly.
        return WalletManager.doPay2(context, baiduwalleturl, apiCallback, callbackparams);
    }

    @Override
    public void accessWalletBalance() {
        Context context = TaskManagerFactory.getTaskManager().getContext();
        WalletManager.accessWalletBalance2(context);
    }

    /**
     * 请求支付出错
     *
     * @param callback 通知回调
     */
    private void notifyPayError(PayCallback callback) {

        // With a null callback the error is dropped without any signal.
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_payback_desc", "");

            // Reports status 2 with an empty "key_payback_desc" description.
            callback.onPayStatusChanged(
                    2,
                    bundle);
        }
    }


}
