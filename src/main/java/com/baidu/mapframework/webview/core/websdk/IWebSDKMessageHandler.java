package com.baidu.mapframework.webview.core.websdk;

/**
 * Handles a message the page's JS sent; the answer goes to the callback.
 */
public interface IWebSDKMessageHandler {

    void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback);
}
