/*
 * Shows a component's web template in a ComWebView inside a full-width frame with a loading
 * overlay. The constructor builds the content view and web view from the task manager's container
 * activity, and they are then reused: createContentView detaches them from any old parent so that
 * onCreateView can return them again. onViewCreated calls preLoadWebPage, which picks an action
 * from the web view's status (launch, relaunch, or only send the entrance parameter) and then
 * reads the page uid; the pageLoaded flag limits this to once per fragment. Messages from the web
 * view either close the loading overlay or open DefaultWebViewPage.
 */
package com.baidu.mapframework.component.webview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;

import org.json.JSONObject;

/**
 * 组件框架基类fragment
 */
public class ComWebViewFragment extends BaseFragment implements ComWebViewListener {

    protected FrameLayout mContentView;
    protected LinearLayout mLoadingLayout;
    protected ComWebView mComWebView;
    protected ProgressBar mLoadingPbar;
    protected TextView mLoadingText;

    private int contentHeight = -1; // comwebview 在fragment里面的内容高度初始化为-1

    public static final String BUNDLE_KEY_PARAM = "param";

    private static final String NINF_URL = "http://client.example/phpui2/?qt=ninf&from=webview&resid=01&uid=";
    public static final String SCHEMA_FILE = "file://";
    public static final String BUNDLE_KEY_PATH = "path";

    /**
     * 私有属性
     */
    private String uid;
    /**
     * loadPageByStatus sets this whenever a web view exists, even in a loading state where nothing
     * is launched, so later calls do nothing.
     */
    private boolean pageLoaded = false;

    /**
     * Because views are built in the constructor, the container activity must already exist when
     * the fragment is created.
     */
    public ComWebViewFragment() {
        super();
        createContentView();
    }

    /**
     * Called from the constructor and again from onCreateView; views are inflated and created only
     * on the first call. The web view height is recomputed on each call, for example 1920 px minus
     * 150 px at density 3 gives 1770 px. The component id is copied to mComdId so that setData can
     * name the component.
     */
    private View createContentView() {
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (mContentView == null) {
                mContentView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.com_webview_fragment,null);
                mLoadingLayout = (LinearLayout) mContentView.findViewById(R.id.poi_detail_loading_layout);
                mLoadingPbar = (ProgressBar) mContentView.findViewById(R.id.poi_detail_loading_pbar);
                mLoadingText = (TextView) mContentView.findViewById(R.id.poi_detail_loading_textview);

            } else {
                ViewGroup parent = (ViewGroup) mContentView.getParent();
                if (parent != null) {
                    parent.removeView(mContentView);
                }
            }
           if (mComWebView == null) {
                mComWebView = new ComWebView(activity);
                mContentView.addView(mComWebView);
           }

            mComWebView.setActivity(activity);

            contentHeight = ScreenUtil2.getContentHeight(activity) - ScreenUtil2.dipToPx(50, activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentHeight);
            mComWebView.setLayoutParams(lp);
            mComWebView.mComdId = getComId();

             return mContentView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Can be called before onViewCreated; once pageLoaded is true, neither the load nor the
     * parameter parsing runs again.
     */
    public void preLoadWebPage(){
        if(!pageLoaded){
            loadPageByStatus();
            parsePageParam();
        }
    }


