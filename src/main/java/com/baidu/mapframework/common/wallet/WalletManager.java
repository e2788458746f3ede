/*
 * Forwards wallet start, balance, login and payment requests to the BaiduWallet and BaiduLBSPay
 * singletons, after checking arguments and asking AlriRexLoader whether the SDK is available. The
 * payment methods wrap the SDK's asynchronous result listeners. They drop results when the task
 * manager has no live container activity, and otherwise turn SDK codes into
 * PayCallback.onPayStatusChanged calls, with the text under the "key_payback_desc" Bundle key.
 * When a payment cannot start but a callback exists, the callback gets status 2 with an empty
 * description at once. Login results go through one static listener, so setLoginListener must
 * store it before notifyLoginResult can deliver anything.
 */
package com.baidu.mapframework.common.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.android.lbspay.view.ChannelListView;
import com.baidu.android.lbspay.view.PayChannelController;
import com.baidu.android.pay.PayCallBack;
import com.baidu.mapframework.api.GetPayChannelListViewCallback;
import com.baidu.mapframework.api.PayCallback;
import com.baidu.mapframework.api.PayOrderByChannelListCallback;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.dexloader.AlriRexLoader;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;

import java.util.Map;

/**
 * Facade over the wallet and LBS pay SDKs. Every entry point first asks AlriRexLoader whether
 * com.baidu.wallet.api.BaiduWallet is available, so SDK classes are only touched after that check
 * passes. A true result means the request was passed on, or in the pay methods that a failure was
 * reported to the callback; it never means a payment succeeded.
 */
