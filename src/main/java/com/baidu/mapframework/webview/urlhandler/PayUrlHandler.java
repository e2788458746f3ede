/*
 * Claims cashier-URL loads only when the query's sdk parameter parses to 1. In that case, if a
 * Context exists and the wallet class can be loaded, it starts a wallet payment with returnUrl and
 * all parsed parameters. Every other cashier URL, and every non-cashier URL, returns false and is
 * left to other handlers. Prompts are never handled.
 */
package com.baidu.mapframework.webview.urlhandler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JsPromptResult;

import com.baidu.mapframework.common.wallet.WalletManager;
import com.baidu.mapframework.common.wallet.WalletUtils;
import com.baidu.mapframework.dexloader.AlriRexLoader;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.mapframework.webview.core.UrlHandler;
import com.baidu.platform.comapi.util.DebugLog;

import java.util.Map;

/**
 * 支付相关
 */
public class PayUrlHandler implements UrlHandler {

	/**
	 * 收银台地址
	 */
	private static final String CASHIER_URL = "https://zhifu.mapvendor.example/proxy/req/newcashier";
	/**
	 * The sdk value that selects the wallet payment path.
	 */
	private static final int SDK_WALLET_TYPE = 1;
	private static final String TAG = PayUrlHandler.class.getName();

	private MapWebViewClient webViewClient;

    public PayUrlHandler(MapWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public boolean shouldHandleUrl(String url) {
        boolean isHandle = false;
        if (url.startsWith(CASHIER_URL)) {
            DebugLog.log(TAG, "onLoadUrl", url);

            // A cashier URL without "?" is never claimed.
            if (url.contains("?")) {
                // 识别url中的sdk参数（支付sdk类型）
                Map<String, String> action = WalletUtils.parseUrlParams(url);
                if (action == null || action.size() <= 0) {
                    // 参数解析失败
                    DebugLog.log(TAG, "ERROR", url);
                    return isHandle;
                }
                String sdk = action.get("sdk");
                int sdkAction;
                try {
                    if (!TextUtils.isEmpty(sdk)) {
                        // For example, "sdk=1" is claimed, "sdk=abc" throws NumberFormatException
                        // and returns false, and "sdk=2" is logged and returns false.
                        sdkAction = Integer.valueOf(sdk);
                    } else {
                        return isHandle;
                    }
                } catch (NumberFormatException e) {
                    return isHandle;
                }
                if (sdkAction == SDK_WALLET_TYPE) {
                    // The URL is claimed before the context and class checks, so the result is
                    // true even when no payment call runs.
                    isHandle = true;
                    // 支付sdk
                    Context context = webViewClient.getContext();
                    if (context != null) {

                        String returnUrl = action.get("returnUrl");

                        // The wallet class is checked for availability before WalletManager is
                        // called.
                        if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet")) {
                            WalletManager.payWithBackUrl(context, webViewClient, returnUrl, action);
                        }
                    }
                } else {
                    DebugLog.log(TAG, "ERROR", url);
                }
            }
        }
        return isHandle;
    }

    @Override
    public boolean handlePrompt(String url, String message, String defalutValue, JsPromptResult result) {
        return false;
    }
}
