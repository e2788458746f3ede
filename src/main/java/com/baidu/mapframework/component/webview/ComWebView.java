package com.baidu.mapframework.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidumaps.base.widget.CustomWebView;
import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.webview.WebViewSdkLoader;
import com.baidu.platform.comapi.DebugPrefs;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import java.net.URLDecoder;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web容器
 */
@SuppressLint("SetJavaScriptEnabled")
public class ComWebView extends CustomWebView {

    /**
     * Action and argument keys of the statistics record that onReceivedError writes when a page
     * other than a bridge URL fails to load.
     */
    public static final String WEBTEMPLETE_ACTION = "com_loadview_error";
    public static final String WEBTEMPLETE_COMID = "src_name";
    private String TAG = "ComWebView";
    public static final String WEBTEMPLETE_CODE = "code";
    public static final String WEBTEMPLETE_DESC = "desc";
    public static final String WEBTEMPLETE_URL = "url";

    /**
     * ComWebView状态，预载入模式，初始状态
     */
    public static final int STATUS_INITIAL = 0x0;
    /**
     * ComWebView状态，预载入模式，执行状态
     */
    public static final int STATUS_SDK_NORMAL_LOADING = 0x1;
    /**
     * ComWebView状态，预创建模式，执行状态
     */
    public static final int STATUS_SDK_PRE_LOADING = 0x2;
    /**
     * ComWebView状态，复用SDK状态下执行状态
     */
    public static final int STATUS_SDK_REUSE_LOADING = 0x3;
    /**
     * ComWebView状态，预创建模式下完成的状态
     */
    public static final int STATUS_SDK_READY = 0x4;
    /**
     * ComWebView状态，分配状态
     */
    public static final int STATUS_ALLOCATED = 0x5;

    /**
     * ComWebView状态，ComWebView在使用
     */
    public static final int STATUS_USING = 0x6;

    private static final String MESSAGE_SEPARATOR = "_MESSAGE_SEPERATOR_";
    private static final String BDSCHEME_PREFIX = "bdscheme://";
    private static final String MESSAGE_SEMAPHORE = "_MESSAGE_SEMAPHORE_";
    private static final String MESSAGE_QUEUE = "_MESSAGE_QUEUE_";

    private static final String KEY_ENTRANCE_PARAM = "entranceParam";
    private static final String KEY_URL = "url";

    /**
     * Public ids that listeners receive from dispatchMessage; mainHandler maps each MSG_JS_* id
     * below to one of these, and onReceivedError sends the page-ready and page-error ids directly.
     */
    public static final int MSG_COMWEBVIEW_CHANGE_PAGE = 0x66;
    public static final int MSG_COMWEBVIEW_WIDGET = 0x67;

    public static final int MSG_COMWEBVIEW_WEB_PAGE_READY = 0x68;

    /**
     * 页面加载中错误
     */
    public static final int MSG_COMWEBVIEW_WEB_PAGE_ERROR = 0x6a;

    public static final int MSG_NEED_REFRESH = 0x69;
    // JS 命令通过 mainHandler 回传的消息 id
    static final int MSG_JS_CALLBACK = 0xC8;
    static final int MSG_JS_CHANGE_PAGE = 0xC9;
    static final int MSG_JS_WIDGET = 0xCA;
    static final int MSG_JS_WEB_PAGE_READY = 0xCB;
    private static final int MSG_RESERVED_204 = 0xCC;
    private static final int MSG_RESERVED_205 = 0xCD;
    private static final int MSG_RESERVED_206 = 0xCE;
    private static final int MSG_RESERVED_207 = 0xCF;
    static final int MSG_JS_NEED_REFRESH = 0xD0;

    private static final String KEY_CONSOLE_LOG = "consoleLog";
    public static final String SCHEME_FILE = "file://";
    private static String webSdkPath = null;
    /**
     * Channel name passed to BMapComBridge.getMessage when the page signals pending messages;
     * starts as KEY_URL and becomes KEY_CONSOLE_LOG when the SDK loader callback runs, for all
     * instances because the field is static.
     */
    private static String messageTarget = KEY_URL;

    /**
     * Lifecycle state read and written by ComWebViewFragment.loadPageByStatus; this class only
     * stores it.
     */
    private int status = STATUS_INITIAL;

    private String comId;

    /**
     * Request data kept by setRequestData until the page reports it is ready, then handed to
     * setData; an empty body means nothing is pushed.
     */
    private String requestBody = "";
    private String requestNiftime = "";
    private String requestStarttime = "";
    public String mComdId = "";
    private String entranceParamJson;
    private String url;
    /**
     * Reset to false by launch and set to true when a funCallReady or webSdkReady message arrives
     * from the page.
     */
    private boolean jsReady = false;

