/*
 * Route search input page: the user types a start, end or via point, sees history and suggestion
 * rows, and picks a point in one of two ways. Outside navigation mode the choice is handed back to
 * the previous page; in navigation mode it starts route planning from the current location.
 * RouteSearchController holds all node and search state, posts results to PageHandler by message
 * code, and notifies the page as an Observer between onResume and onPause. Setup is deferred:
 * onViewCreated builds the model and posts initRunnable, which reads arguments, wires views and
 * then applies state. Selections come from the suggestion list, voice, map point picking or
 * favorites, and each ends in goBack with a state bundle or a route start call.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.common.util.SuggestionCallback;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.common.j.VoiceLauncher;
import com.baidu.baidumaps.route.adapter.RouteInputAdapter;
import com.baidu.baidumaps.route.adapter.SubpopAdapter;
import com.baidu.baidumaps.route.input.RouteSearchController;
import com.baidu.baidumaps.route.navsdk.NavSdkRouteNotifier;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.ugc.ProgressHelper;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceHelper;
import com.baidu.baidumaps.ugc.favourite.FavSelectTask;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.baidumaps.voice.VoiceResultListener;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.config.FeatureFlags;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.util.DebugLog;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under the main activity task, so the page is hosted by that activity's page stack. As
 * an Observer it only receives controller notifications while resumed.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteSearchInputPage extends RouteNavigationBasePage implements
        Observer {

    // 处理检索模型回调的消息
    private static class PageHandler extends Handler {
        /**
         * Holds the page weakly so queued messages do not keep a destroyed page alive; once the
         * page is collected, handleMessage drops every message.
         */
        private WeakReference<RouteSearchInputPage> pageRef;

        PageHandler(RouteSearchInputPage page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            RouteSearchInputPage thisPage = pageRef.get();
            if (thisPage == null) {
                return;
            }
            // Message codes come from the controller holding this handler. Code 3 goes to address
            // results, 13 rebuilds the suggestion list, 0 shows an error toast chosen by the
            // controller's search type, and 18 routes to the end of the car result. Codes 13, 0
            // and 18 dismiss the global progress dialog here; code 3 leaves that to
            // handleAddrResult and the dialogs it opens.
            switch (msg.what) {
                case 3:
                    thisPage.handleAddrResult();
                    break;
                case 13:
                    // 建议列表更新
                    thisPage.hotkeyListView.setVisibility(View.GONE);
                    // loadSuggestions gets 1 for a non-empty trimmed query and 30 for an empty
                    // one. The same split is repeated in FocusChangeListener and
                    // SearchTextWatcher, so changing it means changing all three.
                    String key = thisPage.searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        thisPage.loadSuggestions(1);
                    } else {
                        thisPage.loadSuggestions(30);
                    }
                    MProgressDialog.dismiss();
                    break;
                case 0:
                    thisPage.showErrorTip(thisPage.routeController
                            .getSearchType());
                    MProgressDialog.dismiss();
                    break;
                case 18:
                    thisPage.showRouteFromCars();
                    MProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Created in initModel and handed to the controller. onDestroy empties its queue, which also
     * drops the delayed voice bar runnables posted on it.
     */
    private PageHandler mHandler;
    // 显示对话框的context
    private Context context = null;
    // 路线模型控制
    private RouteSearchController routeController = null;
    /**
     * Set in onCreateView and used by every setup method to find child views; onDestroyView uses
     * it to remove pending runnables and the layout listener.
     */
    private View rootView = null;

    private TextView searchButton = null;
    private EditText searchInput = null;

    // 展现的数据列表
    private ArrayList<HashMap<String, Object>> historyList = null;
    private ProgressBar progressBar = null;
    private ImageView cleanButton = null;
    private View quickSelView = null;
    private ImageView voiceButton = null;
    // 当前的路线查询类型，默认为驾车
    private int routeType = 0;
    /**
     * Tracks at most one candidate dialog; each new city or end point dialog replaces the
     * reference, and it is nulled after a row is picked.
     */
    private Dialog dialog = null;
    // 列表view控件,数据列表控件
    private ListView hotkeyListView = null;
    // 标记用户是输入的是起点还是终点
    private int startEndType = 0;
    // 标记输入的文本
    private String inputText = null;
    // 导航模式
    private boolean naviMode = false;
    /**
     * Built from the activity in onViewCreated; holds the flag that keeps the offline download
     * hint dismissed.
     */
    private Preferences preferences;
    private View naviDownloadHint;
    /**
     * No-result panel shown only in navigation mode; afterTextChanged hides it on the next edit.
     */
    private LinearLayout noResultContainer;
    private View voiceBar;
    private TextView voiceBarText;
    /**
     * Set by a voice bar tap that launched voice navigation, so repeated taps do not launch it
     * again. onResume clears it so the voice bar works again after returning.
     */
    private boolean voiceNaviTriggered = false;
    /**
     * Kept so onDestroyView can unregister the global layout listener that setupVoiceBar adds.
     */
    private ViewTreeObserver.OnGlobalLayoutListener voiceBarLayoutListener;

    /**
     * Runs last in initRunnable. By then handleArguments has set naviMode, startEndType and
     * inputText, and initViews has bound searchInput and quickSelView, which setHintAndText needs.
     */
    private void initState() {
        if (naviMode) {
            showNaviGuideHint();
        }
        // routeType must be read before logRouteEntry, which branches on it.
        routeType = routeController.getRouteConfigType();
        logRouteEntry();
        setHintAndText();
    }

    // 显示离线导航资源下载提示
    private void showNaviGuideHint() {
        naviDownloadHint = rootView.findViewById(R.id.navi_download_list_hint);
        // The preference becomes true once the user taps either the hint or its close button. The
        // hint shows on each entry until then and never afterwards.
        boolean click = preferences.getBoolean("navi_guide_bar_click", false);
        if (click) {
            naviDownloadHint.setVisibility(View.GONE);
            return;
        } else {
            naviDownloadHint.setVisibility(View.VISIBLE);
        }
        final ImageButton shutButton = (ImageButton) rootView
                .findViewById(R.id.navi_download_list_hint_close);
        naviDownloadHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                naviDownloadHint.setVisibility(View.GONE);
                preferences.putBoolean("navi_guide_bar_click", true);
                // Tapping the hint body marks it dismissed just like the close button, then also
                // opens the offline resource download.
                launchOfflineDownload();
            }
        });

        shutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                naviDownloadHint.setVisibility(View.GONE);
                preferences.putBoolean("navi_guide_bar_click", true);
            }
        });
    }

    /**
     * Hides the keyboard, then stops with a toast if the navigation engine is not ready or no
     * external storage is available. Only when both checks pass does it open the download
     * activity.
     */
    private void launchOfflineDownload() {
        hideKeyboard();
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            MToast.show(MapSdk.getAppContext(), R.string.nav_engine_is_initializing);
            return;
        }
        if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
            MToast.show(MapSdk.getAppContext(), "未检测到SD卡,无法使用离线导航资源");
            return;
        }
        BaiduNaviManager.getInstance().launchDownloadActivity(getActivity(), null);
    }

    // 显示路线搜索的起点和终点的文案
    private void setHintAndText() {
        // The hint follows startEndType: 0 for the start, 1 for the end, 2 for a via point; any
        // other value keeps the layout's own hint.
        switch (startEndType) {
            case 0:
                searchInput.setHint("输入起点");
                break;
            case 1:
                searchInput.setHint("输入终点");
                break;
            case 2:
                searchInput.setHint("输入途经点");
                break;
            default:
                break;
        }
        // A null or empty inputText still goes through setInputText as an empty string, so focus,
        // cursor and clean button are set the same way in both cases. selectAll then lets the
        // first keystroke replace a prefilled keyword.
        if (!TextUtils.isEmpty(inputText)) {
            setInputText(searchInput, inputText);
        } else {
            setInputText(searchInput, "");
        }
        searchInput.selectAll();
        quickSelView.setVisibility(View.VISIBLE);
    }

    // 控制搜索按钮和语音按钮的显示
    private void updateClearButton() {
        // With text, the confirm button shows and the voice button hides; with empty text it is
        // the reverse. voiceButton stays null in navigation mode because only setupVoiceButton
        // assigns it, hence the null checks.
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            searchButton.setVisibility(View.VISIBLE);
            if (voiceButton != null) {
                voiceButton.setVisibility(View.GONE);
            }
        } else {
            searchButton.setVisibility(View.GONE);

            if (voiceButton != null) {
                voiceButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists because initModel in onViewCreated and restoreState in
        // initRunnable both use it; onResume builds a new one only if it is null.
        routeController = new RouteSearchController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.routesearch_input, container,
                false);
        // An empty click listener makes the root clickable, so taps on blank areas are consumed by
        // the page instead of reaching views beneath it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return rootView;
    }

    // 初始化数据和view
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // context is the host activity, used for dialogs, toasts and intents; preferences is built
        // from it before initModel runs.
        context = getActivity();
        preferences = Preferences.build(context);
        initModel();
        // With no inflated root the page simply goes back. Otherwise initialization is posted on
        // the root, so it runs on the UI thread after the current pass, with the view attached.
        if (null == rootView) {
            getTask().goBack();
        } else {
            rootView.post(initRunnable);
        }
    }

    private Runnable initRunnable = new Runnable() {

        @Override
        public void run() {
            // 接受来自外部的参数
            Bundle bundle = getArguments();
            // The controller restores its node state from the bundle first, because
            // handleArguments reads the node keyword back from the controller in the input_param
            // case.
            routeController.restoreState(bundle);
            handleArguments(bundle);
            initViews();
            initState();
        }

    };

    /**
     * Order matters here. The quick select view, progress bar, clean button, hotkey list and
     * search button must be found before setupSearchInput, whose listeners and delayed focus
     * runnable use them all. The voice bar and voice button are exclusive, chosen by the naviMode
     * that handleArguments set.
     */
    private void initViews() {
        initQuickSelect();
        setupBackButton();
        setupProgress();
        setupCleanButton();
        setupHotkeyList();
        setupSearchButton();
        setupSelectPointButton();
        setupFavoriteButton();
        setupSearchInput();
        setupNoResultContainer();
        if (naviMode) {
            setupVoiceBar();
        } else {
            setupVoiceButton();
        }
    }

    // 接受来自外部的参数，保存起终点信息
    private void handleArguments(Bundle args) {
        // Two handle types are recognised, case-insensitively. input_param edits the node given by
        // input_start_end and prefills its current keyword. navi_end edits the end point with an
        // empty box and turns on navigation mode. A null bundle or any other type keeps the
        // defaults: start point, no text, not navigation mode.
        if (args != null) {
            String handleType = args.getString("handle_type");
            if (!TextUtils.isEmpty(handleType)
                    && handleType
                    .equalsIgnoreCase("input_param")) {
                startEndType = args
                        .getInt("input_start_end");
                inputText = routeController.getNodeKeyword(startEndType, 0);
                naviMode = false;
            }

            if (!TextUtils.isEmpty(handleType)
                    && handleType.equalsIgnoreCase("navi_end")) {
                startEndType = 1;
                inputText = "";
                naviMode = true;
            }
        }
    }

    /**
     * historyList starts empty so the first loadSuggestions can clear it. The handler is created
     * and given to the controller before initRunnable runs, so controller messages have a target
     * from the start.
     */
    private void initModel() {
        historyList = new ArrayList<>();
        mHandler = new PageHandler(this);
        routeController.setHandler(mHandler);
    }

    // 按当前路线类型发送进入页面的统计
    private void logRouteEntry() {
        // Each known route type logs its category and then the page-entry event; an unknown type
        // logs nothing.
        switch (routeType) {
            case 0:
                ActionLogger.getInstance().log("cat",
                        "驾车");
                ActionLogger.getInstance().log("route_page_ente");
                break;
            case 1:
                ActionLogger.getInstance().log("cat",
                        "公交");
                ActionLogger.getInstance().log("route_page_ente");
                break;
            case 2:
                ActionLogger.getInstance().log("cat",
                        "步行");
                ActionLogger.getInstance().log("route_page_ente");
                break;
            default:
                break;
        }

    }

    private void initQuickSelect() {
        quickSelView = rootView.findViewById(R.id.quickSelView);
    }

    /**
     * Used only in navigation mode. The search box voice icon is hidden, and a bar that follows
     * the soft keyboard offers voice navigation instead.
     */
    private void setupVoiceBar() {
        rootView.findViewById(R.id.iv_searchbox_search_voice).setVisibility(View.GONE);

        voiceBar = rootView.findViewById(R.id.voice_bar);
        voiceBarText = (TextView) rootView.findViewById(R.id.voice_bar_txt);
        voiceBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("NewNaviSearchPG.voiceBar");
                hideKeyboard();
                if (!voiceNaviTriggered) {
                    voiceNaviTriggered = VoiceLauncher.launchVoiceTarget("voice_navi",
                            "from_keyboard_bar");
                }
            }
        });

        // Infers whether the keyboard is up from the gap between the root view height and the
        // visible frame bottom, and acts only when that gap changes. For example, a 1920 px root
        // with a visible bottom of 1100 gives 820, above the 100 px threshold, so the bar slides
        // up from its own height after 300 ms. When the bottom returns to 1920 the gap is 0 and
        // the bar hides at once.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(voiceBarLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout with the keyboard already up counts as a change.
            int lastInvisibleHeight = 0;
            // Only the first keyboard show tries the remote bar text; later shows reset to the
            // fixed spoken-prompt text.
            boolean firstLayout = true;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // If the frame cannot be read, this layout pass is skipped and the stored gap is
                // left unchanged, so the next pass compares against the old value.
                try {
                    rootView.getWindowVisibleDisplayFrame(rect);
                } catch (Exception e) {
                    return;
                }
                int visibleHeight = rect.bottom;
                int rootInvisibleHeight = rootView.getRootView().getHeight() - visibleHeight;
                if (lastInvisibleHeight != rootInvisibleHeight) {//状态改变
                    lastInvisibleHeight = rootInvisibleHeight;
                    if (rootInvisibleHeight > 100) {
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                        animation.setDuration(200);
                        // Posted on mHandler, so onDestroy's removeCallbacksAndMessages drops it
                        // if the page goes away within the 300 ms delay.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceBar.setVisibility(View.VISIBLE);
                                voiceBar.startAnimation(animation);
                            }
                        }, 300);
                        if (firstLayout) {
                            // A null or empty remote text leaves whatever text the bar already
                            // has.
                            String voiceBarTxt = fetchVoiceBarText();
                            if (!TextUtils.isEmpty(voiceBarTxt)) {
                                voiceBarText.setText(voiceBarTxt);
                            }
                            firstLayout = false;
                        } else {
                            voiceBarText.setText("说出你要的地点");
                        }
                    } else {
                        voiceBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Asks the component manager synchronously for JSON of type voice_texts and returns its
     * voicebar_txt field. An exception from the call, including a ClassCastException when the
     * result is not a JSONObject, is logged and leaves adData null. A missing key is also logged;
     * in both cases the method returns null.
     */
    private String fetchVoiceBarText(){
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.advertctrl",
                "INVOKE");

        ComBaseParams associatedBaseParams = new ComBaseParams();
        associatedBaseParams.setTargetParameter("get_json_data");
        associatedBaseParams.putBaseParameter("type", "voice_texts");

        comRequest.setParams(associatedBaseParams);

        JSONObject adData = null;
        try {
            adData = (JSONObject) ComponentManager.getComponentManager().invoke(comRequest);
        } catch (Exception e) {
            DebugLog.e(getClass().getName(), e.getMessage(), e);
        }

        String voiceBarTxt = null;
        try {
            if (adData != null) {
                voiceBarTxt = adData.getString("voicebar_txt");
            }
        } catch (JSONException e) {
            DebugLog.e(getClass().getName(), e.getMessage(), e);
        }
        return voiceBarTxt;
    }

    private void setupBackButton() {
        ImageView mBackButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_back);

        if (mBackButton != null) {
            mBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.back");
                    // 隐藏键盘，暂时回退
                    hideKeyboard();
                    // Uses the same buildStateWithSaved bundle as onBackPressed, so the toolbar
                    // back button and the system back key hand the previous page the same state.
                    Bundle bundle = routeController.buildStateWithSaved(startEndType);
                    getTask().goBack(bundle);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        if (routeController != null) {
            // The backward arguments are set before super.onBackPressed, so they are in place when
            // the page is popped.
            Bundle backArgs = routeController.buildStateWithSaved(startEndType);
            setBackwardArguments(backArgs);
        }

        return super.onBackPressed();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) MapSdk
                .getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input box is the input method's active view, so a call
        // with no keyboard open does nothing.
        if (imm.isActive(searchInput)) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    // 判断输入的内容是否为空
    private boolean isInputEmpty() {
        return TextUtils.isEmpty(searchInput.getText().toString());
    }

    private void setupSearchInput() {
        searchInput = (EditText) rootView
                .findViewById(R.id.edittext_searchbox_search_input);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnFocusChangeListener(new FocusChangeListener());
        searchInput.setOnKeyListener(keyListener);

        if (isStartInput()) {
            searchInput.setVisibility(View.VISIBLE);
        }

        // Focus and the keyboard are requested 100 ms later, after the text watcher and focus
        // listener are attached, so gaining focus triggers a suggestion load.
        rootView.postDelayed(focusRunnable, 100);
    }

    // onDestroyView removes it: focus on a page that has gone would reload its suggestions and
    // clear the results the next page reads
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) searchInput
                    .getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            searchInput.requestFocus();
            imm.showSoftInput(searchInput, 0);
        }
    };

    // 输入焦点的变化
    private class FocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                hotkeyListView.setVisibility(View.GONE);
                String key = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    loadSuggestions(1);
                } else {
                    loadSuggestions(30);
                }
                if (isInputEmpty()) {
                    quickSelView.setVisibility(View.VISIBLE);
                }

            } else {
                progressBar.setVisibility(View.GONE);
                cleanButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // 输入框内容的变化
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Runs on every edit, including setText from setInputText, the clean button, voice results
         * and suggestion completion. It resets the controller's search, stores the new text as the
         * current node's suggestion with source Others, and rebuilds the list from local data
         * right away. It then requests remote suggestions unless the text is the my-location
         * label.
         */
        @Override
        public void afterTextChanged(Editable s) {

            if (hotkeyListView != null
                    && hotkeyListView.getVisibility() != View.VISIBLE) {
                hotkeyListView.setVisibility(View.VISIBLE);
            }
            if(noResultContainer != null && noResultContainer.getVisibility() == View.VISIBLE){
                noResultContainer.setVisibility(View.GONE);
            }

            String text = s.toString().trim();
            // The pending search is cancelled and its results cleared before the new text is
            // stored, so each edit starts from an empty result set.
            routeController.cancelSearch();
            routeController.clearSearchResult();

            // A via point always writes slot 0, the same index passed to applySuggestion,
            // getNodeKeyword and the other node calls in this page.
            switch (startEndType) {
                case 0:
                    routeController.setStartSuggestion(text,
                            "Others");
                    break;
                case 1:
                    routeController.setEndSuggestion(text,
                            "Others");
                    break;
                case 2:
                    routeController.setThroughSuggestion(0, text,
                            "Others");
                    break;
                default:
                    break;
            }
            updateClearButton();

            // The list is hidden here and made visible again inside loadSuggestions; the check on
            // the trimmed text decides whether it gets 1 or 30 history rows.
            hotkeyListView.setVisibility(View.GONE);
            String key = text.trim();
            if (!TextUtils.isEmpty(key)) {
                loadSuggestions(1);
            } else {
                loadSuggestions(30);
            }

            // 输入为空时显示快捷选择区
            quickSelView.setVisibility(isInputEmpty() ? View.VISIBLE
                    : View.GONE);
            // Whitespace-only input is trimmed to empty here, so the clean button hides;
            // quickSelView instead checks the untrimmed text and stays hidden.
            cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE
                    : View.VISIBLE);

            // Text that matches the my-location label only logs a click; no network suggestion
            // request is made for it.
            if (routeController.isMyLocationText(context, text)) {
                logMyLocationClick();
            } else {
                requestSuggestions();
            }

        }
    }

    // 根据起点/终点/路线类型，发送点击"我的位置"的统计
    private void logMyLocationClick() {
        // Any node other than the start, including a via point, logs the end variant of the event.
        final boolean currentFocusIsStart = isStartInput();
        switch (routeType) {
            case 0:
                ActionLogger.getInstance().log(
                        currentFocusIsStart ? "car_start_mylocation_click"
                                : "car_end_mylocation_click");
                break;
            case 1:
                ActionLogger.getInstance().log(
                        currentFocusIsStart ? "bus_start_mylocation_click"
                                : "bus_end_mylocation_click");
                break;
            case 2:
                ActionLogger.getInstance().log(
                        currentFocusIsStart ? "foot_start_mylocation_click"
                                : "foot_end_mylocation_click");
                break;
            default:
                break;
        }
    }

    private void setupProgress() {
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progress_search_start);
        // Hidden until requestSuggestions reports that a request was sent.
        progressBar.setVisibility(View.GONE);
    }

    // 设置输入框的旁边的清楚按钮(点击后，清除输入框的内容)
    private void setupCleanButton() {
        cleanButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_clean);
        cleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setInputText, so the text watcher runs and rebuilds the
                // empty-box list with 30 history rows and shows the quick select row again.
                setInputText(searchInput, "");
            }
        });
    }

    /**
     * 选中联想词后的回调，需要判断起点/终点状态
     *
     * @param info 选中的数据
     */
    private void onSuggestionSelected(SuggestionHistoryInfo info, boolean sugChild) {

        // The selection is written to the current node before either branch, so the bundle built
        // below and the route started in navigation mode both follow it.
        routeController.applySuggestion(info, startEndType, 0);

        // Outside navigation mode the page returns the updated state, with searchinput_sugchild
        // telling the previous page whether a child row was chosen. In navigation mode it stays
        // open and starts routing instead.
        if (!naviMode) {
            Bundle bundle = routeController.buildState(startEndType);
            bundle.putBoolean("searchinput_isHasUpdate", true);
            bundle.putBoolean("searchinput_sugchild", sugChild);
            getTask().goBack(bundle);

        } else {
            // Title and subtitle may contain HTML, so both are turned into plain text and joined
            // by a space; trim removes the space when the subtitle is empty, so title "A" with
            // subtitle "" gives "A".
            String text = (Html.fromHtml(info.getTitle()).toString() + " " + Html
                    .fromHtml(info.getSubtitle()).toString()).trim();
            setInputText(searchInput, text);
            searchInput.selectAll();
            quickSelView.setVisibility(View.VISIBLE);

            Point myLocation = RouteUtils2.getCurrentLocationPoint();
            // End point and uid are null, so the route is resolved from the keyword alone. Every
            // route start call in this page passes 1 as the last argument.
            startNaviRoute(myLocation, null, searchInput.getText().toString(), null, null,
                    1);

        }
    }

    // 处理地址检索结果
    private void handleAddrResult() {
        AddrListResult result = routeController.getAddrListResult();
        // A null result, or a bus route whose result has mIfNav set, stops with a toast and
        // dismisses the progress dialog; only other results reach showAddrResult.
        if (result == null) {
            MToast.show(context, "未搜索到相关结果");
            MProgressDialog.dismiss();
            return;
        }
        if (routeType == 1 && result.mIfNav) {
            MToast.show(context, "抱歉，暂不支持跨城市公交查询");
            MProgressDialog.dismiss();
            return;
        }
        showAddrResult(result);
    }

    private void showAddrResult(AddrListResult result) {
        if (result != null) {
            // Candidate cities take priority over candidate end points. If both lists are null or
            // empty, a toast shows and, in navigation mode, the no-result view replaces the list;
            // this page always opens both dialogs for the end node, type 1.
            if (result.mEndCitys != null && result.mEndCitys.size() > 0) {
                showCityResult(1, result);
            } else if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                showEndPointList(1, result);
            } else {
                MProgressDialog.dismiss();
                MToast.show(context, "未找到该终点");
                showNoResultView();
            }
        }
    }

    private void showNoResultView() {
        // Acts only in navigation mode, swapping the suggestion list for the no-result panel.
        if (naviMode) {
            if (hotkeyListView != null && hotkeyListView.getVisibility() == View.VISIBLE) {
                hotkeyListView.setVisibility(View.GONE);
            }
            if (noResultContainer != null) {
                noResultContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    // 显示终点的搜索结果列表(对话框)
    private void showEndPointList(int nodetype, final AddrListResult result) {
        if (result != null) {
            ListView list = (ListView) View.inflate(context,
                    R.layout.navsearch_list_poi, null);

            ArrayList<HashMap<String, Object>> listItem = RouteUtils2
                    .getEndPointListItems(result);
            SimpleAdapter listItemAdapter = new SubpopAdapter(context,
                    listItem, R.layout.list_items_addr, new String[]{
                    "ItemTitle", "ItemText"}, new int[]{R.id.ItemTitle,
                    R.id.ItemText});
            list.setAdapter(listItemAdapter);

            list.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long id) {

                    // The row id is used as the index into mEndPoints, so the adapter rows must be
                    // in the same order as mEndPoints.
                    final int position = (int) id;
                    AddrListResult.Points endNode = result.mEndPoints
                            .get(position);

                    Point myLocation = RouteUtils2.getCurrentLocationPoint();
                    Point endPoint = endNode.pt;

                    SuggestionHistoryInfo info = new SuggestionHistoryInfo();
                    info.setTitle(endNode.name);
                    info.setFbid(endNode.uid);
                    RouteUtils2.saveSearchHistory(info, endNode.uid, "", "");
                    // bWanda stays 0 when ext is empty, is not valid JSON, or has no dtype; optInt
                    // also gives 0 for a non-numeric dtype.
                    int bWanda = 0;
                    if (!TextUtils.isEmpty(endNode.ext)) {
                        try {
                            JSONObject ext = new JSONObject(endNode.ext);
                            if (ext != null && ext.has("dtype")) {
                                bWanda = ext.optInt("dtype");
                            }
                        } catch (JSONException e) {

                        }

                    }
                    // An end point with no name is labelled with the map-location string.
                    startNaviRouteWithType(myLocation, endPoint,
                            TextUtils.isEmpty(endNode.name) ? MapSdk
                                    .getAppContext().getResources()
                                    .getString(R.string.nav_text_maplocation)
                                    : endNode.name, endNode.uid, bWanda, null,
                            1);

                    // The field is nulled after dismissing, so onDestroy and the next dialog do
                    // not act on this one.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });

            dialog = new BMAlertDialog.Builder(context)
                    .setTitle(
                            nodetype == 0 ? "您要找的起点是:"
                                    : "您要找的终点是:").setView(list).create();
            // Cancelling the dialog with back or an outside tap also dismisses the global progress
            // dialog.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.cancel();
                    MProgressDialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    // 对话框显示其它城市的搜索结果
    private void showCityResult(int nodetype, AddrListResult result) {
        if (result != null) {
            showCityList(nodetype, result);
        }
    }

    /**
     * Builds a dialog saying the node was not found in the current city and lists other cities
     * from RouteUtils2.getCityListItems. Picking one stores that city code on the controller,
     * closes the dialog, and routes again with the typed text and the chosen city code.
     */
    private void showCityList(int nodetype, final AddrListResult result) {

        View layoutview = View.inflate(context, R.layout.navsearch_list_city,
                null);

        ListView list = (ListView) layoutview
                .findViewById(R.id.ListView_nav_search_list_city);

        TextView head = (TextView) layoutview
                .findViewById(R.id.TextView_nav_search_list_city_noteHead);
        // The heading is HTML with the city and node words in black, shown through Html.fromHtml;
        // the node word depends on nodetype.
        String strTips = "在  <font color=\"#000000\">当前城市</font> "
                + "未找到该 "
                + "<font color=\"#000000\">"
                + (nodetype == 0 ? "起点" : "终点") + "</font>。";
        head.setText(Html.fromHtml(strTips));

        TextView body = (TextView) layoutview
                .findViewById(R.id.TextView_nav_search_list_city_notebody);
        strTips = "选择在其它城市的搜索结果：";
        body.setText(strTips);

        ArrayList<HashMap<String, Object>> listItem = RouteUtils2
                .getCityListItems(nodetype, result);
        SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem,
                R.layout.alertdialog_simple_list_item,
                new String[]{"ItemTitle"},
                new int[]{R.id.text_content});
        list.setAdapter(listItemAdapter);
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long id) {
                // The position picks from mStartCitys or mEndCitys by nodetype for the controller,
                // and the route call reads mEndCitys. This page passes nodetype 1, so both lookups
                // use mEndCitys.
                final int position = (int) id;
                if (nodetype == 0) {
                    routeController.setStartCityId(result.mStartCitys
                            .get(position).code);
                } else {
                    routeController.setEndCityId(result.mEndCitys
                            .get(position).code);
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                Point myLocation = RouteUtils2.getCurrentLocationPoint();

                // The empty-string concatenation turns the city code into the String that
                // startNaviRoute takes, so code 131 becomes "131".
                startNaviRoute(myLocation, null, searchInput.getText().toString(), null,
                        "" + result.mEndCitys.get(position).code,
                        1);
            }
        });

        dialog = new BMAlertDialog.Builder(context)
                .setTitle(
                        nodetype == 0 ? "您要找的起点是:"
                                : "您要找的终点是:").setView(layoutview).create();
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                MProgressDialog.dismiss();
            }
        });
        dialog.show();
    }

    // 监听联想词条目的点击
    private class SugItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long id) {
            // The id, not the click position, indexes historyList, because position also counts
            // the header view added in setupHotkeyList. ListView reports -1 as a header's id,
            // which the id < 0 check rejects, as it does an empty list.
            if (historyList == null || historyList.size() == 0 || id < 0
                    || id >= historyList.size()) {
                return;
            }
            hideKeyboard();
            int index = (int) id;

            // For the start node the keys are sugs and sls; for any other node they are suge and
            // sle. The value is 2 when the row's address line is empty and 1 otherwise.
            String sugLogKey = isStartInput() ? "sugs" : "suge";
            ArrayList<HashMap<String, Object>> tmpArrayList = isStartInput() ? historyList
                    : historyList;
            if (tmpArrayList == null || index >= tmpArrayList.size()
                    || tmpArrayList.get(index) == null) {
                return;
            }
            if (tmpArrayList.get(index).get("ItemTitle") != null
                    && tmpArrayList.get(index).get("ItemText") != null) {
                HashMap<String, Object> tmpMap = tmpArrayList.get(index);
                String title = tmpMap.get("ItemTitle").toString().trim();
                title = Html.fromHtml(title).toString();
                String addr = tmpMap.get("ItemText").toString().trim();
                addr = Html.fromHtml(addr).toString();
                if (addr.length() == 0) {

                    if (routeController.getSearchParam().sugLog
                            .containsKey(sugLogKey)) {
                        routeController.getSearchParam().sugLog.remove(sugLogKey);
                    }
                    routeController.getSearchParam().sugLog.put(sugLogKey,
                            2);
                } else {
                    if (routeController.getSearchParam().sugLog
                            .containsKey(sugLogKey)) {
                        routeController.getSearchParam().sugLog.remove(sugLogKey);
                    }
                    routeController.getSearchParam().sugLog.put(sugLogKey,
                            1);
                }
                if (isStartInput()) {
                    // The typed length is taken after trimming, so "  abc " records 3.
                    routeController.getSearchParam().sugLog.put("sls", searchInput
                            .getText().toString().trim().length());
                } else {
                    routeController.getSearchParam().sugLog.put("sle", searchInput
                            .getText().toString().trim().length());
                }

                // There are three outcomes by title. The my-location label points the node at the
                // current location, the delete-history row clears history, and any other row
                // becomes a SuggestionHistoryInfo built from the row's optional keys.
                if (index < historyList.size()) {
                    String history = (String) historyList.get(index).get(
                            "history");
                    if (history != null && history.equals("history")) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.cell");
                    }
                    // In navigation mode, picking my location only updates the controller; the
                    // page stays open and no route starts.
                    if (routeController.isMyLocationText(context, title)) {
                        ActionLogger.getInstance().log(
                                "cat",
                                CommonPlaceHelper
                                        .getCategory());
                        ActionLogger.getInstance().log(
                                "home_my_click");
                        saveResultToModel();
                        if (!naviMode) {
                            Bundle bundle = routeController.buildState(startEndType);
                            bundle.putBoolean("searchinput_isHasUpdate", true);
                            getTask().goBack(bundle);
                        }

                    } else if (title
                            .equals(getString(R.string.nav_text_delete_history))) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.deletehistory");
                        clearHistory();
                    } else {
                        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
                        info.setTitle(title);
                        info.setSubtitle(addr);
                        // Optional keys are copied only when present. ItemSubType must hold an
                        // Integer, or the cast throws.
                        if (tmpMap.containsKey("ItemAddWord")) {
                            String addWord = (String) tmpMap.get("ItemAddWord");
                            if (!TextUtils.isEmpty(addWord)) {
                                addWord = Html.fromHtml(addWord).toString().trim();
                                info.setAddword(addWord);
                            }
                        }
                        if (tmpMap.containsKey("ItemUid")) {
                            String uid = (String) tmpMap.get("ItemUid");
                            info.setFbid(uid);
                        }
                        if (tmpMap.containsKey("ItemBid")) {
                            String bid = (String) tmpMap.get("ItemBid");
                            info.setBid(bid);
                        }
                        if (tmpMap.containsKey("ItemSubType")) {
                            info.setType((Integer) tmpMap.get("ItemSubType"));
                        }

                        onSuggestionSelected(info, false);
                    }
                }
            }

        }
    }

    // 清除历史记录
    private void clearHistory() {
        // Clears stored POI history when the store exists and drops current results. It then
        // rebuilds the list as for an empty box, so the cleared rows disappear.
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        }
        routeController.clearSearchResult();

        hotkeyListView.setVisibility(View.GONE);
        loadSuggestions(30);
    }

    private void setupVoiceButton() {
        voiceButton = (ImageView) rootView
                .findViewById(R.id.iv_searchbox_search_voice);

        // With voice search disabled the button is hidden and gets no listener. When enabled, a
        // tap disables the button until the voice tool reports a result or a cancel, or until
        // prepare fails, so a second session cannot start in the meantime.
        if (FeatureFlags.isVoiceSearchEnabled(context)) {
            voiceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!naviMode) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.voiceButton");
                        voiceButton.setEnabled(false);
                        if (VoiceSearchTool.getInstance().prepare(context,
                                60000, RouteUtils2.getMapCenterCityId())) {
                            VoiceSearchTool.getInstance().startVoiceSearch(new VoiceResultListener() {
                                @Override
                                public void onResult(String[] result, int status) {
                                    onVoiceResult(result, status);
                                    voiceButton.setEnabled(true);
                                }

                                @Override
                                public void onCancel() {
                                    voiceButton.setEnabled(true);
                                }
                            }, true);
                        } else {
                            voiceButton.setEnabled(true);
                        }
                    }
                }
            });
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    // 代表搜索的Button
    private void setupSearchButton() {
        searchButton = (TextView) rootView
                .findViewById(R.id.tv_searchbox_history_search);
        searchButton.setText("确定");
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.searchButton");
                doSearch();
            }
        });
    }

    /**
     * The confirm action, from the button or the Enter and Search keys. Outside navigation mode it
     * returns the current controller state. In navigation mode it routes from the current
     * location: to the stored end point and uid when the box still shows the map-location label
     * and the controller holds a valid end point, otherwise by the typed keyword alone.
     */
    private void doSearch() {
        hideKeyboard();
        progressBar.setVisibility(View.GONE);

        if (!naviMode) {
            Bundle bundle = routeController.buildState(startEndType);
            bundle.putBoolean("searchinput_isHasUpdate", true);
            getTask().goBack(bundle);
        } else {
            String inputText = searchInput.getText().toString();
            if (inputText.equalsIgnoreCase(getString(
                    R.string.nav_text_maplocation))
                    && routeController.getRouteParam() != null
                    && routeController.getRouteParam().mEndNode != null
                    && RouteUtils2.isValidPoint(routeController.getRouteParam().mEndNode.pt)) {

                // The label is written back and selected, so the next keystroke replaces it.
                setInputText(searchInput,
                        getString(R.string.nav_text_maplocation));

                searchInput.selectAll();
                quickSelView.setVisibility(View.VISIBLE);

                Point myLocation = RouteUtils2.getCurrentLocationPoint();
                Point endPoint = routeController.getRouteParam().mEndNode.pt;

                startNaviRoute(myLocation, endPoint,
                        getString(R.string.nav_text_maplocation),
                        routeController.getRouteParam().mEndNode.uid, null,
                        1);
            } else {

                Point myLocation = RouteUtils2.getCurrentLocationPoint();

                startNaviRoute(myLocation, null, searchInput.getText().toString(), null,
                        null, 1);
            }
        }
    }

    private void setupSelectPointButton() {
        LinearLayout mSelectPointButton = (LinearLayout) rootView
                .findViewById(R.id.mapselect_container);
        // Without voice search, the map select and favorite buttons get MATCH_PARENT width (-1),
        // WRAP_CONTENT height (-2) and weight 1.5.
        if (!FeatureFlags.isVoiceSearchEnabled(context)) {
            mSelectPointButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.5f));
        }
        mSelectPointButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.locationMapButton");
                startSelectPoint();
            }
        });
    }

    private void setupFavoriteButton() {
        LinearLayout mFavoriteButton = (LinearLayout) rootView
                .findViewById(R.id.favorite_container);
        if (!FeatureFlags.isVoiceSearchEnabled(context)) {
            mFavoriteButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.5f));
        }
        mFavoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.favoriteButton");
                startFavoriteSelect();
            }
        });
    }

    // 查询输入的建议列表

    protected void requestSuggestions() {
        // Returns silently with no activity or no network; the list already built from local data
        // stays as it is.
        if (getActivity() == null
                || !NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }

        // The suggestion type follows the route type: driving 3, bus 2, walking 4, and an unknown
        // type stays 2. Navigation mode overrides all with 6, so routeType 2 outside navigation
        // mode asks for 4.
        int sugType = 2;
        switch (routeType) {
            case 0:
                sugType = 3;
                break;
            case 1:
                sugType = 2;
                break;
            case 2:
                sugType = 4;
                break;
            default:
                break;
        }
        if (naviMode) {
            sugType = 6;
        }

        // The spinner replaces the clean button only when the controller reports that a request
        // went out; loadSuggestions reverses this when message 13 arrives.
        if (routeController.requestSuggestion(routeType, startEndType,
                sugType)) {
            progressBar.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.GONE);
        }
    }

    // 建议列表数据更新后，加载联想词数据
    private void loadSuggestions(int hisNum) {
        // Used both for local rebuilds and after remote results. It hides the spinner, replaces
        // historyList with a fresh list from the controller for the trimmed text, node, mode and
        // hisNum, and sets a new adapter each time.
        progressBar.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);

        historyList.clear();

        historyList = routeController.buildSuggestionList(searchInput.getText()
                .toString().trim(), context, startEndType, naviMode, hisNum, 0);

        // The clean button hides only when the untrimmed text is empty, so whitespace-only text
        // keeps it visible.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            cleanButton.setVisibility(View.GONE);
        }

        // 创建适配器
        final RouteInputAdapter adapter = new RouteInputAdapter(context,
                historyList, R.layout.route_input_item, new String[]{
                "ItemTitle", "ItemText"}, new int[]{R.id.ItemTitle,
                R.id.ItemText}, new SuggestionCallback() {
            // Fills the box with the plain text of a row and moves the cursor to the end without
            // leaving the page; the watcher then loads suggestions for the completed text. Type 1
            // is logged as online, anything else as history.
            @Override
            public void onTextSelected(int type, String text) {
                String input = Html
                        .fromHtml(text)
                        .toString();
                searchInput.setText(input);

                searchInput.setSelection(input
                        .length());

                if (!naviMode) {
                    ControlLogStatistics.getInstance().addArg("type", (type == 1) ?
                            "online" : "history");
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.sugComplete");
                }
            }

            // Child rows always log 1 under sugs or suge, record the typed length, and go through
            // onSuggestionSelected with sugChild true. subPoi must not be null, because its uid is
            // read without a check.
            @Override
            public void onChildSelected(int pos, int index, int sugtype, String title, String des, String uid,
                                        SusvrResponse.PoiElement.SubPoi subPoi) {
                hideKeyboard();
                if (!naviMode) {
                    ControlLogStatistics.getInstance().addArg("pos", pos);
                    ControlLogStatistics.getInstance().addArg("group", index);
                    ControlLogStatistics.getInstance().addArg("type", sugtype);
                    ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.childSug");
                }
                String sugLog = isStartInput() ? "sugs" : "suge";
                routeController.getSearchParam().sugLog.put(sugLog,
                        1);
                routeController.getSearchParam().sugLog.put(isStartInput() ? "sls" : "sle",
                        searchInput.getText().toString().trim().length());

                SuggestionHistoryInfo info = new SuggestionHistoryInfo();
                info.setTitle(title);
                info.setAddword(des);

                if (!TextUtils.isEmpty(uid)) {
                    info.setFbid(uid);
                }

                if (!TextUtils.isEmpty(subPoi.getUid())) {
                    info.setBid(subPoi.getUid());
                }
                info.setType(sugtype);
                onSuggestionSelected(info, true);

            }
        });
        hotkeyListView.setAdapter(adapter);
        // Each rebuild scrolls back to the first row after the empty header view.
        hotkeyListView.setSelectionAfterHeaderView();
        // 更新列表
        adapter.notifyDataSetChanged();
        hotkeyListView.setVisibility(View.VISIBLE);
    }

    // 初始化联想词列表
    private void setupHotkeyList() {
        hotkeyListView = (ListView) rootView
                .findViewById(R.id.ListView_navsearch_hotkey);
        hotkeyListView.setOnItemClickListener(new SugItemClickListener());
        hotkeyListView.setVisibility(View.GONE);
        // Touching the list hides the keyboard and returns false, so scrolling and item clicks
        // still work.
        hotkeyListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // The header row shifts click positions by one, which is why SugItemClickListener indexes
        // by id.
        hotkeyListView.addHeaderView(View.inflate(
                MapSdk.getAppContext(), R.layout.empty_layout, null));
    }

    // 显示输入框的内容
    private void setInputText(EditText textView, String text) {
        // A null box or null text is ignored. Focus is taken before setText, so the text watcher
        // runs with the box focused; the cursor then moves to the end, and an
        // IndexOutOfBoundsException from that is ignored.
        if (textView == null || text == null) {
            return;
        }
        textView.requestFocus();
        textView.setText(text);
        try {
            textView.setSelection(textView.getText().toString().length());
        } catch (IndexOutOfBoundsException exception) {
            // Ignore it
        }
        // This runs after the watcher, so for text made only of spaces the clean button shows here
        // even though the watcher just hid it.
        cleanButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE
                : View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private boolean saveResultToModel() {
        // Points the current node at the current location: the start, the end, or via slot 0. It
        // returns true in every case, and the one caller ignores the value.
        switch (startEndType) {
            case 0:
                routeController.setStartToMyLocation(context);
                break;
            case 1:
                routeController.setEndToMyLocation(context);
                break;
            case 2:
                routeController.setThroughToMyLocation(context, 0);
                break;
            default:
                break;
        }
        return true;
    }

    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Enter and Search are consumed on both down and up, so the EditText does not act on
            // them too. Only the down event with non-empty text runs doSearch; every other key
            // passes through.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (searchInput != null
                            && !TextUtils.isEmpty(searchInput.getText()
                            .toString())) {
                        doSearch();
                    }
                    return true;
                } else {
                    return false;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }
    };

    private void startSelectPoint() {
        if (getActivity() == null) {
            return;
        }
        Intent mapIntent = new Intent(context, SelectPointTask.class);
        // Opens map point picking with request code 1. startEndType 0, 1 and 2 map to pt_sel_type
        // 0, 1 and 3; any other value sends no type.
        switch (startEndType) {
            case 0:
                mapIntent.putExtra("pt_sel_type",
                        0);
                break;
            case 1:
                mapIntent.putExtra("pt_sel_type",
                        1);
                break;
            case 2:
                mapIntent.putExtra("pt_sel_type",
                        3);
                break;
            default:
                break;
        }
        startActivityForResult(mapIntent, 1);
    }

    private void startFavoriteSelect() {
        if (getActivity() == null) {
            return;
        }
        Intent favSelect = new Intent(context, FavSelectTask.class);
        // Favorite picking uses request code 2, and the controller fills the intent for the
        // current node, via slot 0.
        favSelect = routeController.buildFavSelectIntent(favSelect, startEndType, 0);
        startActivityForResult(favSelect,
                2);

    }

    private boolean isStartInput() {
        return startEndType == 0;
    }

    // 语音搜索结果返回
    private void onVoiceResult(String[] results, int resultType) {
        // Only result type 3 is handled. Null results show a not-found toast; otherwise the first
        // candidate goes into the box, which fires the watcher, so the array must have at least
        // one element.
        switch (resultType) {
            case 3:
                if (results == null) {
                    // 未找到
                    MToast.show(context, "未找到相关结果");
                } else {
                    setInputText(searchInput, results[0]);
                }
                break;
            default:
                break;
        }
    }

    // 将用户需要的的那部分数据从结果中返回(Activity的回调)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Null data, which includes a cancelled picker, is ignored entirely and not passed to
        // super.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // Request 1 is map point picking; the node takes the returned address, or the
                    // map-location label when none is returned.
                    String address = getString(R.string.nav_text_maplocation);
                    if (data.hasExtra("address")) {
                        address = data.getStringExtra("address");
                    }
                    routeController.applyMapSelectNode(startEndType, data,
                            address, 0);
                    if (!naviMode) {
                        Bundle bundle = routeController.buildState(startEndType);
                        bundle.putBoolean("searchinput_isHasUpdate", true);
                        getTask().goBack(bundle);
                    } else {
                        setInputText(searchInput,
                                getString(R.string.nav_text_maplocation));

                        searchInput.selectAll();
                        quickSelView.setVisibility(View.VISIBLE);

                        Point myLocation = RouteUtils2
                                .getCurrentLocationPoint();

                        // Coordinates default to 0 when the extras are missing.
                        Point endPoint = new Point(data.getDoubleExtra("ptx",
                                0), data.getDoubleExtra("pty", 0));

                        startNaviRoute(myLocation, endPoint,
                                getString(R.string.nav_text_maplocation), null,
                                null, 1);
                    }

                    break;
                case 2:

                    // Request 2 is favorite picking; a missing bundle returns before
                    // super.onActivityResult is reached.
                    Bundle bundle = data
                            .getBundleExtra("com.baidu.BaiduMap.NAV_SEARCH_BUNDLE");
                    if (null == bundle) {
                        return;
                    }

                    routeController.applyFavoriteNode(startEndType, bundle, 0);

                    if (!naviMode) {
                        Bundle backBundle = routeController.buildState(startEndType);
                        backBundle.putBoolean("searchinput_isHasUpdate", true);
                        getTask().goBack(backBundle);
                    } else {
                        setInputText(searchInput,
                                bundle.getString("nearby_name"));

                        searchInput.selectAll();
                        quickSelView.setVisibility(View.VISIBLE);

                        Point myLocation = RouteUtils2
                                .getCurrentLocationPoint();

                        // The favorite's centre is read as integer extras, with 0 when absent.
                        Point endPoint = new Point(bundle.getInt("center_pt_x", 0),
                                bundle.getInt("center_pt_y", 0));

                        startNaviRoute(myLocation, endPoint,
                                bundle.getString("nearby_name"),
                                bundle.getString("uid"), null,
                                1);
                    }
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MProgressDialog.dismiss();
        if (rootView != null) {
            // Removing initRunnable matters when the view is destroyed before its first post has
            // run. The layout listener is removed and nulled, so a second call does nothing.
            rootView.removeCallbacks(initRunnable);
            rootView.removeCallbacks(focusRunnable);
            if (voiceBarLayoutListener != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(voiceBarLayoutListener);
                voiceBarLayoutListener = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes any open candidate dialog, drops every queued message and runnable on mHandler,
        // unregisters from the controller, and releases the voice tool before super.onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        routeController.unregisterObserver(this);

        VoiceSearchTool.release();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        MProgressDialog.dismiss();
        // This is paired with the registration in onResume, so controller notifications reach the
        // page only while it is resumed.
        routeController.unregisterObserver(this);
        super.onPause();
        // A box still showing the map-location label is emptied, so the page does not come back
        // showing that label.
        if (searchInput != null && TextUtils.equals(searchInput.getText(), getString(
                R.string.nav_text_maplocation))) {
            setInputText(searchInput, "");
        }
    }

    @Override
    public void onResume() {
        if (routeController == null) {
            routeController = new RouteSearchController();
        }
        // Registers before super.onResume, then resets voiceNaviTriggered so the voice bar can
        // launch voice navigation again after returning.
        routeController.registerObserver(this);
        voiceNaviTriggered = false;
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showErrorTip(int search_type) {
        // Codes 1, 2, 8, 11 and 404 each show a toast; 11 also shows the no-result view in
        // navigation mode when the network is up. Any other code shows nothing.
        switch (search_type) {
            case 1:
                ProgressHelper.showToast(BaiduMapApplication
                        .getInstance(), "用户请求取消");
                break;
            case 2:
                DebugLog.d("RouteSearchInputPage.handleError",
                        " UIMsg.UI_TIP_NET_NETWORK_CONNECT_ERROR");
                ProgressHelper.showToast(BaiduMapApplication
                        .getInstance(), "网络未连接，请检查网络设置后重试");
                break;
            case 8:
                MToast.show(BaiduMapApplication
                        .getInstance(), "网络暂时无法连接，请稍后重试");
                break;
            case 11:
                ProgressHelper.showToast(BaiduMapApplication
                        .getInstance(), "未找到相关结果");
                if (NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
                    showNoResultView();
                }
                break;
            case 404:
                ProgressHelper.showToast(BaiduMapApplication
                        .getInstance(), "服务异常,请稍后重试");
                break;
            default:
                break;
        }
    }

    // 显示搜索车结果
    private void showRouteFromCars() {
        // Routes from the current location to the end of the car result held by RouteUtils,
        // rebuilding the end point from its integer coordinates.
        Cars cars = RouteUtils.getCars();
        Point myLocation = RouteUtils2.getCurrentLocationPoint();
        Point endPoint = new Point(RouteUtils.getEndPoint(cars).getIntX(),
                RouteUtils.getEndPoint(cars).getIntY());

        startNaviRouteWithType(myLocation, endPoint, RouteUtils.getEndName(cars),
                RouteUtils.getEndUid(cars), RouteUtils.getEndBuildingId(cars),
                null, 1);
    }

    /**
     * Observer提供的观察者方法
     */
    @Override
    public void update(Observable observable, Object data) {
        // data must be a non-null Integer, or the cast or unboxing throws. 0 goes to the route
        // error path; any other value is handed back to the controller's handleUpdate with the
        // same arguments.
        Integer resultType = (Integer) data;
        if (resultType == 0) {
            handleRouteError();
        } else {
            routeController.handleUpdate(observable, data);
        }
    }

    // 路线处理失败
    private void handleRouteError() {
        // 路线网络请求失败
        MProgressDialog.dismiss();
        // Only route statuses 11 and 14 are passed on to showErrorTip.
        switch (NavSdkRouteNotifier.getInstance().routeStatus) {
            case 11:
                showErrorTip(11);
                break;
            case 14:
                showErrorTip(14);
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageLogTag() {
        // Uses the same prefix as the RouteSearchInputPG control log names in this page.
        return "RouteSearchInputPG";
    }

    private void setupNoResultContainer() {
        noResultContainer = (LinearLayout) rootView.findViewById(R.id.route_searchinput_no_result_container);
        // The no-result panel logs, opens the add-POI page and empties the box, which hides the
        // panel again through the watcher.
        noResultContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("PoiSearchPG.addPoi");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AddPoiPage.class.getName());

                if (searchInput != null) {
                    searchInput.setText("");
                }
            }
        });
    }
}
