/*
 * Handles the page's request to dial a number: it reads param.tel, passes it to the system API's
 * dial, and then reports success, or failure when the number is missing or empty.
 */
package com.baidu.mapframework.webview.handler;

import android.text.TextUtils;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

/**
 * "tel": opens the dialer with param.tel.
 */
public class TelHandler implements IWebSDKMessageHandler {

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        String tel = message.param.optString("tel", "");
        // Because optString defaults to an empty string, a missing key ends in this same failure.
        if (TextUtils.isEmpty(tel)) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        ComAPIManager.getComAPIManager().getSystemAPI().dial(tel);
        callback.onResult(WebSDKMessage.SUCCESS, null);
    }
}
