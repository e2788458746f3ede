/*
 * Shows a short message for the page: param.text goes to MToast with the handler's Context, and
 * the callback gets success, or failure when the text is absent or empty.
 */
package com.baidu.mapframework.webview.handler;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.mapframework.widget.MToast;

/**
 * "toast": shows param.text as a toast.
 */
public class ToastHandler implements IWebSDKMessageHandler {

    /**
     * The Context the toasts are shown with, set once in the constructor.
     */
    private final Context context;

    public ToastHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        String text = message.param.optString("text", "");
        if (TextUtils.isEmpty(text)) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        MToast.show(context, text);
        callback.onResult(WebSDKMessage.SUCCESS, null);
    }
}
