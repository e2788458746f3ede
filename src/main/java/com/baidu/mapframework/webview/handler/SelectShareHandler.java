/*
 * Shares through the system chooser. buildShareIntent makes a plain-text ACTION_SEND from the
 * title, the content and a URL, and handleMessage wraps it in a chooser titled with param.title
 * and starts it. The page gets SUCCESS once the chooser starts and FAILED when no activity handles
 * it. DirectShareHandler reuses buildShareIntent.
 */
package com.baidu.mapframework.webview.handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

/**
 * "selectShare": lets the user pick where to share param.title, param.content and param.url (the
 * page's URL when absent).
 */
public class SelectShareHandler implements IWebSDKMessageHandler {

    private final MapWebView webView;

    public SelectShareHandler(MapWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        Intent share = buildShareIntent(message, webView);
        // With no "title" key, the chooser gets a null title.
        Intent chooser = Intent.createChooser(share, message.param.optString("title", null));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            webView.getContext().startActivity(chooser);
            callback.onResult(WebSDKMessage.SUCCESS, null);
        } catch (ActivityNotFoundException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
        }
    }

    /**
     * Package-private so that DirectShareHandler can reuse it. The shared text is the content, a
     * space, then the URL: content "Nice place" with URL "U" gives "Nice place U", and no content
     * gives just "U".
     */
    static Intent buildShareIntent(WebSDKMessage message, MapWebView webView) {
        String title = message.param.optString("title", "");
        String content = message.param.optString("content", "");
        String url = message.param.optString("url", "");
        // The page's own URL is the fallback. When both are empty, the text is only the content.
        if (TextUtils.isEmpty(url) && webView.getUrl() != null) {
            url = webView.getUrl();
        }
        StringBuilder text = new StringBuilder(content);
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(url);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text.toString());
        return share;
    }
}