    /**
     * Receivers of dispatchMessage; because this is a set, a listener registered twice gets each
     * message once, and delivery order is not defined.
     */
    private HashSet<ComWebViewListener> listeners = new HashSet<ComWebViewListener>();

    /**
     * Limits loadWebSDK to one injection per launch; launch clears it only when asked to load the
     * SDK.
     */
    private boolean webSdkLoaded = false;
    /**
     * When true, a load error reaches listeners only as MSG_COMWEBVIEW_WEB_PAGE_ERROR, without the
     * page-ready message that otherwise comes first.
     */
    private boolean errorIsNotReady = false;
    private ComWebChromeClient chromeClient;

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getJSReadyStatus() {
        return jsReady;
    }

    int getStatus() {
        return status;
    }

    /**
     * Runs on the main looper, so commands that post results reach listeners and the WebView on
     * the UI thread. MSG_JS_CALLBACK sends its string straight back into the page. The other four
     * handled ids are re-sent to listeners under their public ids with the same JSONObject, and
     * any other id is dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_JS_CALLBACK:
                    String jsonStr = (String) msg.obj;
                    if (jsonStr != null) {
                        notifyJs(jsonStr);
                    }
                    break;
                case MSG_JS_CHANGE_PAGE:
                    JSONObject param = (JSONObject) msg.obj;
                    Message outerMessage = new Message();
                    outerMessage.what = MSG_COMWEBVIEW_CHANGE_PAGE;
                    outerMessage.obj = param;
                    ComWebView.this.dispatchMessage(outerMessage);
                    break;
                case MSG_JS_WIDGET:
                    outerMessage = new Message();
                    outerMessage.what = MSG_COMWEBVIEW_WIDGET;
                    outerMessage.obj = (JSONObject) msg.obj;
                    ComWebView.this.dispatchMessage(outerMessage);
                    break;
                case MSG_JS_WEB_PAGE_READY:
                    param = (JSONObject) msg.obj;
                    outerMessage = new Message();
                    outerMessage.what = MSG_COMWEBVIEW_WEB_PAGE_READY;
                    outerMessage.obj = param;
                    ComWebView.this.dispatchMessage(outerMessage);
                    break;
                case MSG_JS_NEED_REFRESH:
                    param = (JSONObject) msg.obj;
                    outerMessage = new Message();
                    outerMessage.what = MSG_NEED_REFRESH;
                    outerMessage.obj = param;
                    ComWebView.this.dispatchMessage(outerMessage);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Calls BMapComBridge.notify in the page with jsonStr pasted in as source code, so the string
     * must be a valid JavaScript expression, normally a JSON object literal; any exception from
     * loadUrl is ignored.
     */
    private void notifyJs(String jsonStr) {
        try {
            loadUrl("javascript:" + "BMapComBridge.notify(" + jsonStr + ");");
        } catch(Exception e) {

        }
    }

    /**
     * Delivers synchronously on the caller's thread; mainHandler and the WebView client callbacks
     * call it from the main thread.
     */
    private void dispatchMessage(Message msg) {
        for (ComWebViewListener listener : listeners) {
            listener.onComWebViewMessage(msg);
        }
    }

    private ComWebViewClient viewClient;