public class WalletManager {
    /**
     * 访问钱包登陆余额界面
     */
    public static boolean accessWalletBalance2(Context context) {
        // The context is not checked for null here. The method returns true once the class check
        // passes and the SDK call returns, and false only when the SDK class is unavailable.
        boolean status;
        if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            BaiduWallet.getInstance().accessWalletBalance(context);
            status = true;
        } else {
            status = false;
        }
        return status;
    }
    /**
     * 初始化百度钱包。
     */
    public static boolean initWallet2(Application application) {
        // Returns true only when the SDK class is available and both reflective method checks
        // pass. The listener is built from the application before those checks, so it is created
        // even when they fail and initWallet is skipped.
        boolean status = false;
        if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            WalletLoginListener walletLoginListener = new WalletLoginListener(
                    application);
            // The class can be present without these methods. Checking getInstance() and
            // initWallet(IWalletListener) by reflection first keeps the direct calls below from
            // throwing NoSuchMethodError at run time.
            if (hasMethod("com.baidu.wallet.api.BaiduWallet", "getInstance", null) && hasMethod("com.baidu.wallet.api.BaiduWallet", "initWallet", "com.baidu.wallet.api.IWalletListener")) {
                BaiduWallet.getInstance().initWallet(walletLoginListener);
                status = true;
            }
        }
        return status;
    }

    /**
     * Looks up a public method, declared or inherited, on the named class, taking either no
     * parameters or exactly one parameter whose type is also loaded by name. Example: for
     * initWallet with "com.baidu.wallet.api.IWalletListener", both classes are loaded and then
     * getMethod("initWallet", IWalletListener.class) is called. A missing class or method gives
     * false. Other exceptions, such as SecurityException, reach the caller, and Class.forName also
     * initializes each class it loads.
     */
    private static boolean hasMethod(String pkg, String method_name, String ParamClassName) {
        try {
            Class<?> pkgClz = Class.forName(pkg);
            // A null or empty parameter name selects the no-argument lookup, which initWallet2
            // uses for getInstance.
            if (!TextUtils.isEmpty(ParamClassName)) {
                Class<?> param = Class.forName(ParamClassName);
                pkgClz.getMethod(method_name, param);
            } else {
                pkgClz.getMethod(method_name);
            }
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * 启动钱包。
     */
    public static boolean startWallet2(Context context) {
        // Unlike accessWalletBalance2, a null context gives false without touching the SDK.
        boolean status = false;
        if (context != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            BaiduWallet.getInstance().startWallet(context);
            status = true;
        }
        return status;
    }

    /**
     * 钱包使用该方法进行支付，支付成功后加载回调地址。
     */
    public static boolean payWithBackUrl(final Context context, final MapWebViewClient coreWebViewClient,
                                      final String payBackUrl, Map<String, String> map) {
        // Needs a non-null context, web client and map and a non-empty back URL. The local status
        // is never set to true; it only carries the false result when the guard fails.
        boolean status = false;
        if (context != null && coreWebViewClient != null && !TextUtils.isEmpty(payBackUrl) && map != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            BaiduLBSPay.getInstance().doPolymerPay(context, new LBSPayBack() {
                @Override
                public void onPayResult(int statusCode, String s) {
                    // The result arrives later through the SDK listener. It is ignored when the
                    // task manager has no container activity or that activity is finishing, so the
                    // back URL is not loaded once the screen is going away.
                    Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        if (coreWebViewClient != null) {
                            // Only status 0 loads payBackUrl; any other status is ignored and
                            // nothing is reported.
                            switch (statusCode) {
                                case 0:
                                    coreWebViewClient.loadUrl(payBackUrl);
                            }
                        }
                    }
                }
            }, map);
            return true;
        }
        return status;
    }

    /**
     * 通过百度钱包对订单进行支付。
     */
    public static boolean doPay2(Context context, String allParams, final PayCallback callback, Map<String, String> wd2Params) {
        // status starts true and turns false only when the request cannot be passed on and there
        // is no callback to report to.
        boolean status = true;
        // The context must be an Activity, because it is cast for doPay; any other Context throws
        // ClassCastException here. allParams is passed on unchecked. The availability check is
        // nested so that both failure paths below can report to the callback.
        if (context != null && wd2Params != null) {
            if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
                BaiduWallet.getInstance().doPay((android.app.Activity) context, allParams, new PayCallBack() {
                    @Override
                    public void onPayResult(int status, String content) {
                        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                        if (activity != null && !activity.isFinishing()) {
                            // Codes 0 to 5 are passed through with the SDK's content, and any
                            // other code is reported as status 2 with an empty description.
                            // Example: a result of 7 with text "x" reaches the callback as
                            // onPayStatusChanged(2) with "" under key_payback_desc.
                            switch (status) {
                                case 0:
                                    if (callback != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_payback_desc", content);
                                        callback.onPayStatusChanged(0, bundle);
                                    }
                                    break;

                                case 1:
                                    if (callback != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_payback_desc", content);
                                        callback.onPayStatusChanged(1, bundle);
                                    }
                                    break;

                                case 2:
                                    if (callback != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_payback_desc", content);
                                        callback.onPayStatusChanged(2, bundle);
                                    }
                                    break;

                                case 3:
                                    if (callback != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_payback_desc", content);
                                        callback.onPayStatusChanged(3, bundle);
                                    }
                                    break;

                                case 4:
                                    if (callback != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_payback_desc", content);
                                        callback.onPayStatusChanged(4, bundle);
                                    }
                                    break;

                                case 5:
                                    if (callback != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_payback_desc", content);
                                        callback.onPayStatusChanged(5, bundle);
                                    }
                                    break;

                                default:
                                    if (callback == null) {
                                        break;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_payback_desc", "");
                                    callback.onPayStatusChanged(2, bundle);
                                    break;
                            }
                        }
                    }

                    // Always answers false to the SDK's loading-dialog query.
                    @Override
                    public boolean isHideLoadingDialog() {
                        return false;
                    }
                }, wd2Params);
            } else if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, bundle);
            } else {
                status = false;
            }
        } else {
            // A null context or wd2Params takes the same route as an unavailable SDK: status 2
            // with an empty description when there is a callback, otherwise false.
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("key_payback_desc", "");
                callback.onPayStatusChanged(2, bundle);
            } else {
                status = false;
            }
        }
        return status;
    }

    /**
     * Follows the same reporting rules as doPay2, but one combined guard covers null arguments and
     * SDK availability, and only codes 0 to 2 are passed through. Example: an SDK result of 3
     * becomes onPayStatusChanged(2) with an empty description here, whereas doPay2 would forward 3
     * with its content. The context is not cast, so any Context is accepted.
     */
    public static boolean doPolymerPay2(Context context, Map<String, String> wd2Params, final PayCallback callback) {
        boolean status = true;
        if (context != null && wd2Params != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            BaiduLBSPay.getInstance().doPolymerPay(context, new LBSPayBack() {

                @Override
                public void onPayResult(int status, String content) {
                    Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        switch (status) {
                            case 0:
                                if (callback != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_payback_desc", content);
                                    callback.onPayStatusChanged(0, bundle);
                                }
                                break;

                            case 1:
                                if (callback != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_payback_desc", content);
                                    callback.onPayStatusChanged(1, bundle);
                                }
                                break;

                            case 2:
                                if (callback != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_payback_desc", content);
                                    callback.onPayStatusChanged(2, bundle);
                                }
                                break;

                            default:
                                if (callback != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_payback_desc", "");
                                    callback.onPayStatusChanged(2, bundle);
                                }
                                break;
                        }
                    }
                }
            }, wd2Params);
        } else if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_payback_desc", "");
            callback.onPayStatusChanged(2, bundle);
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Needs both callbacks. If only payOrderByChannelListCallback is null, the failure still goes
     * to callback as status 2 and the method returns true. This doPolymerPay overload takes no
     * context or parameter map, only an order listener and a result listener.
     */
    public static boolean doPolymerPayByChannelList(final PayOrderByChannelListCallback payOrderByChannelListCallback, final PayCallback callback) {
        boolean status = true;
        if (payOrderByChannelListCallback != null && callback != null && AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            BaiduLBSPay.getInstance().doPolymerPay(new PayChannelController.GetPayOrderListener() {

                @Override
                public void complete() {
                    // Passed on without the container-activity check that guards pay results.
                    payOrderByChannelListCallback.onComplete();
                }
            }, new LBSPayBack() {

                @Override
                public void onPayResult(int status, String content) {
                    Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // callback is used without a null check, because the guard above required
                        // it and it is final. Codes 0 to 2 keep the SDK content, and other codes
                        // become 2 with an empty description.
                        switch (status) {
                            case 0:
                                Bundle bundle = new Bundle();
                                bundle.putString("key_payback_desc", content);
                                callback.onPayStatusChanged(0, bundle);
                                break;

                            case 1:
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("key_payback_desc", content);
                                callback.onPayStatusChanged(1, bundle2);
                                break;

                            case 2:
                                Bundle bundle3 = new Bundle();
                                bundle3.putString("key_payback_desc", content);
                                callback.onPayStatusChanged(2, bundle3);
                                break;

                            default:
                                Bundle bundle4 = new Bundle();
                                bundle4.putString("key_payback_desc", "");
                                callback.onPayStatusChanged(2, bundle4);
                                break;
                        }
                    }
                }
            });
        } else if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_payback_desc", "");
            callback.onPayStatusChanged(2, bundle);
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Delivers the login outcome to the listener stored by setLoginListener. When the account
     * manager reports a login, onSuccess gets mode 1 while syncing and 0 otherwise, plus
     * getUidOrEmpty(), and retCode and msg are ignored. When not logged in, onFail gets retCode
     * and msg unchanged. Example: logged in and syncing gives onSuccess(1, uid).
     */
    public static boolean notifyLoginResult(int retCode, String msg) {
        boolean isNotified = false;
        if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet") && loginListener != null) {
            try {
                // A stored object that is not an ILoginBackListener fails this cast, and the
                // method returns false. A ClassCastException thrown inside onSuccess or onFail is
                // caught the same way.
                ILoginBackListener listener = (ILoginBackListener) loginListener;
                if (AccountManager2.getInstance().isLoggedIn()) {
                    int mode = 0;
                    if (AccountManager2.getInstance().isSyncing()) {
                        mode = 1;
                    }
                    listener.onSuccess(mode, AccountManager2.getInstance().getUidOrEmpty());
                } else {
                    listener.onFail(retCode, msg);
                }
                isNotified = true;
            } catch (ClassCastException e) {
                isNotified = false;
            }
        }
        return isNotified;
    }
    /**
     * Written only by setLoginListener and read only by notifyLoginResult. It is typed Object and
     * cast only at use. It starts null, so notifyLoginResult returns false until a listener is
     * stored.
     */
    private static Object loginListener;

    /**
     * Returns true once the bundle is handed to getPayResult, whatever the SDK does with it. A
     * null bundle or an unavailable SDK gives false.
     */
    public static boolean getPayResult2(Bundle bundle) {
        boolean status = false;
        if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet") && bundle != null) {
            BaiduLBSPay.getInstance().getPayResult(bundle);
            status = true;
        }
        return status;
    }

    /**
     * The SDK's success and failure are relayed to callback when it is non-null. If the SDK is
     * unavailable, or the activity, view or params is null, onFailed is called synchronously and
     * true is returned. The result is false only when there is also no callback.
     */
    public static boolean loadPayChannelView2(Activity activity, ChannelListView channelListView, Map<String, String> wd2Params, final GetPayChannelListViewCallback callback) {
        boolean status = true;
        if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet") && activity != null && channelListView != null && wd2Params != null) {
            BaiduLBSPay.getInstance().loadPayChannelView(activity, channelListView, wd2Params,
                    new PayChannelController.GetPayChannelListener() {

                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    });
        } else if (callback != null) {
            callback.onFailed();
        } else {
            status = false;
        }
        return status;
    }

    /**
     * When the SDK class is unavailable, the previous listener is kept and false is returned.
     * Storing null clears it, after which notifyLoginResult returns false.
     */
    public static boolean setLoginListener(Object listener) {
        boolean status;
        if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
            loginListener = listener;
            status = true;
        } else {
            status = false;
        }
        return status;
    }
}
