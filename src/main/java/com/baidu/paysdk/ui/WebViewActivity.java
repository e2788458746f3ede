/*
 * Shows a single WebView that loads the URL passed as an extra, and titles the page from an extra,
 * preferring a string resource of that name.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * A wallet web page: loads "jump_url"; "webview_title" is the title, or the name of the string
 * resource that holds it.
 */
public class WebViewActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("webview_title");
        if (!TextUtils.isEmpty(title)) {
            // When no resource by that name yields text, the extra itself becomes the title.
            String named = ResUtils.getString(this, title);
            setTitle(TextUtils.isEmpty(named) ? title : named);
        }
        webView = new WebView(this);
        // With a WebViewClient set, links open inside this view instead of in another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("jump_url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the page only when there is no history
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
