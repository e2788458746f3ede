package com.baidu.mapframework.webview.core.websdk;

/**
 * Which messages may pass between the page and the app.
 */
public interface MessageFilter {

    boolean matchesNativeToJs(WebSDKMessage message);

    boolean matchesJsToNative(WebSDKMessage message);
}
