/*
 * Starts wallet payments from a URL, a product id or a parameter map, each reporting status to a
 * PayCallback.
 */
package com.baidu.mapframework.api2;

import com.baidu.mapframework.api2.PayCallback;
import java.util.Map;

/**
 * Payments for components through the wallet.
 */
public interface ComPayApi {

    void requestPay(String url, PayCallback callback);

    void requestPay(String url, String prodId, PayCallback callback);

    void requestPay(Map<String, String> params, String token, PayCallback callback);

    void requestPay(Map<String, String> params, PayCallback callback);

    /**
     * Unlike the other pay calls, it returns a boolean result.
     */
    boolean requestBaiduWalletPay(String baiduwalleturl, Map<String, String> callbackparams, PayCallback callback);

    void accessWalletBalance();
}
