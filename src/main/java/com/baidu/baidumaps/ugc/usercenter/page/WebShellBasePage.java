/*
 * Shows a web page inside a map page. It reads the target URL and option flags from the page
 * arguments, adds city, location or phone-info query parameters to the URL, and loads it into a
 * MapWebView surrounded by loading, error and reload views. A one-minute Timer guards each load.
 * Timeout, load errors and HTTP auth requests all end in onLoadTimeout, which switches to the
 * error view on the UI thread, while onPageFinished cancels the timer and reveals the page.
 * Subclasses react to navigation through onPageEvent, and a menu shares the current page or opens
 * it in an external browser.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.SocialShareManager;
import com.baidu.baidumaps.share.util.ShareParams;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.MapWebViewPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WebShellBasePage extends MapWebViewPage implements View.OnClickListener, DownloadListener {

    protected MapWebView webView;
    protected String url;
    protected String pageType;
    private TextView closeButton, reloadButton, titleView;
    private ProgressBar progressBar;
    private TextView loadingText;
    private ImageView errorImage;
    private View menuPanel;
    private TitleBar titleBar;

    private ProgressWebChromeClient chromeClient;
    private PageWebViewClient webViewClient;

    private Timer timeoutTimer;
    private View rootView;
    /**
     * Set on the timer thread when a minute passes without cancelTimeout. startTimeout resets it,
     * and onPageFinished and onLoadTimeout read it.
     */
    private boolean timedOut = false;
    /**
     * Set by onReceivedError and onReceivedHttpAuthRequest and cleared by loadPage and reload.
     * While it is true, onPageFinished keeps the error view and defers the history clear.
     */
    private boolean loadError = false;
    /**
     * Set on each fresh argument load, so the first page that finishes without error clears the
     * web history. After that, back leaves the page once no newer history exists.
     */
    private boolean clearHistoryPending = false;
    private boolean backNavigatesWebView = false;
    private boolean hideRightButton = false;
    private boolean skipPhoneInfo = false;    //不带手机信息
    private boolean injectInfo = false;       //将手机相关信息，通过javascript接口注入到页面中

    /**
     * 页面加载相关的事件
     */
    public enum PageEvent {
        ShouldOverrideUrl,
        PageStarted,
        PageFinished
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.webshell, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When the user navigates back to this page, fields from the first visit are kept and the
        // arguments are not read again, but the views are rebuilt and the URL is reloaded. Without
        // arguments the method returns before any view is set up or any page is loaded.
        if (!isNavigateBack()) {
            Bundle bundle = getPageArguments();
            if (bundle == null) {
                return;
            }
            loadArguments(bundle);
        }
        initViews();
        loadPage();
    }

    /**
     * 销毁MapWebView并从父布局移除根视图
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling first keeps the timer from calling onLoadTimeout against a destroyed web
        // view.
        cancelTimeout();
        if (webView != null) {
            webView.destroy();
        }
        // Detaches the inflated root from its container so it does not stay attached after the
        // page's view is gone.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
    }

    private void loadArguments(Bundle bundle) {
        this.url = bundle.getString("webview_url");
        this.pageType = bundle.getString("WebPagType");
        this.clearHistoryPending = true;
        boolean isFromPromote = bundle.getBoolean("webview_from_promote", false);
        // parseFlags must run before the URL is built, because skipPhoneInfo decides below whether
        // phone info is appended.
        int flags = bundle.getInt("webshell_flag_key");
        parseFlags(flags);

        //当url不包含参数时，加一个问号
        if (url != null && !url.contains("?")) {
            url = url + "?";
        }

        // Promotion pages get a city and a location instead of phone info. Example: a URL that had
        // no query now ends in '?', so no '&' is added and it becomes url +
        // 'c=<city>&loc=(lng,lat)', with both coordinates truncated to int. Without a valid
        // location fix, it ends in '&loc=' with an empty value. A URL that already had parameters
        // gets '&' before 'c='.
        if (isFromPromote) {
            if (url != null) {
                if (!url.endsWith("?")) {
                    url = url + "&";
                }
                url = url + String.format("c=%s", GlobalConfig.getInstance().getLastLocationCityCode());

                if (LocationManager.getInstance().isLocationValid()) {
                    url = url + String.format("&loc=(%s,%s)", (int) LocationManager.getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance().getCurLocation(null).latitude);
                } else {
                    url = url + "&loc=";
                }
            }
        }else{
            // All other pages get the phone-info query string appended unless flag bit 16 is set.
            if(!skipPhoneInfo){
                //追加手机信息参数
                url = url + SysOSAPIv2.getInstance().getPhoneInfoUrl();
            }
        }

        // The timeout starts while arguments are parsed, before the views exist, so the minute
        // also covers view setup. On a back navigation no timer starts here; onPageStarted starts
        // one instead.
        startTimeout();
    }

    private void parseFlags(int flags) {
        // Each option is one bit: 1 makes the left button step back through web history, 4 hides
        // the right menu button, 8 injects device and login info after loading, and 16 leaves
        // phone info out of the URL. Example: flags 9 (1+8) turns on back navigation and injection
        // and keeps both the menu button and phone info.
        this.backNavigatesWebView = (flags & 1) == 1;
        this.hideRightButton = (flags & 4) == 4;
        this.skipPhoneInfo = (flags & 16) == 16;
        this.injectInfo = (flags & 8) == 8;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initViews() {
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);

        closeButton = (TextView) rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        Button mRightBtn;
        // With flag bit 4 set, the right button gets neither a background nor a listener, so it
        // never toggles the menu.
        if (!hideRightButton) {
            mRightBtn = (Button) rootView.findViewById(R.id.title_btn_right);
            mRightBtn.setBackgroundResource(R.drawable.btn_webshell_more);
            mRightBtn.setOnClickListener(this);
        }

        menuPanel = rootView.findViewById(R.id.menu_panel);
        rootView.findViewById(R.id.webshell_share_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.webshell_share_weixin_friend).setOnClickListener(this);
        rootView.findViewById(R.id.webshell_share_weixin_timeline).setOnClickListener(this);
        rootView.findViewById(R.id.webshell_open_browser).setOnClickListener(this);
        // Clicking menu_panel itself also toggles it, so tapping an open panel closes it.
        rootView.findViewById(R.id.menu_panel).setOnClickListener(this);

        webView = (MapWebView) rootView.findViewById(R.id.WebView_webshell);
        attachWebView(webView);
        webViewClient = new PageWebViewClient();
        chromeClient = new ProgressWebChromeClient();

        // 设置缓存
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web database files go to the app-private "database" directory.
        String dbPath = MapSdk.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dbPath);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Focus is requested on each down and up event so the web view holds input focus when
        // touched. Returning false lets the web view still handle the touch itself.
        webView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                        }
                        return false;
                    }
                });
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(webViewClient);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(this);

        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar_webshell);
        loadingText = (TextView) rootView.findViewById(R.id.Text_webshell_loading);
        errorImage = (ImageView) rootView.findViewById(R.id.ImageView_webshell_loaderr);
        reloadButton = (TextView) rootView.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(this);

        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.title);
    }

    private void loadPage() {
        ActionLogger.getInstance().addLog("webtemplate_open");
        // Cleared before loading so that an earlier failure does not keep the error view when this
        // load finishes.
        loadError = false;
        webView.loadUrl(url);
        showLoading();
    }

    private void showLoading() {
        // Shows the spinner and hides the error image and reload button, but leaves the web view's
        // visibility alone. After an error, the web view stays hidden until showWebView runs on a
        // successful finish.
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载...");
        errorImage.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    private void showLoadError() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadingText.setText("页面加载失败,请点击刷新重试");
        loadingText.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    // 停止计时
    private synchronized void cancelTimeout() {
        // Nulling the field after cancel and purge is how startTimeout and onPageStarted see that
        // no timer is running.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    private void startTimeout() {
        // Clearing timedOut lets a reload or a new page display normally after an earlier timeout.
        timedOut = false;
        if (timeoutTimer != null) {
            cancelTimeout();
        }
        timeoutTimer = new Timer();
        // One-shot task that fires after 60,000 ms on the Timer's own thread. That is why
        // onLoadTimeout posts its view work to the UI thread.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
                onLoadTimeout();
            }
        }, 1000 * 60);   // 超时时间一分钟
    }

    private void reload() {
        startTimeout();
        loadError = false;

        // Reloads whatever the web view last navigated to, and falls back to the starting URL when
        // the web view reports none.
        String currentUrl = webView.getUrl();
        if (currentUrl == null || currentUrl.equals("")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(currentUrl);
        }

        showLoading();
    }

    private void stopLoad() {
        this.cancelTimeout();
        // Any exception from stopLoading is ignored, so the indicators below are still hidden.
        try {
            webView.stopLoading();
        } catch (Exception e) {
        }

        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    // 超时和加载异常时都会进入这个方法
    protected void onLoadTimeout() {
        // Shared end point for a timeout, a load error and an HTTP auth request. Loading is
        // stopped only for a timeout. Exceptions are swallowed, so if getActivity returns null
        // because the page is detached, nothing is shown.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (timedOut) {
                        webView.stopLoading();
                    }
                    showLoadError();
                }
            });
        } catch (Exception e) {
        }
    }

    private void closePage() {
        // Stopping first cancels the timer, so no error view is posted after goBack leaves the
        // page.
        stopLoad();
        goBack();
    }

    private void injectLoginInfo() {
        // Nothing is injected unless isLoadedFromPageHost accepts the starting URL together with
        // the current one.
        if (!isLoadedFromPageHost(url, webView.getUrl())) {
            return;
        }
        // Builds a javascript: URL that calls setInfo with a single-quoted JSON string of
        // location, city code, cuid, device and version fields. The bduss slot gets the value from
        // getUidOrEmpty only for a logged-in user. The closing brace is appended after formatting,
        // and loading the URL runs the script in the current page. The three %d slots need integer
        // values from ShareParams.
        String jsfunc = "javascript:setInfo('{\"loc_x\":\"%d\",\"loc_y\":\"%d\",\"c\":\"%d\",\"cuid\":\"%s\",\"os\":\"%s\",\"mb\":\"%s\",\"ov\":\"%s\",\"sv\":\"%s\",\"bduss\":\"%s\"";
        jsfunc = String.format(jsfunc, ShareParams.getLocX(), ShareParams.getLocY(), ShareParams.getCityCode(), SysOSAPIv2.getInstance().getCuid(), ShareParams.getOs(), ShareParams.getMb(), ShareParams.getOv(), ShareParams.getSv(), AccountManager2.getInstance().isLoggedIn() ? AccountManager2.getInstance().getUidOrEmpty() : "");
        jsfunc = jsfunc + "}')";
        webView.loadUrl(jsfunc);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whenever a web view exists. A hidden web view means the error view is
        // showing, so back closes the page. Otherwise back steps through web history and closes
        // the page only when no history is left. Only when there is no web view does the parent
        // page decide.
        boolean handle = true;

        if (webView == null) {
            handle = super.onBackPressed();
        } else if (webView.getVisibility() == View.INVISIBLE || webView.getVisibility() == View.GONE) {
            closePage();
            ActionLogger.getInstance().addLog("webtemplate_close_by_backkey");
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                ActionLogger.getInstance().addLog("webtemplate_backward_by_backkey");
            } else {
                closePage();
                ActionLogger.getInstance().addLog("webtemplate_close_by_backkey");
            }
        }

        return handle;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            // Downloads are handed to an activity that can view the URL. An empty match list, or
            // any exception while parsing or starting the activity, shows the same no-app toast.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> resolveInfos = MapSdk.getAppContext().getPackageManager().queryIntentActivities(intent,
                    0);
            if (resolveInfos == null || resolveInfos.size() == 0) {
                MToast.show(MapSdk.getAppContext(), "没有找到可以下载链接的应用.");
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
            MToast.show(MapSdk.getAppContext(), "没有找到可以下载链接的应用.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageType keys the end time recorded in PerformanceMonitor; a page opened without a
        // "WebPagType" argument records nothing.
        if (pageType != null) {
            PerformanceMonitor.getInstance().addArg("type", "WebPG");
            PerformanceMonitor.getInstance().addEndTime(pageType, System.currentTimeMillis());
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar stays visible with the current value. At 100 the bar hides and,
            // when flag bit 8 is set, injectLoginInfo runs.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                if (injectInfo) {
                    injectLoginInfo();
                }
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The received title goes straight to the title view, without the long-title padding
            // that setTitle applies.
            titleView.setText(title);
            super.onReceivedTitle(view, title);
        }
    }

    final class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The subclass hook is asked first. When it returns true the link is consumed;
            // otherwise the default WebViewClient decision applies.
            return onPageEvent(PageEvent.ShouldOverrideUrl, url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // A page that starts after the previous one finished gets a fresh timer, because
            // onPageFinished cancelled and cleared the old one. A timer still running from
            // argument parsing or from reload is kept.
            if (timeoutTimer == null) {
                startTimeout();
            }

            onPageEvent(PageEvent.PageStarted, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setTitle(webView.getTitle());
            // The timer is cancelled before the checks, so a load that finishes after timing out
            // or failing still stops the clock but keeps the error view.
            cancelTimeout();
            if (!timedOut && !loadError) {
                onPageEvent(PageEvent.PageFinished, url);
                showWebView();
            }

            // The history is cleared once, after the first successful finish that follows argument
            // loading. An error defers the clear to a later successful page.
            if (clearHistoryPending && !loadError) {
                webView.clearHistory();
                clearHistoryPending = false;
            }

            // The close button appears only when there is web history to step back through. With
            // no history, the title gets 5 px padding on every side.
            if (view.canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
                titleView.setPadding(5, 5, 5, 5);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the load as failed and takes the same error path as a timeout, but leaves
            // timedOut false, so onLoadTimeout does not call stopLoading.
            loadError = true;
            onLoadTimeout();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            // An HTTP auth request is treated as a load failure, just like onReceivedError.
            loadError = true;
            onLoadTimeout();
        }
    }

    private void setTitle(String title) {
        // Ignores empty titles and calls made before initViews. Titles longer than 12 characters
        // get 5 px padding, so a 13-character title is padded and a 12-character one is not. The
        // padding is never removed here.
        if (!TextUtils.isEmpty(title) && titleView != null) {
            if (title.length() > 12) {
                titleView.setPadding(5, 5, 5, 5);
            }
            titleView.setText(title);
        }
    }

    /**
     * Hook for subclasses. Only ShouldOverrideUrl reads the return value: true takes the link
     * from the web view.
     */
    protected boolean onPageEvent(PageEvent event, String url) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                this.reload();
                break;
            case R.id.btn_close:
                closePage();
                break;
            // Without flag bit 1, or with no web history, the left button closes the page and logs
            // the close.
            case R.id.title_btn_left:
                // 按标志位决定在WebView内后退还是关闭页面
                if (backNavigatesWebView && webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closePage();
                    ActionLogger.getInstance().addLog("webtemplate_close");
                }
                break;
            // Both the panel itself and the right button flip the menu's visibility.
            case R.id.menu_panel:
            case R.id.title_btn_right:
                toggleMenu();
                break;
            case R.id.webshell_share_weibo:
                // Each menu action first toggles the menu, which hides it when it is open. Sharing
                // needs both array entries, so an empty or unparsable current URL skips the share
                // silently. Index 1 is passed to the share item before index 0.
                toggleMenu();
                String[] titleUrl = getShareTitleAndUrl();
                if (titleUrl[0] != null && titleUrl[1] != null) {
                    SinaShareItem sinaShareItem = new SinaShareItem(titleUrl[1], titleUrl[0]);
                    share(sinaShareItem);
                }
                break;
            case R.id.webshell_share_weixin_friend:
                toggleMenu();
                titleUrl = getShareTitleAndUrl();
                if (titleUrl[0] != null && titleUrl[1] != null) {
                    WeixinUrlShareItem weixinShareItem = new WeixinUrlShareItem(titleUrl[1], titleUrl[1], titleUrl[0]);
                    share(weixinShareItem);
                }
                break;
            case R.id.webshell_share_weixin_timeline:
                toggleMenu();
                titleUrl = getShareTitleAndUrl();
                if (titleUrl[0] != null && titleUrl[1] != null) {
                    TimelineUrlShareItem timelineShareItem = new TimelineUrlShareItem(titleUrl[1], titleUrl[1], titleUrl[0]);
                    share(timelineShareItem);
                }
                break;
            case R.id.webshell_open_browser:
                toggleMenu();
                openInBrowser();
                ActionLogger.getInstance().addLog("webtemplate_jump_out");
                break;
        }
    }

    private void toggleMenu() {
        // GONE opens the menu; VISIBLE or INVISIBLE closes it to GONE.
        if (menuPanel.getVisibility() == View.GONE) {
            menuPanel.setVisibility(View.VISIBLE);
        } else {
            menuPanel.setVisibility(View.GONE);
        }
    }

    private String[] getShareTitleAndUrl() {
        String title;
        // Index 0 holds the cleaned URL and index 1 holds the title, which falls back to a fixed
        // string when the title view is empty. Both entries are null when the current URL is empty
        // or java.net.URL rejects it, as with "about:blank", whose protocol has no handler.
        String[] titleAndUrl = new String[2];
        String curUrl = webView.getUrl();
        if (!TextUtils.isEmpty(curUrl) && isValidUrl(curUrl)) {
            if (titleView != null && !TextUtils.isEmpty(titleView.getText())) {
                title = (String) titleView.getText();
            } else {
                title = "示例地图";
            }
            titleAndUrl[0] = cleanUrl(curUrl);
            titleAndUrl[1] = title;
        } else {
            titleAndUrl[0] = null;
            titleAndUrl[1] = null;
        }
        return titleAndUrl;
    }

    private void openInBrowser() {
        // Opens the web view's current URL, or the starting URL when none is loaded, with
        // ACTION_VIEW. A failure to start the activity is ignored.
        String currentUrl = webView.getUrl();
        Uri uri;
        Intent intent;
        if (currentUrl == null || currentUrl.equals("")) {
            uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            uri = Uri.parse(currentUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }

    }

    private void share(SocialShareItem item) {
        // A new SocialShareManager is created for each share and given the hosting activity.
        SocialShareManager helper = new SocialShareManager();
        helper.shareDirectly(getActivity(), item);
    }

    private boolean isValidUrl(String curUrl) {
        // Valid here only means java.net.URL can parse the string with a known protocol; the URL
        // is not checked for reachability.
        boolean validUrl = false;
        try {
            new URL(curUrl);
            validUrl = true;
        } catch (MalformedURLException e) {
        }
        return validUrl;
    }

    /**
     * 去除分享链接中的手机信息参数
     */
    private String cleanUrl(String url) {
        String oneUrl = url;
        // URLs that contain this fixed prefix keep only the text before the first '&'. For
        // example, the prefix followed by "a=1&b=2" becomes the prefix followed by "a=1".
        if (url.contains("http://maps.example/zt/y2014/gjjdzx/mobile/?")) {
            if (url.contains("&")) {
                oneUrl = url.split("&")[0];
                return oneUrl;
            }
        }
        Uri oneUri = Uri.parse(url);
        // A URL without a query has nothing to strip and is returned unchanged. Otherwise the
        // inherited withoutPhoneInfo rebuilds it from the parsed Uri.
        if (TextUtils.isEmpty(oneUri.getQuery())) {
            return url;
        }
        return withoutPhoneInfo(oneUri).build().toString();
    }

}
