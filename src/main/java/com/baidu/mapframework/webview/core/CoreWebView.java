package com.baidu.mapframework.webview.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.MessageFilter;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map's web view: JavaScript on, URLs go to the URL handlers first, and a message channel
 * (the web SDK) between the page's JS and the app. JS sends a message with
 * prompt("bdwebsdk:" + json); the app answers and sends through BMapWebSDK.receive(json) in the
 * page.
 */
public class CoreWebView extends WebView {

    /** prefix of a JS prompt that carries a web SDK message */
    public static final String WEBSDK_PROMPT = "bdwebsdk:";

    /** invokeEvent of the page's answer to a message the app sent */
    public static final String CALLBACK_EVENT = "__callback__";

    private final List<UrlHandler> urlHandlers = new ArrayList<UrlHandler>();
    private MapWebViewClient coreWebViewClient;
    private final WebSDKController webSDKController = new WebSDKController();

    public CoreWebView(Context context) {
        super(context);
    }

    public CoreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CoreWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the view up; call once before loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        removeJavascriptInterface("searchBoxJavaBridge_");
        setWebViewClient(getCoreWebViewClient());
        setWebChromeClient(new CoreChromeClient());
    }

    public MapWebViewClient getCoreWebViewClient() {
        if (coreWebViewClient == null) {
            coreWebViewClient = new MapWebViewClient(this);
        }
        return coreWebViewClient;
    }

    public void addUrlHandler(UrlHandler handler) {
        if (handler != null && !urlHandlers.contains(handler)) {
            urlHandlers.add(handler);
        }
    }

    public WebSDKController getWebSDKController() {
        return webSDKController;
    }

    /**
     * True when a URL handler took the URL.
     */
    boolean dispatchUrl(String url) {
        if (url == null) {
            return false;
        }
        for (UrlHandler handler : new ArrayList<UrlHandler>(urlHandlers)) {
            if (handler.shouldHandleUrl(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the prompt was a web SDK message or a URL handler answered it.
     */
    boolean dispatchPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith(WEBSDK_PROMPT)) {
            webSDKController.receive(message.substring(WEBSDK_PROMPT.length()));
            if (result != null) {
                result.confirm("");
            }
            return true;
        }
        for (UrlHandler handler : new ArrayList<UrlHandler>(urlHandlers)) {
            if (handler.handlePrompt(url, message, defaultValue, result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A page's own chrome client keeps its callbacks, but prompts reach this view's dispatch
     * first: the client set is wrapped so.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client instanceof CoreChromeClient ? client
                : client == null ? new CoreChromeClient() : new PageChromeClient(client));
    }

    private class CoreChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return dispatchPrompt(url, message, defaultValue, result)
                    || super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * The page's client under this view: its callbacks go on to it, but a prompt goes to this
     * view's dispatch (web SDK messages, URL handlers) first.
     */
    private class PageChromeClient extends CoreChromeClient {
        private final WebChromeClient page;

        PageChromeClient(WebChromeClient page) {
            this.page = page;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return dispatchPrompt(url, message, defaultValue, result)
                    || page.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            page.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            page.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            page.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return page.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return page.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return page.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            page.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return page.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            page.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            page.onHideCustomView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return page.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            page.onCloseWindow(window);
        }
    }

    /**
     * The message channel of this view. Messages from JS go to the handler when the filter lets
     * them in; the handler's answer goes back under the message's callback id. Messages from the
     * app go to JS when the filter lets them out; the page's answer reaches the sender's
     * callback.
     */
    public class WebSDKController {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Map<String, WebSDKMessage.MessageCallback> pending =
                new HashMap<String, WebSDKMessage.MessageCallback>();
        private IWebSDKMessageHandler messageHandler;
        private MessageFilter messageFilter;
        private int nextCallbackId = 1;

        public void setMessageHandler(IWebSDKMessageHandler handler) {
            messageHandler = handler;
        }

        public void setMessageFilter(MessageFilter filter) {
            messageFilter = filter;
        }

        public void sendMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
            if (message == null || (messageFilter != null && !messageFilter.matchesNativeToJs(message))) {
                return;
            }
            if (callback != null) {
                synchronized (pending) {
                    message.callbackId = "na_" + (nextCallbackId++);
                    pending.put(message.callbackId, callback);
                }
            }
            evaluate("BMapWebSDK.receive(" + message.toJson().toString() + ")");
        }

        /**
         * A message text from the page.
         */
        public void receive(String json) {
            final WebSDKMessage message = WebSDKMessage.fromJson(json);
            if (message == null) {
                return;
            }
            if (CALLBACK_EVENT.equals(message.invokeEvent)) {
                WebSDKMessage.MessageCallback callback;
                synchronized (pending) {
                    callback = pending.remove(message.callbackId);
                }
                if (callback != null) {
                    callback.onResult(message.param.optInt("status", WebSDKMessage.FAILED),
                            message.param.optJSONObject("data"));
                }
                return;
            }
            if (messageHandler == null
                    || (messageFilter != null && !messageFilter.matchesJsToNative(message))) {
                return;
            }
            messageHandler.handleMessage(message, new WebSDKMessage.MessageCallback() {
                @Override
                public void onResult(int status, JSONObject data) {
                    if (message.callbackId == null) {
                        return;
                    }
                    JSONObject answer = new JSONObject();
                    try {
                        answer.put("invokeEvent", CALLBACK_EVENT);
                        answer.put("callbackId", message.callbackId);
                        JSONObject param = new JSONObject();
                        param.put("status", status);
                        param.put("data", data != null ? data : new JSONObject());
                        answer.put("param", param);
                    } catch (JSONException e) {
                        return;
                    }
                    evaluate("BMapWebSDK.receive(" + answer.toString() + ")");
                }
            });
        }

        /**
         * Runs the script in the page through a javascript: URL, which the web view
         * percent-decodes first: each '%' goes as %25 so the script's text arrives as it is.
         */
        private void evaluate(final String script) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:window.BMapWebSDK&&" + script.replace("%", "%25") + ";");
                }
            });
        }
    }
}
