package com.baidu.mapframework.webview.core;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of the map's web views: each URL the page navigates to goes first to the
 * view's URL handlers. Handlers use it to load URLs (scripts) into the view.
 */
public class MapWebViewClient extends WebViewClient {

    private final CoreWebView webView;

    public MapWebViewClient(CoreWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.dispatchUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public Context getContext() {
        return webView.getContext();
    }
}
