package com.baidu.baidumaps.ugc.usercenter.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.MapClientWebView;

/**
 * webview 拦截器
 */
public class ShellWebViewClient extends WebViewClient {

    private Context context;
    private String titleName;
    private MapClientWebView webView;

    public ShellWebViewClient(Context mContext, String titleName,
                              MapClientWebView mapClientWebView) {
        this.context = mContext;
        this.titleName = titleName;
        this.webView = mapClientWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView not to load the URL itself; while the wrapper is
        // stopped this default stands, so nothing loads or opens.
        boolean handled = true;

        if (!webView.isStopped()) {
            if (url.startsWith("bdapi://newWindow?page=")) {
                openUrlWithTitle(url.substring(url.indexOf("=") + 1));
            } else if (url.startsWith("bdapi://WebLogStat")) {
                //url样例：bdapi://WebLogStat&act=10463&key1=value1&key2=value2...
                //actUrl以下字段是从网页获取的
                String[] params = url.split("&");
                String actUrl = null;
                for (String param : params) {
                    //寻找统计id过程
                    if (param.contains("act=")) {
                        String[] temp = param.split("=");
                        if (temp.length > 1) {
                            actUrl = temp[1];
                        } else {
                            actUrl = "";
                        }
                        //存储其余参数过程
                    } else if (param.contains("=") && actUrl != null) {
                        String[] temp = param.split("=");
                        if (temp.length > 1) {
                            ControlLogStatistics.getInstance().addArg(temp[0], temp[1]);
                        }
                    }
                }
                //成功找到统计id，才能加入统计
                if (actUrl != null) {
                    // The arguments queued by addArg go out with this id; an "act=" with no value
                    // gives an empty id, which is still logged.
                    ControlLogStatistics.getInstance().addLog(actUrl);
                } else {
                    //统计id未找到的异常情况，不做统计，交给默认处理
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            } else if (url.startsWith("http://")) {
                openUrl(url);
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

        // isError is set in onReceivedError, so a page that failed stays behind the error view
        // even when this finish callback follows.
        if (!webView.isError() && !webView.isStopped()) {
            webView.showWebView();
            webView.hideLoading();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // The context must be an Activity for the cast below to succeed.
        if (context != null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webView.setError(true);
            webView.hideLoading();
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    MToast.show(context, R.string.load_timeout);
                    webView.getWebView().stopLoading();
                    webView.showErrorView();
                }
            });
        }
    }

    // 供网页点击中时在当前window打开新的url
    private void openUrl(String url) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    WebShellPage.class.getName(), bundle);
        }
    }

    // 供网页点击中时打开新的window，并可变title
    private void openUrlWithTitle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putString("webview_title", titleName);
        TaskManagerFactory.getTaskManager().navigateTo(context,
                WebShellPage.class.getName(), "WebShellPage", bundle);
    }
}