    /**
     * init installs settings and clients first; the loader callback then switches the static
     * messageTarget to the console channel.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public ComWebView(Context context) {
        super(context);
        init();
        WebViewSdkLoader loader = new WebViewSdkLoader(context);
        loader.setCallback(new WebViewSdkLoader.OnSdkLoadedCallback() {
            @Override
            public void onSdkLoaded() {
                messageTarget = KEY_CONSOLE_LOG;
            }
        });
    }

    /**
     * All settings share one try block, so an exception from any step skips the remaining ones,
     * including installing the chrome and view clients, and is only reported to CrashReporter.
     */
    private void init() {
        chromeClient = new ComWebChromeClient();
        viewClient = new ComWebViewClient();
        WebSettings settings = getSettings();
        try {
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= 11) {
                removeJavascriptInterface("searchBoxJavaBridge_");
            }
            if (DebugPrefs.isDevBuild && Build.VERSION.SDK_INT >= 19) {
                // only for debug
                WebView.setWebContentsDebuggingEnabled(true);
            }
            setWebChromeClient(chromeClient);
            setWebViewClient(viewClient);
            setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Every console message from the page, not only bridge messages, is passed to
     * dispatchMessageQueue; MessageValidator in parseJsMessage decides which ones are treated as
     * commands.
     */
    final class ComWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @SuppressLint({"NewApi"})
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String consoleMsg = consoleMessage.message();
            dispatchMessageQueue(consoleMsg);
            return super.onConsoleMessage(consoleMessage);
        }
    }

    final class ComWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = analyzeProtocol(view, url);
            if (!flag) {
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            boolean flag = analyzeProtocol(view, failingUrl);
            if (!flag) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                UserdataLogStatistics.getInstance().addArg(WEBTEMPLETE_DESC, description);
                UserdataLogStatistics.getInstance().addArg(WEBTEMPLETE_URL, failingUrl);
                UserdataLogStatistics.getInstance().addArg(WEBTEMPLETE_CODE, errorCode);
                UserdataLogStatistics.getInstance().addRecord(WEBTEMPLETE_ACTION);
            }
            Message message = new Message();
            if (!errorIsNotReady) {
                message.what = MSG_COMWEBVIEW_WEB_PAGE_READY;
                dispatchMessage(message);
            }
            message.what = MSG_COMWEBVIEW_WEB_PAGE_ERROR;
            message.arg1 = errorCode;
            dispatchMessage(message);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            requestWebSdkPath();
        }
    }

    private void requestWebSdkPath() {
        if (webSdkPath != null) {
            loadWebSDK();
            return;
        }

        ComRequest request = new DefaultComRequestFactory().newComRequest("websdk", "QUERY");
        ComBaseParams parameters = new ComBaseParams();
        parameters.putBaseParameter("qt", "WebSDKPath");
        request.setParams(parameters);
        ComResponseHandler<?> responseHandler = new ComResponseHandler<Object>() {

            @Override
            public Object handleResponse(ComResponse response) {
                ComResponseEntity responseEntity = response.getResponseEntity();
                ResponseEntityType entityType = responseEntity.getEntityType();
                if (entityType == ResponseEntityType.JSON_STRING) {
                    String contentJson = (String) responseEntity.getEntityContentObject();
                    try {
                        JSONObject content = new JSONObject(contentJson);
                        webSdkPath = SCHEME_FILE + content.getString("result");
                        loadWebSDK();
                    } catch (JSONException e) {
                    }
                }
                return null;
            }
        };
        try {
            // A ComException from the request is only logged, and no SDK is injected for this page
            // load.
            ComponentManager.getComponentManager().request(request, responseHandler);
        } catch (ComException e) {
            LogUtil2.debug(ComWebView.class.getSimpleName(), "exception", e);
        }
    }



    /**
     * Stores data for setData to push once the page reports ready; comId becomes the quoted
     * component name in the fetch call.
     */
    public void setRequestData(String postJson, String NifTime, String startTime, String comId) {
        requestBody = postJson;
        requestNiftime = NifTime;
        requestStarttime = startTime;
        mComdId = comId;
    }

    /**
     * 通过 JS 内核的 fetch 接口把请求数据传给页面
     */
    @Deprecated
    public void setData(String postJson) {
        // postJson, NifTime and startTime go into the script unquoted, so each must already be a
        // JavaScript literal; only the component id is quoted. Example: body {"a":1}, id poi,
        // NifTime 12 and startTime 34 give BMapCom.Kernel.fetch({"a":1},"poi",12,34). With an
        // empty startTime the last argument is left out. The BMapCom&& guard makes the call do
        // nothing when the page has not defined BMapCom.
        if (!TextUtils.isEmpty(postJson)) {

            if (!TextUtils.isEmpty(requestStarttime)) {
                String comName = JSONObject.quote(mComdId);
                loadUrl(String.format("javascript:BMapCom&&BMapCom.Kernel.fetch(%s,%s,%s,%s)",
                        postJson, comName, requestNiftime, requestStarttime));
            } else {
                String comName = JSONObject.quote(mComdId);
                loadUrl(String.format("javascript:BMapCom&&BMapCom.Kernel.fetch(%s,%s,%s)",
                        postJson, comName, requestNiftime));
            }
        }
    }

    /**
     * Resets jsReady, so the new page must report readiness again. Passing true clears
     * webSdkLoaded, which lets the next onPageFinished inject the SDK into the new page; passing
     * false keeps the flag as it is. The entrance parameter is only stored here and is sent later
     * by sendEntranceParam.
     */
    public void launch(String comId, String url, String entranceParam, boolean loadWebSDK) {
        this.comId = comId;
        this.entranceParamJson = entranceParam;
        this.url = url;
        this.jsReady = false;
        if (loadWebSDK) {
            this.webSdkLoaded = false;
        }
        loadUrl(this.url);
    }

    /**
     * Stores a null entrance parameter, replacing any earlier one.
     */
    public void launch(String comId, String url, boolean loadWebSDK) {
        launch(comId, url, null, loadWebSDK);
    }

    public void registerListener(ComWebViewListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(ComWebViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * Example: A_MESSAGE_SEPERATOR_B yields messages A and B, and parseJsMessage skips the empty
     * pieces left by leading or doubled separators. The separator has no regex metacharacters, so
     * split matches it literally.
     */
    private void dispatchMessageQueue(String msgQueue) {
        if (!TextUtils.isEmpty(msgQueue)) {
            if (msgQueue.contains(MESSAGE_SEPARATOR)) {
                String[] jsMsgs = msgQueue.split(MESSAGE_SEPARATOR);
                for (int index = 0; index < jsMsgs.length; index++) {
                    parseJsMessage(jsMsgs[index]);
                }
            } else {
                String jsMsg = msgQueue;
                parseJsMessage(jsMsg);
            }
        }
    }

    /**
     * Readiness is checked by function name even when no command exists for that name. On
     * funCallReady or webSdkReady the stored request body is pushed. A command returned by
     * CommandFactory is given this view and mainHandler, through which it posts its results.
     */
    private void parseJsMessage(String jsMsg) {
        LogUtil2.debug(TAG, "parseJSMessage:" + jsMsg);
        if (!TextUtils.isEmpty(jsMsg) && MessageValidator.isValid(jsMsg)) {
            ComCommand command = CommandFactory.createCommand(comId, ComCommand.parseFunctionName(jsMsg));
            String fun = ComCommand.parseFunctionName(jsMsg);
            if ("funCallReady".equals(fun) || "webSdkReady".equals(fun)) {
                jsReady = true;
                setData(requestBody);
            }
            if (command != null) {
                command.setup(comId, this, jsMsg, mainHandler);
                command.execute();
            }
        }
    }

    public void setErrorIsNotReady(boolean errorIsNotReady) {
        this.errorIsNotReady = errorIsNotReady;
    }

    public boolean analyzeProtocol(WebView webview, String url) {
        boolean flag = false;
        if (url.startsWith(BDSCHEME_PREFIX)) {
            String message = url.replace(BDSCHEME_PREFIX, "");
            flag = true;
            if (message.startsWith(MESSAGE_SEMAPHORE)) {
                webview.loadUrl("javascript:BMapComBridge.getMessage(\"" + messageTarget + "\");");
            } else if (message.startsWith(MESSAGE_QUEUE)) {

                try {
                    String encodedMsg = message.replace(MESSAGE_QUEUE, "");
                    String msgQueue = URLDecoder.decode(encodedMsg, "UTF-8");
                    dispatchMessageQueue(msgQueue);
                } catch (final Exception ex) {
                }
            }
        }
        return flag;
    }

    /**
     * Injects the SDK once per launch, after first passing a logged-in user's session to webLogin.
     * The script loads sdk.js from webSdkPath, then sets BMapCom's webSDKPath to the path with a
     * trailing slash, then loads main.js relative to the page. When main.js loads it notifies
     * webSdkReady, which comes back through the bridge and sets jsReady. The flag is set as soon
     * as the script is queued, so a failed load is not retried within the launch.
     */
    public void loadWebSDK() {
        if (!webSdkLoaded) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().webLogin(MapSdk.getAppContext(), AccountManager2.getInstance().getBdussOrEmpty());
            }
            String sdkBootCode = "var sdkElement=document.createElement('script');sdkElement.src=" + JSONObject.quote(webSdkPath + "/sdk.js") + ";sdkElement.onload=function(){BMapCom.config('webSDKPath', " + JSONObject.quote(webSdkPath + "/") + ");var mainElement=document.createElement('script');mainElement.src='main.js';mainElement.onload=function(){BMapCom.Kernel.notify('webSdkReady');};document.head.appendChild(mainElement);};document.head.appendChild(sdkElement);";
            loadUrl("javascript:" + sdkBootCode);
            webSdkLoaded = true;
        }
    }

    /**
     * A null argument resends the parameter stored by launch or by an earlier call. If the stored
     * string does not parse as a JSON object, an error is logged and nothing reaches the page.
     */
    public void sendEntranceParam(String entranceParam) {
        if (entranceParam != null) {
            entranceParamJson = entranceParam;
        }

        try {
            JSONObject jsonParam = new JSONObject(entranceParamJson);
            sendMessageToJSRuntime(KEY_ENTRANCE_PARAM, jsonParam);
        } catch (Exception e) {
            LogUtil2.error(TAG, "sendEntranceParam parse Exception");
        }
    }

    /**
     * Wraps the message as {"invokeEvent": key, "param": object}, using an empty object for a null
     * param. Example: key entranceParam with {"a":1} runs
     * BMapComBridge.notify({"invokeEvent":"entranceParam","param":{"a":1}}).
     */
    public void sendMessageToJSRuntime(String msgKey, JSONObject msgParam) {
        JSONObject job = new JSONObject();
        if (msgParam == null) {
            msgParam = new JSONObject();
        }

        try {
            job.put("invokeEvent", msgKey);
            job.put("param", msgParam);
        } catch (JSONException e) {
            LogUtil2.debug(ComWebView.class.getSimpleName(), "exception", e);
        }

        String message = job.toString();
        LogUtil2.debug(TAG, "sendMessageToJSRuntime:" + message);
        notifyJs(message);
    }
}
