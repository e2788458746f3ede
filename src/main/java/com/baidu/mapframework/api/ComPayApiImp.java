/*
 * Checks payment requests for input, sign and runtime availability, then forwards them to
 * WalletManager. String orders are parsed with WalletUtils.parseUrlParams into a map and passed to
 * a map overload. The map overloads need a context from the task manager and a BaiduWallet class
 * loadable through AlriRexLoader before they call WalletManager. A failed check sends
 * onPayStatusChanged with status 2 and an empty key_payback_desc, or onFailed for channel-list
 * callbacks, and each report is skipped when the callback is null. A single instance is exposed
 * through getInstance.
 */
package com.baidu.mapframework.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.lbspay.view.ChannelListView;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.wallet.WalletManager;
import com.baidu.mapframework.common.wallet.WalletUtils;
import com.baidu.mapframework.dexloader.AlriRexLoader;
import com.baidu.wallet.api.BaiduWallet;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类用于提供通用的支付功能
 */
public class ComPayApiImp implements ComPayApi {
    /**
     * The instance is created when Holder is first initialised, on the first getInstance call, and
     * JVM class initialisation makes this happen once.
     */
    private static class Holder {
        static final ComPayApiImp instance = new ComPayApiImp();
    }

    public static ComPayApiImp getInstance() {
        return Holder.instance;
    }

    @Override
    public void requestPay(String order, PayCallback callback) {
        // Only an order that contains ? is parsed; an empty string, or one without ?, fails at
        // once.
        if (TextUtils.isEmpty(order) || !order.contains("?")) {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, data);
            }
        } else {
            Map<String, String> param = WalletUtils.parseUrlParams(order);
            if (param == null || param.isEmpty()) {
                if (callback != null) {
                    Bundle data = new Bundle();
                    data.putString("key_payback_desc", "");
                    callback.onPayStatusChanged(2, data);
                }
                return;
            }
            // This overload needs the order to carry a sign already and passes that sign as the
            // key; the map overload then finds sign present and leaves the map unchanged.
            String sign = param.get("sign");
            if (TextUtils.isEmpty(sign)) {
                if (callback != null) {
                    Bundle data = new Bundle();
                    data.putString("key_payback_desc", "");
                    callback.onPayStatusChanged(2, data);
                }
            } else {
                requestPay(param, sign, callback);
            }
        }
    }

    @Override
    public void requestPay(String order, String signKey, PayCallback callback) {
        if (TextUtils.isEmpty(order) || !order.contains("?")) {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, data);
            }
        } else {
            // Unlike the single-argument overload, this does not reject a null, empty or unsigned
            // map here; the map overload checks for null or empty and generates a sign when one is
            // missing.
            Map<String, String> param = WalletUtils.parseUrlParams(order);
            requestPay(param, signKey, callback);
        }
    }

    @Override
    public void requestPay(Map<String, String> param, String key, PayCallback callback) {
        // An empty key fails even when the map already holds a sign, because this check runs
        // before the sign test.
        if (param == null || param.isEmpty() || TextUtils.isEmpty(key)) {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, data);
            }
            return;
        }
        // A sign is generated from the map and key only when none is present, and signType is then
        // set to MD5; a map that already holds sign is sent unchanged.
        if (!param.containsKey("sign")) {
            String sign = WalletUtils.generateSign(param, key);
            if (TextUtils.isEmpty(sign)) {
                if (callback != null) {
                    Bundle data = new Bundle();
                    data.putString("key_payback_desc", "");
                    callback.onPayStatusChanged(2, data);
                }
                return;
            }
            param.put("sign", WalletUtils.generateSign(param, key));
            param.put("signType", "MD5");
        }
        // Payment goes ahead only with a context and a loadable wallet API class; otherwise the
        // status 2 report is sent.
        Context context = TaskManagerFactory.getTaskManager().getContext();
        if (context != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            WalletManager.doPolymerPay2(context, param, callback);
        } else {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, data);
            }
        }
    }

    /**
     * Sends the map with no sign check or generation.
     */
    @Override
    public void requestPay(Map<String, String> param, PayCallback callback) {
        if (param == null || param.isEmpty()) {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, data);
            }
            return;
        }
        Context context = TaskManagerFactory.getTaskManager().getContext();
        if (context != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            WalletManager.doPolymerPay2(context, param, callback);
        } else {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, data);
            }
        }
    }

    /**
     * Performs no input checks; it tests only the context and class availability before delegating
     * the channel-list order flow.
     */
    @Override
    public void requestPay(PayOrderByChannelListCallback orderByChannelListCallback, PayCallback callback) {
        Context context = TaskManagerFactory.getTaskManager().getContext();
        if (context != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            WalletManager.doPolymerPayByChannelList(orderByChannelListCallback, callback);
        } else {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, data);
            }
        }
    }

    /**
     * Uses the same parsing and sign requirement as requestPay(String, callback), but failures
     * call onFailed.
     */
    @Override
    public void getPayChannelListView(String orderParam, ChannelListView channelListView, GetPayChannelListViewCallback getPayChannelListViewCallback) {
        if (TextUtils.isEmpty(orderParam) || !orderParam.contains("?")) {
            if (getPayChannelListViewCallback != null) {
                getPayChannelListViewCallback.onFailed();
            }
        } else {
            Map<String, String> param = WalletUtils.parseUrlParams(orderParam);
            if (param == null || param.isEmpty()) {
                if (getPayChannelListViewCallback != null) {
                    getPayChannelListViewCallback.onFailed();
                }
                return;
            }
            String sign = param.get("sign");
            if (TextUtils.isEmpty(sign)) {
                if (getPayChannelListViewCallback != null) {
                    getPayChannelListViewCallback.onFailed();
                }
            } else {
                getPayChannelListView(param, channelListView, getPayChannelListViewCallback);
            }
        }
    }

    @Override
    public void getPayChannelListView(Map<String, String> orderParam, ChannelListView channelListView, GetPayChannelListViewCallback getPayChannelListViewCallback) {
        if (orderParam == null || orderParam.isEmpty()) {
            if (getPayChannelListViewCallback != null) {
                getPayChannelListViewCallback.onFailed();
            }
            return;
        }
        Context context = TaskManagerFactory.getTaskManager().getContext();
        if (context != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            // The task manager context is cast to Activity, so this path needs that context to be
            // an Activity.
            WalletManager.loadPayChannelView2((Activity) context, channelListView, orderParam, getPayChannelListViewCallback);
        } else {
            if (getPayChannelListViewCallback != null) {
                getPayChannelListViewCallback.onFailed();
            }
        }
    }

    @Override
    public void getPayResult(Bundle data) {
        // Null data is ignored. Unlike the other methods, this needs no context and reports
        // nothing when the wallet class is unavailable.
        if (data == null) {
            return;
        }
        if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            WalletManager.getPayResult2(data);
        }
    }

    /**
     * orderInfo is passed through unparsed. Login type and token are added to the extra parameters
     * only when the wallet reports a logged-in user; otherwise an empty map is sent.
     */
    @Override
    public void doPay(String orderInfo, PayCallback pCallback) {
        Context context = TaskManagerFactory.getTaskManager().getContext();
        if (context != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            HashMap<String, String> extendParam = new HashMap<String, String>();
            if (BaiduWallet.getInstance().isLogin()) {
                extendParam.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
                extendParam.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
            }
            WalletManager.doPay2(context, orderInfo, pCallback, extendParam);
        } else {
            if (pCallback != null) {
                Bundle data = new Bundle();
                data.putString("key_payback_desc", "");
                pCallback.onPayStatusChanged(2, data);
            }
        }
    }

}
