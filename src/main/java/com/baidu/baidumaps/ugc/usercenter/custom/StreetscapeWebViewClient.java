package com.baidu.baidumaps.ugc.usercenter.custom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.MapClientWebView;

public class StreetscapeWebViewClient extends WebViewClient {

    private BasePage page;
    private MapClientWebView webView;

    public StreetscapeWebViewClient(BasePage page,
                                    MapClientWebView mapClientWebView) {
        this.page = page;
        this.webView = mapClientWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = true;

        if (!webView.isStopped()) {
            if (url.startsWith("bdapi://streetscape?")) {
                openStreetscape(url.substring(url.indexOf("?") + 1));
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
        }
        return handled;
    }

    /**
     * 页面加载刚开始时回调
     *
     * @param favicon 网页图标
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (!webView.isError() && !webView.isStopped()) {
            webView.showWebView();
            webView.hideLoading();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        webView.setError(true);
        webView.hideLoading();
        // The activity is read again inside the Runnable because it may be gone or finishing by
        // the time the UI thread runs it; stopping the load and showing the error view still
        // happen when the toast is skipped.
        if (page != null && page.getActivity() != null) {
            page.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    FragmentActivity activity = page.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        MToast.show(activity, R.string.load_timeout);
                    }
                    webView.getWebView().stopLoading();
                    webView.showErrorView();
                }
            });
        }
    }

    // 打开当前页的街景
    private void openStreetscape(String url) {

        Bundle bundle = NetworkMonitor.getInstance().parseBundle(url);
        ComBaseParams params = buildParams(url);
        if (bundle != null) {
            bundle.putString("from_source", "usercenter");
        }
        if (params != null) {
            params.putBaseParameter("from_source", "usercenter");
        }
        // Either parse result may be null; the dispatch goes ahead if at least one exists, and the
        // failure toast shows only when both are missing.
        if (bundle == null && params == null) {
            MToast.show(page.getActivity(), "页面加载失败，稍后再试");
        } else {
            NetworkMonitor.getInstance().dispatch(bundle, params);
        }
    }

    private ComBaseParams buildParams(String params) {
        ComBaseParams out = new ComBaseParams();
        // The object returned by parseParams replaces the fresh one, which is why the caller
        // null-checks the result.
        out = NetworkMonitor.getInstance().parseParams(out, params);
        return out;
    }
}
