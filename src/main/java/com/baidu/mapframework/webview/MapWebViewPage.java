package com.baidu.mapframework.webview;

import android.content.Intent;

import com.baidu.mapframework.app.fpstack.BasePage;

public class MapWebViewPage extends BasePage {

    private MapWebView webView;

    protected void attachWebView(MapWebView webView) {
        webView.init();
        this.webView = webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView == null || !webView.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
