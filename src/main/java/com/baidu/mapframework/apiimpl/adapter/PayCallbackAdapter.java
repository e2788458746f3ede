/*
 * Wraps a component's api2 PayCallback as the api PayCallback the wallet side calls, passing
 * status code and bundle through unchanged and dropping them when the wrapped callback is null.
 */
package com.baidu.mapframework.apiimpl.adapter;

import android.os.Bundle;

import com.baidu.mapframework.api.PayCallback;

/**
 * Hands the wallet's payment status on to a component's callback.
 */
public class PayCallbackAdapter implements PayCallback {

    private final com.baidu.mapframework.api2.PayCallback callback;

    public PayCallbackAdapter(com.baidu.mapframework.api2.PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPayStatusChanged(int statusCode, Bundle data) {
        if (callback != null) {
            callback.onPayStatusChanged(statusCode, data);
        }
    }
}
