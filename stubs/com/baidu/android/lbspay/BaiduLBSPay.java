/*
 * Stand-in for the aggregated-pay SDK. There is no pay server: an order is never paid here, so
 * every pay request ends as cancelled (status 2).
 */
package com.baidu.android.lbspay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.lbspay.view.ChannelListView;
import com.baidu.android.lbspay.view.PayChannelController;

import java.util.Arrays;
import java.util.Map;

public final class BaiduLBSPay {
    public static final int PAY_CANCEL = 2;
    private static BaiduLBSPay instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private LBSPayBack pending;

    public static synchronized BaiduLBSPay getInstance() {
        if (instance == null) {
            instance = new BaiduLBSPay();
        }
        return instance;
    }

    public void doPolymerPay(Context context, LBSPayBack callback, Map<String, String> params) {
        finish(callback);
    }

    public void doPolymerPay(PayChannelController.GetPayOrderListener orderListener, LBSPayBack callback) {
        if (orderListener != null) {
            orderListener.complete();
        }
        finish(callback);
    }

    private void finish(final LBSPayBack callback) {
        final int status = PAY_CANCEL;
        pending = callback;
        main.post(new Runnable() {
            public void run() {
                pending = null;
                if (callback != null) {
                    callback.onPayResult(status, "");
                }
            }
        });
    }

    /** A pay result handed back in a bundle ("statecode", "payDesc") goes to the waiting callback. */
    public void getPayResult(Bundle bundle) {
        LBSPayBack callback = pending;
        if (callback != null && bundle != null) {
            pending = null;
            callback.onPayResult(bundle.getInt("statecode", PAY_CANCEL), bundle.getString("payDesc", ""));
        }
    }

    public void loadPayChannelView(Activity activity, ChannelListView view, Map<String, String> params,
                                   PayChannelController.GetPayChannelListener listener) {
        view.setChannels(Arrays.asList("wallet"));
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
