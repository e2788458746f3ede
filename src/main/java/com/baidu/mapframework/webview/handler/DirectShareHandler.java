/*
 * Shares straight to one app. It builds the same send intent that SelectShareHandler uses, pins it
 * to the package named in param.package, and starts it from the web view's context. The page gets
 * SUCCESS once the activity starts, and FAILED when no package was given or no activity in that
 * package accepts the intent.
 */
package com.baidu.mapframework.webview.handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

/**
 * "directShare": shares param.title, param.content and param.url (the page's URL when absent)
 * straight to the app named by param.package.
 */
public class DirectShareHandler implements IWebSDKMessageHandler {

    private final MapWebView webView;

    public DirectShareHandler(MapWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        String target = message.param.optString("package", "");
        if (TextUtils.isEmpty(target)) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        Intent share = SelectShareHandler.buildShareIntent(message, webView);
        share.setPackage(target);
        // The web view's context may not be an activity, and starting an activity from a context
        // that is not one requires FLAG_ACTIVITY_NEW_TASK.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            webView.getContext().startActivity(share);
            callback.onResult(WebSDKMessage.SUCCESS, null);
        } catch (ActivityNotFoundException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
        }
    }
}