    /**
     * Registers for web view messages on every view creation, and the listener set ignores
     * repeats; onDestroy removes the registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mComWebView.registerListener(this);
        mComWebView.setActivity(TaskManagerFactory.getTaskManager().getContainerActivity());
        return createContentView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preLoadWebPage();
    }

    public void scrollWeb2Top(){
        if (mComWebView != null && mComWebView.getScrollY() != 0) {
            mComWebView.setScrollY(0);
        }
    }


    /**
     * Expects the param argument as JSON such as {"pageParam":{"uid":"123"}}; a missing pageParam
     * leaves uid unchanged, and malformed JSON is only logged.
     */
    private void parsePageParam(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            String param = (String) bundle.get(BUNDLE_KEY_PARAM);
            if (param != null) {
                try {
                    JSONObject paramJson = new JSONObject(param);
                    JSONObject pageParam = paramJson.optJSONObject("pageParam");

                   if (pageParam != null) {
                       uid = pageParam.optString("uid");
                   }

                } catch (Exception e) {
                    LogUtil2.error(e.getMessage());
                }
            }
        }
    }

    private String getWebIndexUrl() {
        String webIndex = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            String webPath = getWebTemplatePath();
            webIndex = SCHEMA_FILE  + webPath + File.separator + "index.html";
        }

        return webIndex;
    }

    private String getParamString(){
        String param = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            param = (String) bundle.get(BUNDLE_KEY_PARAM);
        }

        return param;
    }

    /**
     * Maps the shared web view's status to an action. INITIAL launches and becomes NORMAL_LOADING.
     * SDK_READY and USING relaunch and become REUSE_LOADING. ALLOCATED, whose page is already
     * loaded, only becomes USING and receives the entrance parameter from the arguments. Loading
     * states and unknown values are left alone.
     */
    private void loadPageByStatus() {
        // webview 不存在或页面已加载，直接返回
        if (mComWebView == null || pageLoaded) {
            return;
        }

        int status = mComWebView.getStatus();
        switch (status) {
            case ComWebView.STATUS_INITIAL:
                launchComWebView();
                mComWebView.setStatus(ComWebView.STATUS_SDK_NORMAL_LOADING);
                break;
            case ComWebView.STATUS_SDK_READY:
                launchComWebView();
                mComWebView.setStatus(ComWebView.STATUS_SDK_REUSE_LOADING);
                break;
            case ComWebView.STATUS_ALLOCATED:
                String param = (String)getArguments().get(BUNDLE_KEY_PARAM);
                mComWebView.setStatus(ComWebView.STATUS_USING);
                mComWebView.sendEntranceParam(param);
                break;
            case ComWebView.STATUS_USING:
                launchComWebView();
                mComWebView.setStatus(ComWebView.STATUS_SDK_REUSE_LOADING);
                break;
            case ComWebView.STATUS_SDK_NORMAL_LOADING:
            case ComWebView.STATUS_SDK_PRE_LOADING:
            case ComWebView.STATUS_SDK_REUSE_LOADING:
            default:
                break;
        }
        pageLoaded = true;
    }

    protected void launchComWebView() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String param = (String) bundle.get(BUNDLE_KEY_PARAM);

        String webPath = getWebTemplatePath();
        String url = SCHEMA_FILE + webPath + File.separator+"index.html";

        mComWebView.launch(getComId(), url, param, true);
    }

    /**
     * removeAllViews clears every child of the content view's parent, not just this fragment's
     * view; the web view itself is kept and only stops delivering messages to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mContentView != null){
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null){
                parent.removeAllViews();
            }
        }

        if(mComWebView != null){
            mComWebView.unregisterListener(this);
        }
    }


    protected void sendMessageToComWebView(String msgKey, JSONObject jsonMessage) {
        mComWebView.sendMessageToJSRuntime(msgKey, jsonMessage);
    }

    @Override
    public void onComWebViewMessage(Message message) {
        switch (message.what) {
            case ComWebView.MSG_COMWEBVIEW_CHANGE_PAGE:
                JSONObject param = (JSONObject) message.obj;
                if (param != null) {
                    String page = param.optString("page");
                    JSONObject pageParam = param.optJSONObject("pageParam");
                    if (pageParam != null) {
                            final String webIndexUrl = pageParam.optString("url");
                            if ("defaultWebViewPage".equals(page)) {
                                Bundle defaultWebViewPageParam = new Bundle();
                                defaultWebViewPageParam.putString(BUNDLE_KEY_PATH, webIndexUrl);
                                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), getComId(), DefaultWebViewPage.class.getName(), null, defaultWebViewPageParam);
                        }
                    }

                }
                break;
            case ComWebView.MSG_COMWEBVIEW_WEB_PAGE_READY:
                dismissShowLoading();
                break;
        }
    }


    /**
     * The three loading helpers share one overlay: showLoading shows only the spinner, loadFailed
     * shows only the text, and dismissShowLoading makes the overlay INVISIBLE, so it keeps its
     * layout space.
     */
    protected void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingPbar.setVisibility(View.VISIBLE);
        mLoadingText.setVisibility(View.GONE);
    }

    protected void dismissShowLoading() {
        if(mLoadingLayout.getVisibility() == View.VISIBLE){
            mLoadingLayout.setVisibility(View.INVISIBLE);
        }

    }

    protected void loadFailed(){
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingPbar.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null until ComInitiator is ready, or when the component is unknown; otherwise it
     * joins the component's unzip directory with its template path.
     */
    public String getWebTemplatePath() {
        if (!ComInitiator.getInstance().isReady()) {
            return null;
        }
        ComInfo info = ComInitiator.getInstance().getPlatform().queryCom(getComId());
        if (info != null) {
            return info.unzipPath + File.separator + info.getWebTemplatePath();
        }
        return null;
    }

    @Override
    public void updateStatus(PageScrollStatus oldSt, PageScrollStatus newSt) {

    }

    /**
     * Any new status other than NULL scrolls the web view back to its top.
     */
    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {

        if(newSt != PageScrollStatus.NULL){
            scrollWeb2Top();
        }

    }

    @Override
    public void onScroll(int scrollY) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setIsNavigateBack(boolean isNavigateBack) {
    }

    @Override
    public void onPageBack() {

    }
}
