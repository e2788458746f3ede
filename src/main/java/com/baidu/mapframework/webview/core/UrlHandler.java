package com.baidu.mapframework.webview.core;

import android.webkit.JsPromptResult;

/**
 * Takes URLs a page loads and prompts it raises before the web view does.
 */
public interface UrlHandler {

    /**
     * True when the URL was taken and the web view must not load it.
     */
    boolean shouldHandleUrl(String url);

    /**
     * True when the prompt was answered (through result).
     */
    boolean handlePrompt(String url, String message, String defaultValue, JsPromptResult result);
}
