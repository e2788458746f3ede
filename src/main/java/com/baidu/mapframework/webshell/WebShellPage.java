package com.baidu.mapframework.webshell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidumaps.share.ShareCallbackEvent;
import com.baidu.baidumaps.share.ShareImageTask;
import com.baidu.baidumaps.share.SocialShareManager;
import com.baidu.baidumaps.share.util.ShareParams;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.ugc.mileage.MileageReporter;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.MapWebViewPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.navi.NaviEvent;
import com.baidu.platform.comapi.task.TaskManager2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebShellPage extends MapWebViewPage implements View.OnClickListener,
        DownloadListener {

    /**
     * Bits of the int read from "webshell_flag_key" and decoded by parseFlags. This one lets the
     * title bar's left button step back through web history instead of closing the page.
     */
    public static final int FLAG_BACK_IN_WEBVIEW = 0x1;
    /**
     * Each flag is a distinct power of two, so flags combine with OR and are tested separately
     * with a mask.
     */
    public static final int FLAG_HIDE_TITLE_BAR = 0x1 << 1;
    public static final int FLAG_HIDE_MORE = 0x1 << 2;
    public static final int FLAG_SEND_INFO = 0x1 << 3;
    public static final int FLAG_NO_LOCATION_PARAMS = 0x1 << 4;

    /**
     * Combined mask 0x1 | 0x4 = 5, giving in-page back navigation with the more button hidden.
     */
    public static final int FLAG_BACK_AND_HIDE_MORE = FLAG_BACK_IN_WEBVIEW
            | FLAG_HIDE_MORE;

    /**
     * Combined mask 0x4 | 0x8 = 12, hiding the more button and calling setInfo once the page
     * finishes loading.
     */
    public static final int FLAG_HIDE_MORE_AND_SEND_INFO = FLAG_HIDE_MORE
            | FLAG_SEND_INFO;

    /**
     * Map key under which the decoded JSON text of an openSharePrompt link is passed to the prompt
     * handler.
     */
    public static final String JSON_KEY = "json";

    /**
     * Passed with the login activity so its result can be matched to this request.
     */
    private static final int LOGIN_REQUEST_CODE = 99;

    private static final int LOCATION_CHANGE_THRESHOLD = 10;

    /**
     * A share URL containing any of these three fragments gets the sharecallbackflag parameter
     * appended in buildShareUrl.
     */
    private static final String OPN_DOMAIN = "opn.example";
    private static final String ZT_DOMAIN = "zt.example";
    private static final String ZT_PATH = "map.example/zt";

    /**
     * Initial URL. After readArguments it carries the appended query parameters, and it is the
     * fallback for reload and openInBrowser when the WebView reports no URL of its own.
     */
    protected String webUrl;

    /**
     * Key for the PerformanceMonitor end time recorded in onResume. When it is null, nothing is
     * recorded.
     */
    protected String pageType;

    /**
     * timedOut is written by the timer task on the Timer thread and cleared by startTimeout and by
     * ordinary link navigation. loadFailed is set by the error callbacks. onPageFinished reads
     * both to decide whether the content is shown.
     */
    private boolean timedOut = false;
    private boolean loadFailed = false;
    /**
     * True after arguments are read. It stays true until the first load that finishes without
     * error clears the WebView history.
     */
    private boolean needsHistoryClear = false;
    /**
     * The four fields below are set only by parseFlags.
     */
    private boolean backInWebView = false;
    private boolean hideMoreButton = false;
    private boolean hideTitleBar = false;
    private boolean noLocationParams = false;
    private boolean sendInfoOnLoad = false;
    private ProgressBar progressBar;
    private TextView loadingText;
    private ImageView loadErrorImage;
    private TextView reloadButton;

    private View rootView;

    private TitleBar titleBar;
    private TextView titleText;
    private TextView closeButton;

    private View menuPanel;

    /**
     * 60 000 ms before a load that has not finished is treated as failed.
     */
    private static final int PAGE_TIMEOUT_MS = 1000 * 60;

    private static final int MAX_RETRY_COUNT = 6;

    /**
     * Non-null only while a timeout is pending. onPageStarted uses the null case to decide whether
     * to schedule one.
     */
    private Timer timeoutTimer;

    public MapWebView webView2;

    private WebViewHandler viewHandler;

    private WebChromeHandler chromeHandler;

    private JsContext jsBridge;

    private ShareTools shareTools;

    private String fromSource;

    private View extraLayout;

    private ImageView shopBadge;

    private TextView shopText;

    /**
     * Coordinates last pushed to the page. Both start at 0, so the first fix that differs from 0
     * by more than 10 in either coordinate is pushed.
     */
    private double lastLongitude;
    private double lastLatitude;

    /**
     * Points at which handleWebEvent lets a subclass observe or intercept navigation.
     */
    static public enum WebShellEvent {
        ShouldOverrideUrl, PageStarted, PageFinished
    }

    LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            // Either coordinate must differ from the last pushed value by more than 10. Smaller
            // moves are ignored, and the stored values are not updated for them.
            if (Math.abs(lastLatitude - locData.latitude) > 10
                    || Math.abs(lastLongitude - locData.longitude) > 10) {
                lastLongitude = locData.longitude;
                lastLatitude = locData.latitude;
                if (locData != null && webView2 != null) {

                    // new BigDecimal(double) keeps the exact binary value, and setScale(6,
                    // HALF_DOWN) cuts it to six decimals. For example, 116.4 becomes "116.400000".
                    BigDecimal bd = new BigDecimal(locData.longitude);
                    String bd_str = bd.setScale(6, BigDecimal.ROUND_HALF_DOWN)
                            .toString();
                    BigDecimal bd1 = new BigDecimal(locData.latitude);
                    String bd_str1 = bd1.setScale(6, BigDecimal.ROUND_HALF_DOWN)
                            .toString();
                    // Produces, for example,
                    // javascript:onLocationChange({x:116.400000,y:39.900000}). Longitude is sent
                    // as x and latitude as y.
                    String jsfunc = "javascript:onLocationChange({x:" + bd_str
                            + ",y:" + bd_str1 + "})";
                    webView2.loadUrl(jsfunc);
                }
            }
        }

        @Override
        public LocationChangeListener.CoordType onGetCoordType() {
            // Asks the location manager to deliver BD09 coordinates to this listener.
            return LocationChangeListener.CoordType.CoordType_BD09;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching. The root is kept for view lookups and is removed from its
        // parent in onDestroyView.
        rootView = inflater.inflate(R.layout.webshell, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {

        // Lets the onEventMainThread methods receive NaviEvent and ShareCallbackEvent. It is
        // paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);

        jsBridge = new JsContext(this);
        jsBridge.initHandlers();

        // When returning to this page, arguments are not read again. initViews and loadPage reuse
        // the field values already held.
        if (!isNavigateBack()) {
            Bundle bundle = getPageArguments();
            // With no arguments, the method returns before any views are wired or any page is
            // loaded. onBackPressed, onResume and onPause check webView2 for null because of this.
            if (bundle == null) {
                return;
            }
            // Must run before initViews, because hideTitleBar, hideMoreButton and fromSource
            // decide how the views are set up.
            readArguments(bundle);
        }
        initViews();
        loadPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending timer is cancelled first, so its task cannot post error UI after the views
        // are torn down.
        cancelTimeout();
        EventBus.getDefault().unregister(WebShellPage.this);
        jsBridge.destroy();
        LocationManager.getInstance().removeLocationChangeLister(
                locationListener);
        if (webView2 != null) {
            webView2.destroy();
        }

        // Detaches the root view from its parent container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
    }

    /**
     * On a car-navigation event, the event's data goes to the page's refreshIntegral function as
     * the success value.
     */
    private void onEventMainThread(NaviEvent event) {
        if (event.type == NaviEvent.EventType.CAR_NAVI) {
            notifyIntegralRefresh(event.data);
        }
    }

    private void readArguments(Bundle bundle) {
        webUrl = bundle.getString("webview_url");
        pageType = bundle.getString("WebPagType");

        needsHistoryClear = true;
        boolean isFromPromote = bundle.getBoolean(
                "webview_from_promote", false);
        int flags = bundle.getInt("webshell_flag_key");
        // Flags are decoded first, because noLocationParams gates the location branch below.
        parseFlags(flags);
        // Guarantees a '?' so the later parameters can be appended with '&' or directly after it.
        if (webUrl != null && !webUrl.contains("?")) {
            webUrl = webUrl + "?";
        }
        if (isFromPromote) {
            if (webUrl != null) {
                // A URL that already had a query gets '&' before "c=". A URL that ends in the '?'
                // just added does not.
                if (!webUrl.endsWith("?")) {
                    webUrl = webUrl + "&";
                }
                webUrl = webUrl
                        + String.format(
                                "c=%s",
                                GlobalConfig.getInstance()
                                        .getLastLocationCityCode());
                // Coordinates are cast to int, dropping the fractional part. For example, 116.9
                // becomes 116.
                if (LocationManager.getInstance().isLocationValid()) {
                    webUrl = webUrl
                            + String.format(
                                    "&loc=(%s,%s)",
                                    (int) LocationManager.getInstance()
                                            .getCurLocation(null).longitude,
                                    (int) LocationManager.getInstance()
                                            .getCurLocation(null).latitude);
                } else {
                    // Without a valid fix the loc parameter is still sent, with an empty value.
                    webUrl = webUrl + "&loc=";
                }
            }
        } else if (!noLocationParams) {
            if (LocationManager.getInstance().isLocationValid()) {
                webUrl = webUrl
                        + String.format(
                                "&loc=(%s,%s)",
                                (int) LocationManager.getInstance()
                                        .getCurLocation(null).longitude,
                                (int) LocationManager.getInstance()
                                        .getCurLocation(null).latitude);
            } else {
                webUrl = webUrl + "&loc=";

            }

            // The phone-info string is appended exactly as returned. This branch never adds the
            // city code parameter.
            webUrl = webUrl + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        }
        // The first load's timeout starts here, before loadPage runs. onPageStarted then sees a
        // timer already pending and does not start another.
        startTimeout();

        // Defaults to "" when absent. initViews only compares it against the contribution source.
        fromSource = bundle.getString("webview_from", "");
    }

    private void parseFlags(int flags) {
        // Each flag is tested with mask equality. For example, flags = 5 sets backInWebView and
        // hideMoreButton and leaves the other three false.
        backInWebView = ((flags & FLAG_BACK_IN_WEBVIEW) == FLAG_BACK_IN_WEBVIEW);
        hideMoreButton = ((flags & FLAG_HIDE_MORE) == FLAG_HIDE_MORE);
        hideTitleBar = ((flags & FLAG_HIDE_TITLE_BAR) == FLAG_HIDE_TITLE_BAR);
        noLocationParams = ((flags & FLAG_NO_LOCATION_PARAMS) == FLAG_NO_LOCATION_PARAMS);
        sendInfoOnLoad = ((flags & FLAG_SEND_INFO) == FLAG_SEND_INFO);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initViews() {
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        // GONE removes the title bar from layout. adjustHeight and resetLayoutHeight then read a
        // zero title height.
        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        }


        closeButton = (TextView) rootView.findViewById(R.id.btn_close);

        Button mRightBtn = (Button) rootView.findViewById(R.id.title_btn_right);
        closeButton.setOnClickListener(this);
        // When the more button is hidden, the right button keeps its layout background and gets no
        // click listener, so the share menu cannot be opened.
        if (!hideMoreButton) {
            mRightBtn
                    .setBackgroundResource(R.drawable.btn_webshell_more);
            mRightBtn.setOnClickListener(this);
        }

        menuPanel = rootView.findViewById(R.id.menu_panel);
        rootView.findViewById(R.id.webshell_share_weibo).setOnClickListener(
                this);
        rootView.findViewById(R.id.webshell_share_weixin_friend)
                .setOnClickListener(this);
        rootView.findViewById(R.id.webshell_share_weixin_timeline)
                .setOnClickListener(this);
        rootView.findViewById(R.id.webshell_open_browser).setOnClickListener(
                this);

        // Tapping the menu panel's background toggles it closed again.
        rootView.findViewById(R.id.menu_panel).setOnClickListener(this);

        webView2 = (MapWebView) rootView.findViewById(R.id.WebView_webshell);
        // Hands the WebView to the MapWebViewPage base class.
        attachWebView(webView2);

        viewHandler = new WebViewHandler();
        chromeHandler = new WebChromeHandler();

        // Form data, DOM storage, a database in the app-private "database" directory, and the
        // application cache are all enabled before any URL is loaded.
        webView2.getSettings().setSaveFormData(true);

        // 启用数据库
        webView2.getSettings().setDomStorageEnabled(true);
        webView2.getSettings().setDatabaseEnabled(true);
        String dir = MapSdk.getAppContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();

        webView2.getSettings().setDatabasePath(dir);
        webView2.getSettings().setAppCacheEnabled(true);
        webView2.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Requests focus on touch down and up so that fields in the page can receive keyboard
        // input. Returning false leaves the touch for the WebView to handle as usual.
        webView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                default:
                    break;
                }

                return false;
            }
        });

        webView2.setFocusable(true);
        webView2.setFocusableInTouchMode(true);
        webView2.setWebViewClient(viewHandler);
        webView2.requestFocusFromTouch();
        webView2.requestFocus();
        webView2.setVisibility(WebView.VISIBLE);
        webView2.setWebChromeClient(chromeHandler);
        webView2.setDownloadListener(this);
        // WebView timers are process-wide. They are resumed here and again in onResume, so pages
        // keep their JavaScript timers running.
        webView2.resumeTimers();

        progressBar = (ProgressBar) rootView
                .findViewById(R.id.ProgressBar_webshell);
        loadingText = (TextView) rootView
                .findViewById(R.id.Text_webshell_loading);
        loadErrorImage = (ImageView) rootView
                .findViewById(R.id.ImageView_webshell_loaderr);

        reloadButton = (TextView) rootView.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(this);
        rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(R.id.title);
        extraLayout = rootView.findViewById(R.id.extra_layout);
        shopBadge = (ImageView) rootView.findViewById(R.id.bgc_point);
        shopText = (TextView) rootView.findViewById(R.id.bgc_text);

        // Only pages opened from the contribution source replace the right button's background and
        // show the extra merchant-entry layout. The red badge mirrors the RedPointManager flag.
        if (!TextUtils.isEmpty(fromSource)
                && "webview_from_mycontribution"
                        .equals(fromSource)) {
            mRightBtn.setBackgroundDrawable(null);
            extraLayout.setVisibility(View.VISIBLE);
            extraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking logs the event, opens the merchant page and clears the red-point
                    // flag. The badge view itself is not hidden here.
                    openMerchantEntry();
                    RedPointManager.getInstance().setMyContributionRed(false);
                }
            });
            shopText.setText("商户入驻");
            if (RedPointManager.getInstance().isMyContributionRed()) {
                shopBadge.setVisibility(View.VISIBLE);
            } else {
                shopBadge.setVisibility(View.GONE);
            }

        } else {
            extraLayout.setVisibility(View.GONE);
        }

    }

    private void openMerchantEntry() {
        // 商家入驻入口点击 log
        ControlLogStatistics.getInstance().addLog("ContributePG.shopEnter");
        ComponentRouter.getInstance().jumpLbcPage();
    }

    private void startLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        // Starts the login activity with LOGIN_REQUEST_CODE so the result can be recognized.
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Starts the first load. loadFailed is reset here, while timedOut was already reset by the
     * startTimeout call in readArguments.
     */
    private void loadPage() {
        // 打开 webShell log
        ActionLogger.getInstance().log("webtemplate_open");
        loadFailed = false;
        webView2.loadUrl(webUrl);
        showLoading();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载...");
        loadErrorImage.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * Shows the error state and hides the WebView. onBackPressed treats a hidden WebView as a
     * reason to close the page rather than step back in history.
     */
    private void showLoadError() {
        webView2.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadingText.setText("页面加载失败,请点击刷新重试");
        loadingText.setVisibility(View.VISIBLE);
        loadErrorImage.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * The only place after initViews that makes the WebView visible again after an error.
     * onPageFinished calls it for loads that succeed.
     */
    private void showWebView() {
        webView2.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        loadErrorImage.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * Cancel, purge and null the timer so that the next startTimeout or onPageStarted sees no
     * pending timeout. It is synchronized on the page instance.
     */
    private synchronized void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    /**
     * Each call replaces any earlier timer. After PAGE_TIMEOUT_MS the task runs on the Timer's own
     * thread, sets timedOut and hands the UI work to onLoadTimeout.
     */
    private void startTimeout() {
        timedOut = false;
        if (timeoutTimer != null) {
            cancelTimeout();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
                onLoadTimeout();
            }
        }, PAGE_TIMEOUT_MS);
    }

    /**
     * Reloads the WebView's current URL when it has one. Otherwise it loads webUrl, for example
     * when the first load failed before any URL was committed.
     */
    private void reload() {
        startTimeout();
        loadFailed = false;
        String url = webView2.getUrl();
        if (url == null || url.equals("")) {
            webView2.loadUrl(webUrl);
        } else {
            webView2.loadUrl(url);
        }
        showLoading();
    }

    /**
     * Any exception from stopLoading is swallowed, so the loading views are always hidden
     * afterwards.
     */
    private void stopLoad() {
        cancelTimeout();
        try {
            webView2.stopLoading();
        } catch (Exception e) {
        }
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        loadErrorImage.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * Reached both from the timer, with timedOut true, and from the error callbacks, where
     * timedOut may be false. Only the timer path stops loading. If the page is detached,
     * getActivity() returns null, the resulting exception is caught, and nothing is shown.
     */
    protected void onLoadTimeout() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (timedOut) {
                        webView2.stopLoading();
                    }
                    showLoadError();
                }
            });
        } catch (Exception e) {
        }
    }

    private void stopAndGoBack() {
        stopLoad();
        goBack();
    }

    /**
     * The first three placeholders are %d, so getLocX, getLocY and getCityCode must return integer
     * types. Otherwise String.format throws. The login token is sent only while logged in, and ""
     * otherwise.
     */
    private void callSetInfo() {
        String jsfunc = "javascript:setInfo('{"
                + "\"loc_x\":\"%d\",\"loc_y\":\"%d\",\"c\":\"%d\","
                + "\"cuid\":\"%s\",\"os\":\"%s\",\"mb\":\"%s\",\"ov\":\"%s\",\"sv\":\"%s\","
                + "\"bduss\":\"%s\"";

        jsfunc = String.format(jsfunc, ShareParams.getLocX(),
                ShareParams.getLocY(), ShareParams.getCityCode(), SysOSAPIv2
                        .getInstance().getCuid(), ShareParams.getOs(),
                ShareParams.getMb(), ShareParams.getOv(), ShareParams.getSv(),
                AccountManager2.getInstance().isLoggedIn() ? AccountManager2
                        .getInstance().getBdussOrEmpty() : "");
        // The closing brace and parenthesis are added after formatting, completing a call like
        // setInfo('{"loc_x":"...",...,"bduss":""}').
        jsfunc += "}')";
        webView2.loadUrl(jsfunc);
    }

    /**
     * Same device fields as setInfo, but the last field is the success value from the navigation
     * event, sent to the page's refreshIntegral function.
     */
    private void notifyIntegralRefresh(int success) {
        String jsfunc = "javascript:refreshIntegral('{"
                + "\"loc_x\":\"%d\",\"loc_y\":\"%d\",\"c\":\"%d\","
                + "\"cuid\":\"%s\",\"os\":\"%s\",\"mb\":\"%s\",\"ov\":\"%s\",\"sv\":\"%s\","
                + "\"success\":\"%d\"";

        jsfunc = String.format(jsfunc, ShareParams.getLocX(),
                ShareParams.getLocY(), ShareParams.getCityCode(), SysOSAPIv2
                        .getInstance().getCuid(), ShareParams.getOs(),
                ShareParams.getMb(), ShareParams.getOv(), ShareParams.getSv(),
                success);
        jsfunc += "}')";
        webView2.loadUrl(jsfunc);
    }

    /**
     * Handles "relayout...?height=N" links by resizing the WebView. Example: height=500 at density
     * 2.0 gives 1000 px. With a 150 px title bar on a 1920 px screen, 1000 + 150 < 1920, so the
     * height is raised to 1770. Densities below 1 count as 1, so the WebView is never shorter than
     * the screen minus the title bar.
     */
    private void adjustHeight(String url) {
        if (rootView != null) {
            int p = url.indexOf("?");
            if (p >= 0) {
                p++;

                String[] strList = url.substring(p).split("&");
                for (String pair : strList) {
                    // Only pairs with exactly one '=' and the key "height" count. Each such pair
                    // in the query is applied in turn.
                    String[] kv = pair.split("=");
                    if (kv.length == 2 && "height".equals(kv[0])) {
                        try {
                            int screenHeight = getActivity().getWindowManager()
                                    .getDefaultDisplay().getHeight();

                            int marginHeight = titleBar.getHeight();
                            int height = Integer.parseInt(kv[1]);
                            ViewGroup.LayoutParams lp = webView2
                                    .getLayoutParams();
                            lp.height = (int) Math
                                    .ceil(height
                                            * (SysOSAPIv2.getInstance()
                                                    .getDensity() < 1.0f ? 1.0f
                                                    : SysOSAPIv2.getInstance()
                                                            .getDensity()));

                            if (lp.height + marginHeight < screenHeight) {
                                lp.height = screenHeight - marginHeight;
                            }

                            webView2.setLayoutParams(lp);
                        } catch (Exception e) {
                            resetLayoutHeight();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes the WebView to the root height minus the title bar, at full width.
     */
    private void resetLayoutHeight() {
        ViewGroup.LayoutParams lp = webView2.getLayoutParams();
        lp.height = rootView.getHeight() - titleBar.getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        webView2.setLayoutParams(lp);
        // after set layout height, you may find that the webview is scrolled to
        // the bottom.
        webView2.scrollTo(0, 0);
    }

    /**
     * Resets the task manager's page stack using a record of MapsActivity and the given target
     * name.
     */
    public void resetStack(String targetName) {
        HistoryRecord hRecord = new HistoryRecord(
                MapsActivity.class.getName(), targetName);

        TaskManagerFactory.getTaskManager().resetStackStatus(hRecord);
    }

    /**
     * With the WebView hidden, which means the error view is showing, or with no web history, the
     * page closes. Otherwise the WebView steps back one entry. It always consumes the key once the
     * WebView exists.
     */
    @Override
    public boolean onBackPressed() {

        if (webView2 == null) {
            return super.onBackPressed();
        } else {
            if (webView2.getVisibility() == View.INVISIBLE || webView2.getVisibility() == View.GONE) {
                stopAndGoBack();
                ActionLogger.getInstance().log(
                        "webtemplate_close_by_backkey");
            } else {
                if (webView2.canGoBack()) {

                    try {
                        // If goBack throws NullPointerException, the page closes instead.
                        webView2.goBack();
                    } catch (NullPointerException e) {
                        stopAndGoBack();
                        return true;
                    }
                    //返回上级页面 log
                    ActionLogger.getInstance().log(
                            "webtemplate_backward_by_backkey");
                } else {
                    stopAndGoBack();
                    ActionLogger.getInstance()
                            .log("webtemplate_close_by_backkey");
                }
            }
            return true;
        }
    }

    /**
     * Downloads are not handled in the WebView. The URL is handed to any activity that can view
     * it, and a toast is shown when none resolves or the start fails.
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri return_url = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, return_url);
            PackageManager pckMan = MapSdk.getAppContext().getPackageManager();
            List<ResolveInfo> infos = pckMan.queryIntentActivities(intent, 0);

            if (infos == null || infos.size() == 0) {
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
        // Records the page-end time for pageType under the "WebPG" type.
        if (pageType != null) {
            PerformanceMonitor.getInstance().addArg("type", "WebPG");
            PerformanceMonitor.getInstance().addEndTime(pageType,
                    System.currentTimeMillis());
        }

        if (webView2 != null) {
            webView2.onResume();
            webView2.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView2 != null) {
            webView2.onPause();
        }
    }

    /**
     * Empty titles are ignored. A title longer than 12 characters sets 5 px padding, which later
     * shorter titles do not undo.
     */
    private void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && titleText != null) {
            if (title.length() > 12) {
                titleText.setPadding(5, 5, 5, 5);
            }
            titleText.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
        case R.id.btn_close:
            stopAndGoBack();
            break;
        case R.id.title_btn_left:

            // Title-bar back steps through web history only when FLAG_BACK_IN_WEBVIEW was set and
            // history exists. Otherwise it closes the page.
            if (backInWebView && webView2 != null && webView2.canGoBack()) {
                webView2.goBack();
            } else {
                stopAndGoBack();
                ActionLogger.getInstance().log("webtemplate_close");
            }
            break;

        case R.id.title_btn_right:
            toggleMenu();
            break;

        case R.id.btn_reload:
            reload();
            break;

        case R.id.menu_panel:
            toggleMenu();
            break;

        // Each share action first closes the menu, because share items are only reachable while it
        // is open. Index 0 of the array is the share URL and index 1 is the title, so the item is
        // built as (title, url).
        case R.id.webshell_share_weibo: {
            toggleMenu();
            String[] titleAndUrl = getShareTitleAndUrl();
            if (titleAndUrl[0] == null || titleAndUrl[1] == null) {
                return;
            }

            SinaShareItem sinaShareItem = new SinaShareItem(titleAndUrl[1],
                    titleAndUrl[0]);
            shareItem(sinaShareItem);
            // Statistics are logged only when buildShareUrl added sharecallbackflag to the URL.
            if (titleAndUrl[0].contains("sharecallbackflag")) {
                ControlLogStatistics.getInstance().addArg("type", "Weibo");
                ControlLogStatistics.getInstance()
                        .addLog("ShareToPlatform");
            }
        }
            break;

        case R.id.webshell_share_weixin_friend: {
            toggleMenu();
            String[] titleAndUrl = getShareTitleAndUrl();
            if (titleAndUrl[0] == null || titleAndUrl[1] == null) {
                return;
            }

            // The title is passed as both the first and second arguments, followed by the URL.
            WeixinUrlShareItem weixinShareItem = new WeixinUrlShareItem(
                    titleAndUrl[1], titleAndUrl[1], titleAndUrl[0]);

            shareItem(weixinShareItem);
            if (titleAndUrl[0].contains("sharecallbackflag")) {
                ControlLogStatistics.getInstance().addArg("type",
                        "WXSceneSession");
                ControlLogStatistics.getInstance()
                        .addLog("ShareToPlatform");
            }
        }
            break;

        case R.id.webshell_share_weixin_timeline: {
            toggleMenu();
            String[] titleAndUrl = getShareTitleAndUrl();
            if (titleAndUrl[0] == null || titleAndUrl[1] == null) {
                return;
            }

            TimelineUrlShareItem timelineShareItem = new TimelineUrlShareItem(
                    titleAndUrl[1], titleAndUrl[1], titleAndUrl[0]);

            shareItem(timelineShareItem);
            if (titleAndUrl[0].contains("sharecallbackflag")) {
                ControlLogStatistics.getInstance().addArg("type",
                        "WXSceneTimeline");
                ControlLogStatistics.getInstance()
                        .addLog("ShareToPlatform");
            }
        }
            break;

        case R.id.webshell_open_browser: {
            toggleMenu();
            openInBrowser();
            //外部浏览器打开
            ActionLogger.getInstance().log(
                    "webtemplate_jump_out");
        }
            break;
        default:
            break;

        }
    }

    /**
     * Flips the menu panel between VISIBLE and GONE. Any state other than GONE counts as open.
     */
    private void toggleMenu() {
        if (menuPanel.getVisibility() == View.GONE) {
            menuPanel.setVisibility(View.VISIBLE);
        } else {
            menuPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Returns {share URL, title}. Both are null when the WebView has no URL or java.net.URL
     * rejects it. The title falls back to a default string when the title view is empty.
     */
    private String[] getShareTitleAndUrl() {
        String[] titleAndUrl = new String[2];

        String url = webView2.getUrl();

        if (TextUtils.isEmpty(url) || !isValidUrl(url)) {
            titleAndUrl[0] = null;
            titleAndUrl[1] = null;
        } else {

            String title = "示例应用";
            if (titleText != null && !TextUtils.isEmpty(titleText.getText())) {
                title = titleText.getText().toString();
            }
            titleAndUrl[0] = buildShareUrl(url);
            titleAndUrl[1] = title;
        }
        return titleAndUrl;
    }

    /**
     * Opens the current URL, or webUrl when there is none, in an external viewer. Failures to
     * start are ignored.
     */
    private void openInBrowser() {
        String url = webView2.getUrl();
        if (url == null || url.equals("")) {
            Uri return_url = Uri.parse(webUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, return_url);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            Uri return_url = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, return_url);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A new SocialShareManager is created for each share.
     */
    private void shareItem(SocialShareItem item) {
        SocialShareManager helper = new SocialShareManager();
        helper.shareDirectly(getActivity(), item);
    }

    private boolean isValidUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
        }
        return false;
    }

    /**
     * One fixed campaign path keeps only the text before the first '&' and then adds the flag. For
     * example, ".../mobile/?a=1&b=2" becomes ".../mobile/?a=1&sharecallbackflag=yunYingActivity".
     * Other URLs without a query are returned unchanged. URLs with a query are rebuilt from the
     * builder that withoutPhoneInfo returns.
     */
    private String buildShareUrl(String url) {
        if (url.contains("http://map.example/zt/y2014/gjjdzx/mobile/?") &&
                url.contains("&")) {
            url = url.split("&")[0] + "&" + "sharecallbackflag" + "="
                    + "yunYingActivity";
            return url;
        } else {
            Uri uri = Uri.parse(url);
            String queryString = uri.getQuery();
            if (TextUtils.isEmpty(queryString)) {
                return url;
            }

            Uri.Builder builder = withoutPhoneInfo(uri);
            // Only URLs matching the three domain fragments get the callback flag. The share
            // handlers later test for this flag to decide on logging.
            if (url.contains(OPN_DOMAIN) || url.contains(ZT_DOMAIN)
                    || url.contains(ZT_PATH)) {
                builder.appendQueryParameter("sharecallbackflag", "yunYingActivity");
            }
            return builder.build().toString();
        }
    }

    /**
     * @param event
     * @param param
     * @return true for abort the default behavior
     */
    protected boolean handleWebEvent(WebShellEvent event, String param) {
        // The base class never aborts. Only the ShouldOverrideUrl call site reads the result, and
        // the PageStarted and PageFinished calls ignore it.
        return false;
    }

    /**
     * Shows load progress and takes the page title from the WebView's chrome callbacks.
     */
    class WebChromeHandler extends WebChromeClient {

        @Override
        public void onProgressChanged(android.webkit.WebView view,
                int newProgress) {
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                // At 100 %, setInfo is sent only if FLAG_SEND_INFO was given and
                // isLoadedFromPageHost accepts the current URL against webUrl.
                if (sendInfoOnLoad && isLoadedFromPageHost(webUrl, view.getUrl())) {
                    callSetInfo();
                }
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            // The title is set directly, without setTitle's empty check and padding rule.
            titleText.setText(title);
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * Routes navigation. Custom schemes become native actions, and timeout and error callbacks
     * drive the loading views.
     */
    final class WebViewHandler extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view, String url) {

            // Returning true stops the WebView from loading the URL. Only a null URL and ordinary
            // links return the default result from WebViewClient.
            boolean ret = true;

            if (url == null) {
                return false;
            }
            if (handleWebEvent(WebShellEvent.ShouldOverrideUrl, url)) {
                return true;
            }
            if (url.startsWith("bdapi://goback")) {
                // 返回
                goBack();
            } else if (url.startsWith("bdapi://happiness_share")) {

				/* 在webview中对当前点赞截图开启分享 */
                String title;
                String msg;
                String surl;
                JSONObject json = null;
                try {
                    // The JSON is the percent-decoded text after the first '='. Invalid JSON, or a
                    // missing "msg" or "url" key, makes getString throw JSONException, and the
                    // link is consumed without sharing. An empty title becomes the happiness
                    // string.
                    json = new JSONObject(Uri.decode(url.substring(url
                            .indexOf('=') + 1)));
                    title = json.getString("title");
                    if (title == null || "".equals(title)) {
                        title = getString(R.string.happiness);
                    }
                    msg = json.getString("msg");
                    surl = json.getString("url");
                } catch (JSONException e) {
                    return ret;
                }
                ActionLogger.getInstance().log("happy_share");
                // The screenshot comes from the WebView's drawing cache. A copy is passed to the
                // task because the cached bitmap belongs to the view.
                webView2.setDrawingCacheEnabled(true);
                Bitmap shareBmp = webView2.getDrawingCache();

                final ShareImageTask.ShareInfo shareInfo = new ShareImageTask.ShareInfo();
                shareInfo.subject = title;
                shareInfo.content = msg;
                shareInfo.shareUrl = surl;

                shareTools = new ShareTools(getActivity(), 4);
                ShareImageTask screenshotShareTask = new ShareImageTask(
                        shareTools, getActivity(), shareInfo);
                if (shareBmp != null) {
                    screenshotShareTask.execute(shareBmp.copy(
                            shareBmp.getConfig(), false));
                }
            } else if (url.startsWith("bdapi://gopage")) {
                /*
                 * bdapi://gopage?page=AddPoiPage
                 */
                Uri uri = Uri.parse(url);
                // Only the "AddPoiPage" and "navpage" names, compared case-insensitively, lead
                // anywhere. Other names are consumed silently.
                String pageName = uri.getQueryParameter("page");
                if (pageName != null) {
                    if (pageName.equalsIgnoreCase("AddPoiPage")) {
                        TaskManagerFactory.getTaskManager().navigateTo(
                                getActivity(),
                                AddPoiPage.class.getName());
                    } else if (pageName.equalsIgnoreCase("navpage")) {
                        // Before opening the navigation entrance, four checks run in order:
                        // navigation support is enabled, the page is still attached, engine
                        // initialization has not failed, and the base engine is ready. Each
                        // failing check except attachment shows a toast.
                        if (!NavigationSupport.getInstance()
                                .isNavigationEnabled()) {
                            MToast.show(MapSdk.getAppContext(),
                                    R.string.nav_engine_is_initializing);
                            return true;
                        }

                        // 当前页面已脱离 Activity 时不跳转
                        if (getActivity() == null || !isAdded()) {
                            return true;
                        }

                        if (BaiduNaviManager.sIsEngineInitialFailed) {
                            MToast.show(MapSdk.getAppContext(),
                                    R.string.nav_can_not_use);

                            return true;
                        }
                        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                            MToast.show(MapSdk.getAppContext(),
                                    R.string.nav_engine_is_initializing);
                            return true;
                        }
                        TaskManagerFactory.getTaskManager().navigateTo(
                                getActivity(),
                                RouteNavigationEntrancePage.class.getName());
                    }
                }
            } else if (url.startsWith("bdapi://naviRefresh")) {
                // Asks the task manager to refresh navigation and reports the stopped mileage.
                TaskManager2.getInstance().refreshNavi();
                MileageReporter.reportStopMileage();
            } else if (url.startsWith("bdapi://openSharePrompt")) {
                // The text after '?' is URL-decoded as UTF-8. It is parsed as JSON only to check
                // it, then passed raw under JSON_KEY. A bad encoding, invalid JSON, or no
                // registered "openSharePrompt" handler all end in the error toast.
                SharePromptController handler = jsBridge.getHandlers().get("openSharePrompt");
                try {
                    String jsonStr = URLDecoder.decode(url.substring(url.indexOf("?") + 1),"UTF-8");
                    JSONObject json = new JSONObject(jsonStr);
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put(JSON_KEY, jsonStr);
                    handler.execute(param);
                } catch (Exception e) {
                    MToast.show(getActivity(), "抱歉，参数错误，分享失败");
                }
            } else {
                // Removing before adding keeps repeated reg_loc links from registering the
                // listener twice. The link also falls through to the generic dispatch below.
                if (url.startsWith("bdapi://reg_loc")) {
                    LocationManager.getInstance().removeLocationChangeLister(
                            locationListener);
                    LocationManager.getInstance().addLocationChangeLister(
                            locationListener);
                }

                if (url.startsWith("bdapi://")) {
                    if (url.length() > 8) {
                        String func = url.substring(8, url.length());
                        jsBridge.dispatch(func);
                    }
                } else if (url.startsWith("relayout")) {
                    adjustHeight(url);
                } else if (url.startsWith("tel") || url.startsWith("mailto")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    // Ordinary links reset both failure flags so the new navigation is not
                    // reported as failed. The WebView then loads the link itself.
                    loadFailed = false;
                    timedOut = false;
                    ret = super.shouldOverrideUrlLoading(webView2, url);
                }
            }

            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A timer is started only if none is pending. The first load already has one from
            // readArguments.
            if (timeoutTimer == null) {
                startTimeout();
            }

            handleWebEvent(WebShellEvent.PageStarted, url);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any SSL error the request is cancelled instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            setTitle(webView2.getTitle());
            // The timer is cancelled on every finish, including loads that failed or timed out.
            cancelTimeout();

            // Content is shown only when neither flag is set. Otherwise the error view from
            // onLoadTimeout stays up until reload.
            if (!timedOut && !loadFailed) {
                handleWebEvent(WebShellEvent.PageFinished, url);
                showWebView();
            }

            // 加载出错时不清除 history
            if (needsHistoryClear && !loadFailed) {
                webView2.clearHistory();
                needsHistoryClear = false;
            }

            // The close button appears once there is web history. For example, after following one
            // link, canGoBack is true.
            if (view.canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
                titleText.setPadding(5, 5, 5, 5);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the load as failed and shows the error view. timedOut is left as it was, so
            // stopLoading in onLoadTimeout runs only if the timer had already fired.
            loadFailed = true;
            onLoadTimeout();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            // An HTTP authentication request is treated like a load error.
            loadFailed = true;
            onLoadTimeout();
        }

    }

    /**
     * Non-zero id of the share whose callback event this page is waiting for. 0 means none is
     * pending.
     */
    public long shareRequestId;

    @SuppressWarnings("unused")
    private void onEventMainThread(ShareCallbackEvent event) {
        // Events without a pending id, or with another id, are ignored.
        if (this.shareRequestId == 0
                || this.shareRequestId != event.getEventId()) {
            return;
        }

        // Result 0 maps to err_no 0 and result 1 to err_no 2. Any other result maps to err_no 1.
        switch (event.getResult()) {

        case 0:
            notifyShareResult(0);
            break;

        case 1:
            notifyShareResult(2);
            break;

        default:
            notifyShareResult(1);
            break;
        }

        // Clearing the id makes later events with the same id be ignored.
        shareRequestId = 0;
    }

    private void notifyShareResult(int errorCode) {
        // With errorCode 2 this produces javascript:shareCallback('{"err_no":2}').
        String jsfunc = "javascript:shareCallback('{" + "\"err_no\":%d";

        jsfunc = String.format(jsfunc, errorCode);
        jsfunc += "}')";
        webView2.loadUrl(jsfunc);
    }

}
