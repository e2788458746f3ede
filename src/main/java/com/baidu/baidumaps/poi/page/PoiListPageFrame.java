/*
 * Shows one page of POI search results as a list with banners, guide keywords, a filter bar and
 * paging footers, and routes taps to detail, map, line, web or shop pages. setPageArguments must
 * run first to supply the argument bundle and the controller, whose stateHolder is shared state
 * read and written by nearly every method. onCreateView builds the views once, and refreshPageData
 * rebuilds them from stateHolder.poiResult after each result. New searches go through
 * SearchManager and store a clone of the search bundle in stateHolder.tmpBundle. Results arrive as
 * integer codes in update(), which restores state from that bundle, redraws, and dismisses the
 * progress dialog. onResume and onPause pair the controller registration, the network receiver and
 * the EventBus subscription.
 */
package com.baidu.baidumaps.poi.page;

import com.baidu.platform.comapi.MapSdk;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.util.MapUrlBuilder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.poi.adapter.BasePoiSubAdapter;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.controller.PoiListController;
import com.baidu.baidumaps.poi.model.PoiDetailEvent;
import com.baidu.baidumaps.poi.util.PoiLogManager;
import com.baidu.baidumaps.poi.util.PoiLayoutUtil;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.entity.pb.BusList;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.BaseFragmentEntity;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.GotoBusLineListEvent;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PlaceItem;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.place.widget.ComPlaceFilterSearchWrapper;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BusLineListSearchWrapper;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.pulltofresh.CustormFootLoadingLayout;
import com.baidu.mapframework.widget.pulltofresh.PoiCustormOnRefreshListener;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshBase;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Implements ComPlaceFilterListener so the filter bar can call back into the page. Implements
 * Observer so update() receives integer result codes from whatever Observable it is registered
 * with. Most state lives in the controller's shared stateHolder rather than in this class.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPageFrame extends BaseFragment implements ComPlaceFilter.ComPlaceFilterListener, Observer {
    /**
     * Message code handled by uiHandler to refresh the adapter. checkFavorites sends it only when
     * a visible row's favourite flag has changed, so list redraws are not requested for off-screen
     * changes.
     */
    private static final int MSG_ADAPTER_NOTIFY = 31314;

    static boolean sInitialized = false;
    /**
     * Ten marker drawables given in order to non-bus items in fillListItems. The 1st through 10th
     * non-bus items get entries 0 to 9. Every later item reuses entry 0, so the index never runs
     * past the array.
     */
    public static final int[] markerIcons = {R.drawable.icon_marka, R.drawable.icon_markb,
            R.drawable.icon_markc, R.drawable.icon_markd, R.drawable.icon_marke, R.drawable.icon_markf,
            R.drawable.icon_markg, R.drawable.icon_markh, R.drawable.icon_marki, R.drawable.icon_markj };

    private LinearLayout movieBannerLayout;
    private LinearLayout searchExtContainer;
    /**
     * Created in initListView and bound to the list. fillListItems replaces its items, and both
     * uiHandler and the network receiver ask it to redraw.
     */
    private PoiListAdapter poiListAdapter;
    /**
     * Created lazily on the first onResume and reused after that. It is registered on every resume
     * and unregistered on every pause, so registrations stay balanced across the page's lifetime.
     */
    private BroadcastReceiver networkReceiver;
    /**
     * Supplied by setPageArguments and owns stateHolder. It must be set before onCreateView,
     * onResume or onPause run, because all three dereference it without a null check.
     */
    private PoiListController poiListController;
    private String pendingKeyword;
    /**
     * Background thread that computes favourite flags. checkFavorites starts a new one only when
     * this thread is null or has finished, so at most one check runs at a time.
     */
    private Thread favCheckThread;
    /**
     * Set false on each view creation and true when the user backs out. onDestroy clears
     * pageArguments only in the true case, so a page destroyed for other reasons can rebuild from
     * the same arguments.
     */
    private Boolean exitRequested;
    private Bundle pageArguments;
    /**
     * The controller's shared state object. It holds the current result, the search bundles, the
     * filter indices and the paging counters that every search and refresh reads.
     */
    private ComPlaceFilter.StateHolder stateHolder;
    private View splitDivider;
    /**
     * Request id of the last area search (result type 21) sent from this page. onPause cancels it,
     * and update() uses it to ignore errors that belong to other requests.
     */
    private int areaRequestId;
    /**
     * Request id of the last one-search (result type 11) sent from this page. It is used for
     * cancellation in onPause and for the stale-error check in update(), in the same way as
     * areaRequestId.
     */
    private int oneRequestId;
    /**
     * Created only when the result carries correction keywords. refreshPageData asks it to drop
     * its header once a later result has none.
     */
    private ErrorCorrectionHelper errorCorrectionHelper;
    private View brandBannerView;
    private View brandBarView;
    /**
     * Scroll container passed in by setPageArguments. Its status is read to tag statistics with
     * the list page type on clicks and "show more".
     */
    private CustomScrollView pageScrollView;

    /**
     * Scroll高度相关
     */
    private int statusBarHeight;
    /**
     * Height of the filter bar, measured in initListView. It is subtracted from the list height
     * when the bar is shown and reported through getSpinnerFilterHeight.
     */
    private int filterBarHeight;
    private int titleBarHeight;
    /**
     * Screen height, measured in initListView. When the filter bar is hidden, setFilterVisibility
     * resizes the list to this value minus the status bar height.
     */
    private int screenHeight;
    private int tabBarHeight;
    /**
     * Screen height minus status bar height, the space the list can take when no filter bar is
     * present.
     */
    private int listAreaHeight;

    /**
     * Mirrors the flag passed to pressedDialogShowing. Page scrolling is disabled while the flag
     * is true.
     */
    private boolean dialogShowing;
    /**
     * Paging footer with previous and next controls. refreshPageData detaches and re-attaches it
     * so it always ends up as the last footer after the other footers.
     */
    private CustormFootLoadingLayout footLoadingLayout;
    private Animation animIn;
    private Animation animOut;
    /**
     * Frame that holds the filter widget. initFilter looks it up again in rootView on every call,
     * and getSpinnerFilter hands it to the host.
     */
    public FrameLayout filterContainer;
    private View scrollTitleView;
    private View poiContainerView;
    /**
     * Set by setIsNavigateBack. When true, onCreateView skips reading the arguments, so returning
     * to this page keeps the existing state and filter.
     */
    private boolean navigatingBack;

    /**
     * ptlv视图
     */
    private View rootView;

    /** 影视Banner */
    private LinearLayout movieBannerHeader;

    /**
     * Bound once in initListView. Headers and footers are added and removed on it throughout the
     * page's life.
     */
    private CustomListView listView = null;
    private TextView showHiddenText = null;
    private TextView refreshText = null;
    private ImageView refreshCloseButton = null;
    /**
     * Footer offering the full list when only accurate results are shown. Its Integer tag is 1
     * while attached and 0 while detached, which stops it from being added twice.
     */
    private RelativeLayout showMoreFooter = null;
    /**
     * Header offering a nearby search from the current location. Its tag is 1 while attached, 0
     * while detached, and -1 after the user closes it; refreshPageData re-adds it only from 0, so
     * a closed header stays closed.
     */
    private RelativeLayout refreshHeader = null;
    /**
     * Guide keyword block placed at the top of the list. It is added as a header for guide tags
     * with position 0, and every other position uses the bottom block as a footer.
     */
    private RelativeLayout topGuideTagLayout = null;
    private TextView topGuideTitle = null;
    private LinearLayout topGuideTable = null;
    private RelativeLayout bottomGuideTagLayout = null;
    private TextView bottomGuideTitle = null;
    private LinearLayout bottomGuideTable = null;
    /**
     * Footer with add-POI and shop entry buttons. showAddPoiFooter attaches it; it appears on the
     * last result page, on a single-page result, and for address results.
     */
    private LinearLayout addPoiFooter = null;
    private LinearLayout bannerHeader = null;
    private LinearLayout bannerContainer = null;
    private LinearLayout floorSearchTips = null;
    private AsyncImageView bannerImage = null;
    /**
     * Target of the activity banner taken from the result. It is read by bannerClickListener and
     * may be empty, in which case the banner is not clickable.
     */
    private String bannerLink = null;
    /**
     * Last observed Wi-Fi state. The network receiver redraws the list only when the state it
     * reads differs from this value, then stores the new state.
     */
    private boolean wifiConnected = false;
    /**
     * Key of the last result shown. onCreateView rebuilds state and the filter only when the
     * incoming search_key differs from this value.
     */
    private String lastSearchKey = null;
    boolean needsRefresh = false;
    /**
     * Context taken from the task manager when the fragment is constructed. It is used for
     * measurements, animations and the loading footer before an activity may be attached.
     */
    private Context context = TaskManagerFactory.getTaskManager().getContext();

    /**
     * Bound to the main looper so that work posted from favCheckThread, and the redraw message,
     * run on the UI thread where list views may be touched.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADAPTER_NOTIFY:
                    if (poiListAdapter != null) {
                        poiListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adapter callback for guide links inside a row. It opens the detail page for that POI on the
     * tab given by gotoTag.
     */
    private BasePoiSubAdapter.GuideClickListener guideClickListener = new BasePoiSubAdapter.GuideClickListener() {
        @Override
        public void onGuideClick(int poiIndex, int gotoTag) {
            ControlLogStatistics.getInstance().addLog("PoiListPG.guideClick");
            openPoiDetail(poiIndex, false, true, gotoTag);
        }
    };

    /**
     * Hands filter-driven searches to SearchManager. Each path sets selectionMode to 2, which
     * makes refreshPageData scroll back to the top. Each path also clears extBundle so extras from
     * an earlier filter are not merged into later paging requests.
     */
    private ComPlaceFilterSearchWrapper filterSearchWrapper = new ComPlaceFilterSearchWrapper() {
        @Override
        public void oneSearch(String keyword, String cityName, int pageNum, MapBound mapBound, int mapLevel,
                Point mapLoc, Map<String, Object> ext) {
            PoiListPageFrame.this.selectionMode = 2;
            if (PoiListPageFrame.this.stateHolder != null && PoiListPageFrame.this.stateHolder.extBundle != null) {
                PoiListPageFrame.this.stateHolder.extBundle.clear();
            }
            // The id is kept so that onPause can cancel this request and update() can ignore
            // errors from other requests.
            PoiListPageFrame.this.oneRequestId = SearchManager.getInstance()
                    .oneSearch(new OneSearchWrapper(keyword, cityName, pageNum, mapBound, mapLevel, mapLoc, ext));
        }

        @Override
        public void areaSearch(String keyword, int cityId, int pageNum, int mapLevel, MapBound searchAreaBound,
                MapBound mapBound, Point mapLoc, Map<String, Object> ext) {
            PoiListPageFrame.this.selectionMode = 2;
            if (PoiListPageFrame.this.stateHolder != null && PoiListPageFrame.this.stateHolder.extBundle != null) {
                PoiListPageFrame.this.stateHolder.extBundle.clear();
            }
            PoiListPageFrame.this.areaRequestId = SearchManager.getInstance()
                    .areaSearch(new AreaSearchWrapper(keyword, cityId, pageNum, mapLevel, searchAreaBound, mapBound,
                    mapLoc, ext));
        }

        // Unlike the other two paths, a forced search keeps no request id, so neither cancellation
        // nor the stale-error check covers it.
        @Override
        public void forceSearch(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel, Point mapLoc,
                Map<String, Object> ext) {
            PoiListPageFrame.this.selectionMode = 2;
            if (PoiListPageFrame.this.stateHolder != null && PoiListPageFrame.this.stateHolder.extBundle != null) {
                PoiListPageFrame.this.stateHolder.extBundle.clear();
            }
            SearchManager.getInstance()
                    .forceSearch(new ForceSearchWrapper(keyword, cityId, pageNum, mapBound, mapLevel, mapLoc, ext));
        }
    };

    /**
     * Links that use the app's own scheme and contain "component" go to the component router as
     * they are. Any other link opens in the web shell with the location parameters appended. An
     * empty link does nothing.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(bannerLink)) {
                if (bannerLink.startsWith("baidumap://") && bannerLink.contains("component")) {
                    ComponentRouter.getInstance().jumpByComponentUrl(bannerLink);
                } else {
                    openWebPage(bannerLink + MapUrlBuilder.getLocationParams());
                }
            }
        }
    };

    /**
     * True after openLineResultIfAny requests a line detail on its own. update() then shows the
     * line overlay instead of opening the line page; a tapped bus row resets it to false.
     */
    private boolean lineSearchActive = false;

    /**
     * Posted for guide keyword searches so that the jump to the top runs after the list has laid
     * out the new rows. onDestroyView removes it if it is still pending.
     */
    Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    };

    // -1: previous page, 1: next page, 2: filter search, 3: guide tag search
    private int selectionMode = 0;

    /**
     * Must be called before the view is created. onCreateView, onResume and onPause use the
     * controller stored here without checking it for null.
     */
    @Override
    public void setPageArguments(Bundle args, PoiListController controller,
                                 PoiCustomScrollView scrollView, View listContainer, View scrollTitle) {
        pageArguments = args;
        poiListController = controller;
        pageScrollView = scrollView;
        poiContainerView = listContainer;
        scrollTitleView = scrollTitle;
    }

    /**
     * Rebuilds search state only on a forward navigation that carries a new search key. The view
     * tree is inflated once and returned again on later calls. With no stateHolder it returns null
     * and creates no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        exitRequested = false;
        if (!navigatingBack && pageArguments != null) {
            pageArguments.getInt("loc_x");
            pageArguments.getInt("loc_y");
            // Compares against the key saved by the last refresh. An unchanged key keeps the
            // current filter and state, while a new key drops the filter so initFilter builds one
            // for the new result.
            if (lastSearchKey == null || !lastSearchKey.equals(pageArguments.getString("search_key"))) {
                mFilter = null;

                lastSearchKey = pageArguments.getString("search_key");

                // Takes the controller's holder before restoreSearchState, because that method
                // writes filter indices into it.
                stateHolder = poiListController.stateHolder;
                restoreSearchState(pageArguments);
            }
        }
        if (stateHolder != null) {
            // The root is kept across view re-creation, so views, listeners and adapter are built
            // only the first time.
            if (rootView == null) {
                rootView = View.inflate(getActivity(), R.layout.poi_list_ptlv, null);
                initViews();
                initFilter();
            }
            if (rootView == null) {
            }
            return rootView;
        }
        return null;
    }

    /**
     * Detaches the kept rootView from its parent so the next onCreateView can return it again,
     * since an Android view can have only one parent. The pending scroll task is removed first.
     */
    @Override
    public void onDestroyView() {
        if (rootView != null) {
            rootView.removeCallbacks(scrollToTopTask);
            ViewGroup vg = (ViewGroup) rootView.getParent();
            vg.removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Clears the arguments only after a user back press. Otherwise a rebuilt page can restore from
     * the same bundle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exitRequested) {
            pageArguments = null;
        }
    }

    /**
     * Runs the automatic line-detail check, fills the list, and only then logs the filter.
     * logFilterShow depends on the visibility that refreshPageData has just set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openLineResultIfAny();
        refreshPageData();
        logFilterShow();
    }

    /*
     * 结果中有公交线路时直接请求线路详情
     */
    public void openLineResultIfAny() {
        // Takes the first result whose POI type is 2 or 4 and requests its line detail with no
        // progress dialog. poi keeps the last entry examined, and it is used only when the loop
        // broke on a match.
        PoiResult.Contents poi = null;
        boolean openLine = false;
        if (poiListController != null && stateHolder != null && stateHolder.poiResult != null
                && stateHolder.poiResult.getContentsList() != null
                && stateHolder.poiResult.getContentsList().size() > 0) {
            for (int i = 0; i < stateHolder.poiResult.getContentsCount(); i++) {
                poi = stateHolder.poiResult.getContents(i);
                if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
                    openLine = true;
                    break;
                }
            }
            if (openLine) {
                fetchPoiDetail(poi, false);
                lineSearchActive = true;
            }
        }
    }

    /**
     * Types 2 and 4 request a bus line detail, passing rtbus_version 1 and "pos" as
     * "longitude,latitude" when the location is valid. Types 1 and 3 request a POI detail by uid.
     * Any other type sends nothing. The results come back through update().
     */
    private void fetchPoiDetail(PoiResult.Contents poi, boolean isNeedDialog) {
        if (poi.getPoiType() == 2 || poi.getPoiType() == 4) {
            Bundle bundle = new Bundle();
            bundle.putInt("rtbus_version", 1);
            // Without a valid location the "pos" key is left out entirely rather than sent empty.
            if (LocationManager.getInstance().isLocationValid()) {
                bundle.putString(
                        "pos",
                        LocationManager.getInstance()
                                .getCurLocation(null).longitude
                                + ","
                                + LocationManager.getInstance()
                                .getCurLocation(null).latitude);
            }
            // The city code comes from the current result, so poiResult and its current city must
            // be present for this call.
            SearchManager.getInstance().busLineDetailSearch(
                    new BusLineDetailSearchWrapper(String
                            .valueOf(stateHolder.poiResult
                                    .getCurrentCity().getCode()), poi
                            .getUid(), bundle));
            if (isNeedDialog) {
                MProgressDialog.show(getActivity(), null,
                        "\u6b63\u5728\u641c\u7d22\u60a8\u6240\u9700\u7684\u4fe1\u606f...");
            }
        } else if (poi.getPoiType() == 1 || poi.getPoiType() == 3) {
            SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(poi.getUid(), null));
            if (isNeedDialog) {
                MProgressDialog.show(getActivity(), null,
                        "\u6b63\u5728\u641c\u7d22\u60a8\u6240\u9700\u7684\u4fe1\u606f...");
            }
        }
    }

    /**
     * Cancels the in-flight search that matches the result type (11 is a one-search, 21 an area
     * search). It then drops the guide blocks, which renderGuideTags adds back on the next
     * refresh, and releases everything onResume registered.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (stateHolder != null && stateHolder.resultType == 11) {
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper(oneRequestId));
        } else if (stateHolder != null && stateHolder.resultType == 21) {
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper(areaRequestId));
        }

        // Clears the adapter's header flag together with the removal of the top guide block, so
        // both agree until the next render.
        poiListAdapter.setHasHeader(false);
        listView.removeHeaderView(topGuideTagLayout);
        listView.removeFooterView(bottomGuideTagLayout);

        poiListController.unRegisterView(this);
        poiListController.pause();
        if (networkReceiver != null) {
            MapSdk.getAppContext().unregisterReceiver(networkReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Mirrors onPause: it resumes and registers with the controller, redraws the list,
     * re-registers the receiver and EventBus, and tells the controller the city of the current
     * result.
     */
    @Override
    public void onResume() {
        super.onResume();

        poiListController.resume();
        poiListController.registerView(this);
        if (poiListAdapter != null) {
            poiListAdapter.notifyDataSetChanged();
        }

        // Reads the Wi-Fi state before registering the receiver, so the first broadcast is
        // compared with the current state and not with a stale one.
        wifiConnected = NetworkUtil.isWifiConnected(getActivity().getApplicationContext());
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (poiListAdapter != null && getActivity() != null
                            && wifiConnected != NetworkUtil.isWifiConnected(getActivity().getApplicationContext())) {
                        wifiConnected = NetworkUtil.isWifiConnected(getActivity().getApplicationContext());
                        poiListAdapter.notifyDataSetChanged();
                    }
                }
            };
        }
        // Listens for a custom app broadcast, not the system connectivity action, and registers it
        // on the application context.
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
        MapSdk.getAppContext().registerReceiver(networkReceiver, netFilter, null, null);
        EventBus.getDefault().register(this);

        if (stateHolder != null && stateHolder.poiResult != null
                && stateHolder.poiResult.getCurrentCity() != null) {
            poiListController.updateCurrentCity(stateHolder.poiResult.getCurrentCity().getCode());
        }
    }

    /**
     * Prefix used to build statistics log names such as the cell click and brand events.
     */
    public String getPageTag() {
        return "PoiListPG";
    }

    /**
     * The controller first loads the bundle, then the pending filter indices are committed, then
     * any indices carried explicitly in the bundle override them. Changing this order would let
     * the pending indices overwrite the ones from the bundle.
     */
    private void restoreSearchState(Bundle arguments) {
        arguments.getBundle("mapbundle");
        poiListController.initFromBundle(arguments, true);
        applyTmpFilterState();
        restoreFilterState(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // 设置滤条可见与否
    private void setFilterVisibility(int visibility) {
        // Shows or hides the filter bar and its divider. When hidden, the list grows to screen
        // height minus status bar height, which reclaims the filter bar's space.
        if (filterContainer != null) {
            filterContainer.setVisibility(visibility);
        }
        if (filterContainer != null) {
            splitDivider.setVisibility(visibility);
        }
        if (visibility != View.VISIBLE && listView != null) {
            ViewGroup.LayoutParams trueLayoutParams = listView.getLayoutParams();
            trueLayoutParams.height = screenHeight - statusBarHeight;
            listView.setLayoutParams(trueLayoutParams);
        }
    }

    /**
     * Redraws the whole page from stateHolder. It updates the host entity, banners and guide
     * blocks, the filter bar, the list items and footers, the paging texts and the favourite
     * check, then positions the list according to selectionMode. Nothing past the entity update
     * runs when poiResult is null.
     */
    private void refreshPageData() {
        BaseFragmentEntity en = new BaseFragmentEntity(stateHolder.curKey, stateHolder.totalPoi);
        getBaseFragmentCallBack().updatePageEntity(en);

        // removeHeader acts only when the current state has no correction words, so a header from
        // an earlier result disappears while a valid one stays.
        if (errorCorrectionHelper != null) {
            errorCorrectionHelper.removeHeader();
        }

        if (stateHolder.poiResult != null) {
            renderGuideTags();
            updateBanner();
            updateMovieBanner();
            updateSearchExts();
            updateBrandBar();
            // Page numbers shown are 1-based: pageIndex 0 is shown as page 1.
            footLoadingLayout.setCurpage(stateHolder.pageIndex + 1);
            try {
                // The refresh header is shown only for results that came from a push with a
                // discount or groupon place type. The tag protocol adds it only from 0 and removes
                // it only from 1, so a header the user closed (tag -1) is never re-added.
                if ("push".equals(stateHolder.searchFrom)
                        && ("discount".equals(stateHolder.placeType) || "groupon".equals(stateHolder.placeType))) {
                    if (((Integer) refreshHeader.getTag()).intValue() == 0) {
                        listView.addHeaderView(refreshHeader);
                        refreshHeader.setTag(Integer.valueOf(1));
                    }
                    refreshText.setText("\u67e5\u770b\u5f53\u524d\u4f4d\u7f6e\u9644\u8fd1" + stateHolder.curKey);
                } else if (1 == ((Integer) refreshHeader.getTag()).intValue()) {
                    listView.removeHeaderView(refreshHeader);
                    refreshHeader.setTag(Integer.valueOf(0));
                }
            } catch (Exception e1) {
                LogUtil2.log("PoiListActivity", e1.getMessage());
            }
            // The filter is rebuilt here when onCreateView dropped it for a new key or when the
            // earlier initFilter failed. A filter that still cannot be built leaves the bar
            // hidden.
            if (mFilter == null) {
                initFilter();
            }
            if (mFilter != null) {
                mFilter.updateUI();
                if (stateHolder != null && stateHolder.isHasSpinnerFilter) {
                    setFilterVisibility(View.VISIBLE);
                } else {
                    setFilterVisibility(View.GONE);
                }
            } else {
                setFilterVisibility(View.GONE);
            }
            // On the first page with accurate-only flags, only accurate items are listed. Example:
            // with 25 results of which 3 are accurate, 3 rows show, the show-more footer is
            // attached with the total 25 in its text, and the paging footer reports one page.
            if (stateHolder.pageIndex == 0 && stateHolder.isAccFlags) {
                fillListItems(true);
                if (stateHolder.totalPoi > 1 && stateHolder.totalPoi > poiListAdapter.getCount()) {
                    if (((Integer) showMoreFooter.getTag()).intValue() == 0) {
                        listView.addFooterView(showMoreFooter);
                        showMoreFooter.setTag(Integer.valueOf(1));
                    }
                    showHiddenText.setText(getResources()
                            .getString(R.string.poi_showhidden, Integer.valueOf(stateHolder.totalPoi)));
                    footLoadingLayout.setTotalPageText(1);
                } else {
                    listView.removeFooterView(showMoreFooter);
                    showMoreFooter.setTag(Integer.valueOf(0));
                }
                stateHolder.isAccShowed = false;
                getBaseFragmentCallBack().setAccShowed(stateHolder.isAccShowed);
            } else {
                // In full mode the total page count is the ceiling of totalPoi divided by 10.
                // Example: 25 results give 2 full pages plus 1 for the remainder, so 3 pages.
                fillListItems(false);
                if (1 == ((Integer) showMoreFooter.getTag()).intValue()) {
                    listView.removeFooterView(showMoreFooter);
                    showMoreFooter.setTag(Integer.valueOf(0));
                }
                int totalPages = stateHolder.totalPoi / 10;
                if (stateHolder.totalPoi % 10 > 0) {
                    totalPages++;
                }
                footLoadingLayout.setTotalPageText(totalPages);
                // The add-POI footer appears only on the last page. Example with 3 pages: index 2
                // shows it, while index 0 and index 1 remove it.
                if (stateHolder.pageIndex == 0) {
                    listView.removeFooterView(addPoiFooter);
                } else if (stateHolder.pageIndex == totalPages - 1) {
                    showAddPoiFooter();
                } else {
                    listView.removeFooterView(addPoiFooter);
                }
                // A single-page result (10 or fewer) also gets the add-POI footer on page 0, even
                // though the branch above removed it.
                if (stateHolder.pageIndex == 0 && stateHolder.totalPoi <= 10) {
                    showAddPoiFooter();
                }
            }
            // The key is saved before the favourite check so the next onCreateView sees this key
            // as already shown.
            saveSearchKey();
            checkFavorites();
            // Address results always form a single page with the add-POI footer.
            if (stateHolder.isAddr) {
                showAddPoiFooter();
                footLoadingLayout.setTotalPageText(1);
            }
            // Removing before adding avoids a duplicate and moves the paging footer after any
            // footers added above.
            listView.removeFooterView(footLoadingLayout);
            listView.addFooterView(footLoadingLayout);
            footLoadingLayout.onRefreshComplete();
            // After a previous-page request the list jumps to its end so the user continues from
            // the bottom. A guide search posts the jump so it runs after layout. Every other case,
            // including the initial load and filter searches, shows the top.
            switch (selectionMode) {
                case -1:
                    listView.setSelection(listView.getCount());
                    break;
                case 3:
                    listView.post(scrollToTopTask);
                    break;
                default:
                    listView.setSelection(0);
                    break;
            }
        }
    }

    /**
     * Re-attaches the add-POI footer at the end of the footers and rebinds its two buttons.
     * Removing first means repeated calls never add it twice.
     */
    private void showAddPoiFooter() {
        listView.removeFooterView(addPoiFooter);
        listView.addFooterView(addPoiFooter);
        addPoiFooter.findViewById(R.id.btn_add_poi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The add page receives the current search key as the proposed POI name.
                bundle.putString("poi_name", stateHolder.curKey);
                TaskManagerFactory.getTaskManager()
                        .navigateTo(getActivity(), AddPoiPage.class.getName(), bundle);
            }
        });
        addPoiFooter.findViewById(R.id.btn_add_busenesspoi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShopEntry();
            }
        });
    }

    /**
     * Logs the shop entry tap and hands it to the component router.
     */
    private void openShopEntry() {
        ControlLogStatistics.getInstance().addLog("PoiListPG.shopEnter");
        ComponentRouter.getInstance().openShopEntry();
    }

    /**
     * Renders each guide tag from the result into the top or bottom block and logs a show event
     * with its position and the current key. With no tags, both blocks are removed and the
     * adapter's header flag is cleared.
     */
    private void renderGuideTags() {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getGuideTagCount() > 0) {
            List<PoiResult.GuideTag> guideTagList = stateHolder.poiResult.getGuideTagList();
            for (PoiResult.GuideTag guideTag : guideTagList) {
                ControlLogStatistics.getInstance().addArg("location", guideTag.getPosition());
                ControlLogStatistics.getInstance().addArg("keyword", stateHolder.curKey);
                ControlLogStatistics.getInstance().addLog("PoiListPG.leadShow");
                renderGuideTag(guideTag, guideTag.getPosition());
            }
        } else {
            poiListAdapter.setHasHeader(false);
            listView.removeHeaderView(topGuideTagLayout);
            listView.removeFooterView(bottomGuideTagLayout);
        }
    }

    // location 0 为列表顶部的引导，其余为底部
    private void renderGuideTag(PoiResult.GuideTag guideTag, final int location) {
        // Fills the top block for position 0 and the bottom block for any other position. Three or
        // more keywords use a grid of three per row with the title above. Fewer than three put the
        // title on the left and the keywords in cells 2 and 3.
        RelativeLayout guideTagLayout;
        if (location == 0) {
            guideTagLayout = topGuideTagLayout;
        } else {
            guideTagLayout = bottomGuideTagLayout;
        }
        TextView guideTagText;
        if (location == 0) {
            guideTagText = topGuideTitle;
        } else {
            guideTagText = bottomGuideTitle;
        }
        LinearLayout guideTableLayout;
        if (location == 0) {
            guideTableLayout = topGuideTable;
        } else {
            guideTableLayout = bottomGuideTable;
        }
        TextView titleLeft = (TextView) guideTagLayout.findViewById(R.id.poiresult_guide_tag_title_left);
        titleLeft.setVisibility(View.GONE);
        guideTagLayout.setVisibility(View.VISIBLE);
        // An empty title hides the title line of whichever block is being filled.
        if (TextUtils.isEmpty(guideTag.getTitle())) {
            guideTagText.setVisibility(View.GONE);
            if (location == 0) {
                topGuideTitle.setVisibility(View.GONE);
            } else {
                bottomGuideTitle.setVisibility(View.GONE);
            }
        } else {
            guideTagText.setText(guideTag.getTitle());
            guideTagText.setVisibility(View.VISIBLE);
        }
        // All six cells are hidden first so keywords from an earlier result do not remain visible.
        hideGuideCells(guideTableLayout);
        List<String> guideTagStrList = guideTag.getContentsList();
        if (guideTag.getContentsCount() >= 3) {
            titleLeft.setVisibility(View.GONE);
            // The row count is the ceiling of count divided by 3. Example: 5 keywords give 2 rows,
            // so the second line is made visible; 3 keywords give 1 row and the second line stays
            // hidden.
            double row = Math.ceil(guideTag.getContentsCount() / 3.0);
            if (row == 2.0) {
                guideTagLayout.findViewById(R.id.guide_tag_line_2).setVisibility(View.VISIBLE);
            } else {
                guideTagLayout.findViewById(R.id.guide_tag_line_2).setVisibility(View.GONE);
            }
            for (int tagRow = 0; tagRow < row; tagRow++) {
                // Row r covers keyword indices 3r to 3r+2, stopping at the list size. Example:
                // with 5 keywords, row 1 fills indices 3 and 4 into cells 4 and 5 and leaves cell
                // 6 hidden.
                for (int col = tagRow * 3; col < (tagRow + 1) * 3 && guideTagStrList.size() > col; col++) {
                    if (col >= 0 && guideTagStrList.size() > col) {
                        final String keyword = guideTagStrList.get(col);
                        TextView firstCell = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_1);
                        TextView textView;
                        switch (col) {
                            case 0:
                                textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_1);
                                break;
                            case 1:
                                textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_2);
                                break;
                            case 2:
                                textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_3);
                                break;
                            case 3:
                                textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_4);
                                break;
                            case 4:
                                textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_5);
                                break;
                            case 5:
                                textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_6);
                                break;
                            default:
                                textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_1);
                                break;
                        }
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(keyword);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps in the grid layout log their block position and the current
                                // key before starting the keyword search.
                                ControlLogStatistics.getInstance().addArg("location", location);
                                ControlLogStatistics.getInstance().addArg("keyword", stateHolder.curKey);
                                ControlLogStatistics.getInstance().addLog("PoiListPG.leadClick");
                                searchGuideKeyword(keyword);
                            }
                        });
                    }
                }
            }
        } else {
            // The short layout hides the top title and makes the TextViews in the first line
            // invisible, so they keep their space. Only the cells filled below are shown again.
            guideTagText.setVisibility(View.GONE);
            LinearLayout firstLine = (LinearLayout) guideTagLayout.findViewById(R.id.guide_tag_line_1);
            for (int i = 0; i < ((LinearLayout) guideTagLayout.findViewById(R.id.guide_tag_line_1))
                    .getChildCount(); i++) {
                View child = ((LinearLayout) guideTagLayout.findViewById(R.id.guide_tag_line_1)).getChildAt(i);
                if (child instanceof TextView) {
                    child.setVisibility(View.INVISIBLE);
                }
            }
            titleLeft.setVisibility(View.VISIBLE);
            titleLeft.setText(guideTag.getTitle());
            guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_1).setVisibility(View.GONE);
            // With fewer than three keywords only indices 0 and 1 can pass the size check. They go
            // to cells 2 and 3, because cell 1 holds the left title's place.
            for (int col = 0; col < 3; col++) {
                if (col >= 0 && guideTagStrList.size() > col) {
                    TextView textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_2);
                    switch (col) {
                        case 0:
                            textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_2);
                            break;
                        case 1:
                            textView = (TextView) guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_3);
                            break;
                        default:
                            break;
                    }
                    textView.setVisibility(View.VISIBLE);
                    final String keyword = guideTagStrList.get(col);
                    textView.setText(keyword);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchGuideKeyword(keyword);
                        }
                    });
                }
            }
        }
        // The block is removed before being added so it is never attached twice. The adapter's
        // header flag is set for the top block together with its addition.
        if (location == 0) {
            listView.removeHeaderView(topGuideTagLayout);
            poiListAdapter.setHasHeader(true);
            listView.addHeaderView(topGuideTagLayout);
        } else {
            listView.removeFooterView(bottomGuideTagLayout);
            listView.addFooterView(bottomGuideTagLayout);
        }
    }

    /**
     * Hides all six keyword cells of a guide block. Any exception from a missing cell is swallowed
     * so rendering can continue.
     */
    private void hideGuideCells(View guideTableLayout) {
        try {
            guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_1).setVisibility(View.GONE);
            guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_2).setVisibility(View.GONE);
            guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_3).setVisibility(View.GONE);
            guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_4).setVisibility(View.GONE);
            guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_5).setVisibility(View.GONE);
            guideTableLayout.findViewById(R.id.poiresult_guide_tag_cell_6).setVisibility(View.GONE);
        } catch (Exception e1) {
        }
    }

    /**
     * Starts a search for a tapped guide keyword with the same search kind as the current result:
     * 11 uses a one-search and 21 an area search. selectionMode 3 makes the following refresh
     * scroll to the top after layout. extBundle is cleared so old filter extras do not join later
     * paging.
     */
    private void searchGuideKeyword(String keyword) {
        if (stateHolder != null && stateHolder.extBundle != null) {
            stateHolder.extBundle.clear();
        }
        if (stateHolder.resultType == 11) {
            oneSearchKeyword(keyword);
        } else if (stateHolder.resultType == 21) {
            areaSearchKeyword(keyword);
        }
        selectionMode = 3;
    }

    /**
     * Sends page 0 of an area search for the trimmed keyword, which must be 1 to 99 characters.
     * The new key is written into a clone of the search bundle that update() restores on success.
     */
    private void areaSearchKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            String searchKey = keyword.trim();
            if (!TextUtils.isEmpty(searchKey) && searchKey.length() <= 99) {
                MapBound locBound = null;
                // The search area is a square of side twice the radius around the stored centre.
                // Example: centre (1000, 2000) with radius 500 gives corners (500, 1500) and
                // (1500, 2500).
                if (stateHolder.searchBundle.containsKey("center_pt_x")
                        && stateHolder.searchBundle.containsKey("center_pt_y")
                        && stateHolder.searchBundle.containsKey("search_radius")) {
                    int radius = stateHolder.searchBundle.getInt("search_radius");
                    Point pt = new Point(stateHolder.searchBundle.getInt("center_pt_x"),
                            stateHolder.searchBundle.getInt("center_pt_y"));
                    locBound = new MapBound();
                    locBound.leftBottomPt = new Point(pt.getIntX() - radius, pt.getIntY() - radius);
                    locBound.rightTopPt = new Point(pt.getIntX() + radius, pt.getIntY() + radius);
                }
                MapBound mapBound = null;
                int mapLevel = 12;
                // The map bound and level come from the search bundle when all four corners are
                // stored. Otherwise they come from the live map status, and the level stays 12 if
                // neither source is available.
                if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                        && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                        && stateHolder.searchBundle.containsKey("right_top_pt_x")
                        && stateHolder.searchBundle.containsKey("right_top_pt_y")) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                            stateHolder.searchBundle.getInt("left_bottom_pt_y"));
                    mapBound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                            stateHolder.searchBundle.getInt("right_top_pt_y"));
                    mapLevel = stateHolder.searchBundle.getInt("map_level");
                } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                    MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                    if (mapSt != null) {
                        mapBound = new MapBound();
                        mapBound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                        mapBound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                        mapLevel = (int) mapSt.level;
                    }
                }
                Map<String, Object> extParams = new HashMap<>();
                // Location defaults to (0, 0) and is filled with the current fix only when it is
                // valid.
                Point loc = new Point(0.0, 0.0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }
                // District and business names are added only when both are non-empty, so a request
                // never carries one without the other.
                if (!extParams.containsKey("district_name") && !extParams.containsKey("business_name")
                        && !TextUtils.isEmpty(stateHolder.tmpDistrictName)
                        && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                    extParams.put("district_name", stateHolder.tmpDistrictName);
                    extParams.put("business_name", stateHolder.tmpBusinessName);
                }
                extParams.put("da_src", "leadmodel");
                // A subway bound, when present, replaces the radius square as the search area.
                if (stateHolder.curSubwayBound != null) {
                    locBound = stateHolder.curSubwayBound;
                }
                // Filter type views are reset because the keyword search starts a new category
                // context.
                if (mFilter != null) {
                    mFilter.resetTypeViewStatus();
                }
                areaRequestId = SearchManager.getInstance()
                        .areaSearch(new AreaSearchWrapper(searchKey, stateHolder.poiResult.getCurrentCity().getCode(), 0,
                        mapLevel, locBound, mapBound, loc, extParams));
                // The clone keeps the current bundle's other settings, and update() case 1
                // restores page state from it once the result arrives.
                stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
                stateHolder.tmpBundle.putString("search_key", searchKey);
            }
        }
    }

    /**
     * Sends page 0 of a keyword search with the current result's city. Forced searches go through
     * forceSearch; others use oneSearch and store the request id. A subway bound replaces the map
     * bound and zeroes the location.
     */
    private void oneSearchKeyword(String keyword) {
        MapBound bound = null;
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                && stateHolder.searchBundle.containsKey("right_top_pt_x")
                && stateHolder.searchBundle.containsKey("right_top_pt_y")) {
            bound = new MapBound();
            bound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            bound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
        } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
            MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
            if (mapSt != null) {
                bound = new MapBound();
                bound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                bound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
            }
        }
        if (stateHolder.curSubwayBound != null) {
            bound = stateHolder.curSubwayBound;
        }
        Map<String, Object> extParams = new HashMap<>();
        if (!extParams.containsKey("district_name") && !extParams.containsKey("business_name")
                && !TextUtils.isEmpty(stateHolder.tmpDistrictName)
                && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
            extParams.put("district_name", stateHolder.tmpDistrictName);
            extParams.put("business_name", stateHolder.tmpBusinessName);
        }
        extParams.put("da_src", "leadmodel");
        if (!TextUtils.isEmpty(keyword)) {
            String searchKey = keyword.trim();
            if (!TextUtils.isEmpty(searchKey) && searchKey.length() <= 99) {
                int level = 12;
                if (stateHolder.searchBundle.containsKey("map_level")) {
                    level = stateHolder.searchBundle.getInt("map_level");
                }
                if (mFilter != null) {
                    mFilter.resetTypeViewStatus();
                }
                // A forced search uses only the current fix. A normal one-search prefers the
                // stored locX and locY and falls back to the current fix only when both are 0.
                if (stateHolder.isForceSearch) {
                    Point loc = new Point(0.0, 0.0);
                    if (LocationManager.getInstance().isLocationValid()) {
                        loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                        loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                    if (stateHolder.curSubwayBound != null) {
                        loc.setIntX(0);
                        loc.setIntY(0);
                    }
                    SearchManager.getInstance()
                            .forceSearch(new ForceSearchWrapper(searchKey, stateHolder.poiResult.getCurrentCity().getCode(), 0,
                            bound, level, loc, extParams));
                } else {
                    Point loc = new Point(stateHolder.locX, stateHolder.locY);
                    if (stateHolder.locX == 0 && stateHolder.locY == 0
                            && LocationManager.getInstance().isLocationValid()) {
                        loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                        loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                    if (stateHolder.curSubwayBound != null) {
                        loc.setIntX(0);
                        loc.setIntY(0);
                    }
                    oneRequestId = SearchManager.getInstance()
                            .oneSearch(new OneSearchWrapper(searchKey,
                            String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()), 0, bound, level, loc,
                            extParams));
                }
                stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
                stateHolder.tmpBundle.putString("search_key", searchKey);
            }
        }
    }

    /**
     * Builds the filter widget once and re-attaches it to the container on every call. If
     * initPlaceFilterUI reports failure the widget is dropped, and refreshPageData then hides the
     * bar. rootView must already be inflated because the container and divider are looked up in
     * it.
     */
    private void initFilter() {
        if (filterContainer != null) {
            filterContainer.removeAllViews();
        }
        if (mFilter == null) {
            mFilter = new ComPlaceFilter(getActivity(), null, null, null);
            mFilter.setComPlaceFilterListener(this);
            mFilter.setSearchWrapper(filterSearchWrapper);
        }
        // The filter reads and writes the same shared holder as the page, so its index changes are
        // seen by restoreSearchState and revertTmpFilterState.
        mFilter.mStateHolder = stateHolder;
        if (!mFilter.initPlaceFilterUI()) {
            mFilter = null;
        }
        filterContainer = (FrameLayout) rootView.findViewById(R.id.place_filter);
        if (mFilter != null) {
            filterContainer.addView(mFilter);
        }
        splitDivider = rootView.findViewById(R.id.spliteView);
    }

    // isAcc 为 true 时只展示精确结果
    private void fillListItems(boolean isAcc) {
        // Address results become a single row built from poiDetail. Its address text comes from
        // the first content name when any exists, otherwise from the detail's address. The
        // distance is computed only for positive coordinates. At least one address entry must
        // exist, because the precise flag reads entry 0.
        if (stateHolder.isAddr) {
            ArrayList<PoiItem> poiItems = new ArrayList<>();
            PoiItem item = new PoiItem();
            PoiDetailInfo detailInfo = stateHolder.poiDetail;
            item.name = detailInfo.name;
            if (stateHolder.poiResult.getContentsCount() > 0) {
                item.addr = "\u6b64\u5904\u6709" + stateHolder.poiResult.getContents(0).getName();
            } else {
                item.addr = stateHolder.poiDetail.addr;
            }
            if (detailInfo.geo != null && detailInfo.geo.getIntX() > 0 && detailInfo.geo.getIntY() > 0) {
                item.distance = getDistanceFromLocation(detailInfo.geo);
            } else {
                item.distance = "";
            }
            item.pt = detailInfo.geo;
            item.cityId = detailInfo.cityId;
            item.floorId = detailInfo.floorId;
            item.buildingId = detailInfo.buildingId;
            item.uid = detailInfo.uid;
            item.viewType = 12;
            item.isAddrPrecise = stateHolder.poiResult.getAddrs(0).getPrecise() != 0;
            poiItems.add(item);
            poiListAdapter.setItems(poiItems);
            // For address results the host entity count is the number of address entries, not
            // totalPoi.
            BaseFragmentEntity en = new BaseFragmentEntity(stateHolder.curKey,
                    stateHolder.poiResult.getAddrsCount());
            getBaseFragmentCallBack().updatePageEntity(en);
        } else {
            // POI results become one row per content. When isAcc is true only entries with accFlag
            // 1 are kept, so the list may end up shorter than the result or empty.
            List<PoiResult.Contents> pois = stateHolder.poiResult.getContentsList();
            if (pois != null && !pois.isEmpty()) {
                List<PoiItem> poiItems = new ArrayList<>();
                int markerIndex = 0;
                for (int i = 0; i < pois.size(); i++) {
                    PoiResult.Contents poi = pois.get(i);
                    if (!isAcc || poi.getAccFlag() == 1) {
                        PoiItem item = new PoiItem();
                        // A template that fails to parse is logged, and the row is kept without a
                        // template.
                        if (poi.hasCloudTemplate() && !poi.getCloudTemplate().isEmpty()) {
                            try {
                                item.template = Template.parseFrom(poi.getCloudTemplate().toByteArray());
                            } catch (InvalidProtocolBufferMicroException e1) {
                                LogUtil2.log("PoiListActivity", e1.getMessage());
                            }
                        }
                        item.poiData = poi;
                        item.name = poi.getName();
                        item.buildingId = poi.getIndoorParentUid();
                        item.floorId = poi.getIndoorFloor();
                        item.listShow = poi.getListShow();
                        item.viewType = poi.getViewType();
                        item.uid = poi.getUid();
                        item.addr = poi.getAddr();
                        item.pt = PBConvertUtil.decryptPoint(poi.getGeo());
                        item.telephone = poi.getTel();
                        item.pano = poi.getPano();
                        item.mShowTemplet = poi.getShow();
                        item.recReason = poi.getRecReasonList();
                        if (stateHolder.poiResult.getCurrentCity() != null) {
                            item.cityId = stateHolder.poiResult.getCurrentCity().getCode();
                        }
                        item.type = poi.getPoiType();
                        item.placeType = stateHolder.placeType;
                        item.searchType = stateHolder.resultType;
                        item.pageIndex = stateHolder.pageIndex;
                        item.searchFrom = stateHolder.searchFrom;
                        item.startTime = poi.getStartTime();
                        item.endTime = poi.getEndTime();
                        item.has_rtbus = poi.getHasRtbus();
                        item.rtbus_update_time = poi.getRtbusUpdateTime();
                        item.tip_rtbus = poi.getTipRtbus();
                        item.poi_type_text = poi.getPoiTypeText();
                        item.specialVehicle = poi.getKindtype();
                        if (poi != null && poi.getExt() != null && poi.getExt().getDetailInfo() != null
                                && poi.getExt().getDetailInfo().getMarketbiz() != null) {
                            item.bWanda = poi.getExt().getDetailInfo().getMarketbiz().getDtype();
                        }
                        // markerIndex advances only for non-bus rows, so bus rows do not use up
                        // letters. Example: [bus, shop, shop] gives the bus icon, then marker 0,
                        // then marker 1.
                        if (item.type != 2 && item.type != 4) {
                            if (markerIndex < 10) {
                                item.iconId = markerIcons[markerIndex++];
                            } else {
                                item.iconId = markerIcons[0];
                            }
                        } else {
                            item.iconId = R.drawable.icon_list_bus;
                        }
                        if ((item.type == 1 || item.type == 3) && poi.getAddr() != null
                                && poi.getAddr().length() != 0) {
                            // 去掉相邻重复的地址段
                            StringBuilder sb = new StringBuilder(128);
                            // Only equal neighbours collapse. Example: "A;A;B;B;A" becomes
                            // "A;B;A". This runs only for types 1 and 3.
                            String[] tmp = poi.getAddr().split(";");
                            for (int k = 0; k < tmp.length; k++) {
                                if (k == 0) {
                                    sb.append(tmp[k]);
                                } else if (!tmp[k].equals(tmp[k - 1])) {
                                    sb.append(";");
                                    sb.append(tmp[k]);
                                }
                            }
                            item.addr = sb.toString();
                        }
                        // getDistance yields an empty string when no reference point applies, and
                        // the row then shows no distance.
                        item.distance = getDistance(poi);
                        // Place details are attached only when the source name is one PlaceField
                        // knows and detail info is present. Other rows keep place null.
                        if (poi.hasExt() && PlaceField.getInstance().containsPlace(poi.getExt().getSrcName())) {
                            PoiResult.Contents.Ext placeParam = poi.getExt();
                            PlaceItem place = new PlaceItem();
                            if (placeParam.hasDetailInfo()) {
                                place.srcName = placeParam.getSrcName();
                                PoiResult.Contents.Ext.DetailInfo detailInfo = placeParam.getDetailInfo();
                                place.rate = detailInfo.getOverallRating();
                                place.commentCount = detailInfo.getCommentNum();
                                place.price = detailInfo.getPrice();
                                place.priceText = detailInfo.getPriceText();
                                place.tag = detailInfo.getTag();
                                place.image = detailInfo.getImage();
                                place.premiumFlag = String.valueOf(detailInfo.getPremiumFlag());
                                place.grouponFlag = String.valueOf(detailInfo.getGrouponFlag());
                                place.movieFlag = detailInfo.getMovieFlag();
                                place.showInfo = detailInfo.getShowInfo();
                                place.discountTotal = String.valueOf(detailInfo.getDiscountTotal());
                                if (detailInfo.hasPremiumInfo()) {
                                    PoiResult.Contents.Ext.DetailInfo.PremiumInfo discount = detailInfo.getPremiumInfo();
                                    place.discountContent = discount.getDiscountContent();
                                    place.discountDl = discount.getDiscountDl();
                                    place.discountId = discount.getDiscountId();
                                    place.discountEnName = discount.getName();
                                }
                                place.grouponTotal = String.valueOf(detailInfo.getGrouponTotal());
                                if (detailInfo.hasGrouponInfo()) {
                                    PoiResult.Contents.Ext.DetailInfo.GrouponInfo grouponInfo = detailInfo.getGrouponInfo();
                                    place.grouponNum = grouponInfo.getGrouponNum();
                                    place.grouponPrice = grouponInfo.getGrouponPrice();
                                    place.regularPrice = grouponInfo.getRegularPrice();
                                    place.grouponTitle = grouponInfo.getGrouponTitle();
                                    place.grouponUrlMobile = grouponInfo.getGrouponUrlMobile();
                                    place.mGrouponWebappUrl = grouponInfo.getGrouponWebappUrl();
                                    place.mGrouponReservation = "1".equals(grouponInfo.getGrouponReservation());
                                }
                                // The flag list is copied into a new ArrayList so the row does not
                                // share the protobuf list object.
                                place.iconFlagArray = new ArrayList<>(detailInfo.getFlagList());
                                if (detailInfo.hasOrilInfo()) {
                                    List<Map<String, String>> orilList = new ArrayList<>();
                                    for (PoiResult.Contents.Ext.DetailInfo.OrilInfo.OrilDetail detail : poi.getExt()
                                            .getDetailInfo().getOrilInfo().getOrilDetailList()) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("oril_price", detail.getOrilPrice());
                                        map.put("oril_type", detail.getOrilType());
                                        orilList.add(map);
                                    }
                                    // Only the first original-price entry is kept, even when the
                                    // detail lists several.
                                    if (!orilList.isEmpty()) {
                                        place.orilPrice = orilList.get(0).get("oril_price");
                                        place.orilType = orilList.get(0).get("oril_type");
                                    }
                                }
                                if (detailInfo.hasBookInfo()) {
                                    PoiResult.Contents.Ext.DetailInfo.BookInfo book = detailInfo.getBookInfo();
                                    PlaceBookInfo bookInfo = new PlaceBookInfo();
                                    if (book.hasTel()) {
                                        PoiResult.Contents.Ext.DetailInfo.BookInfo.Tel tel = book.getTel();
                                        PlaceBookInfo.Tel_Info telInfo = bookInfo.new Tel_Info();
                                        telInfo.title = tel.getTitle();
                                        telInfo.content = tel.getContent();
                                        bookInfo.mTelInfo = telInfo;
                                    }
                                    if (book.hasWeb()) {
                                        PoiResult.Contents.Ext.DetailInfo.BookInfo.Web web = book.getWeb();
                                        PlaceBookInfo.Web_Info webInfo = bookInfo.new Web_Info();
                                        webInfo.title = web.getTitle();
                                        webInfo.content = web.getContent();
                                        bookInfo.mWebInfo = webInfo;
                                    }
                                    if (book.hasComs()) {
                                        PoiResult.Contents.Ext.DetailInfo.BookInfo.Coms coms = book.getComs();
                                        PlaceBookInfo.Com_Info comInfo = bookInfo.new Com_Info();
                                        comInfo.title = coms.getTitle();
                                        comInfo.content = coms.getContent();
                                        comInfo.type = coms.getType();
                                        bookInfo.mComInfo = comInfo;
                                    }
                                    // Booking info is attached only when at least one of phone,
                                    // web or coms exists, so an empty booking object never reaches
                                    // the row.
                                    if (book.hasTel() || book.hasWeb() || book.hasComs()) {
                                        place.bookInfo = bookInfo;
                                    }
                                }
                                if (detailInfo.hasMovieFilmCount()) {
                                    place.mMovieFilmCount = detailInfo.getMovieFilmCount();
                                }
                                if (detailInfo.hasWapBookable()) {
                                    place.isBookable = detailInfo.getWapBookable() != null
                                            && "1".equals(detailInfo.getWapBookable());
                                }
                                place.mSceneryGrade = detailInfo.getGrade();
                                place.mSceneryDiscount = detailInfo.getDiscount();
                                if (detailInfo.hasFlagOnLeft()) {
                                    place.leftFlag = detailInfo.getFlagOnLeft();
                                }
                                if (detailInfo.hasMeishipaihao()) {
                                    PlaceItem.CaterQueueInfo info = place.new CaterQueueInfo();
                                    // The queue flag is true only when the value is present and
                                    // greater than 0; zero or missing means false.
                                    if (detailInfo.getMeishipaihao().hasIsOk()
                                            && detailInfo.getMeishipaihao().getIsOk() > 0) {
                                        info.isOk = true;
                                    } else {
                                        info.isOk = false;
                                    }
                                    if (detailInfo.getMeishipaihao().hasMain()) {
                                        if (detailInfo.getMeishipaihao().getMain().hasThirdFrom()) {
                                            info.thirdFrom = detailInfo.getMeishipaihao().getMain().getThirdFrom();
                                        }
                                        if (detailInfo.getMeishipaihao().getMain().hasThirdId()) {
                                            info.thirdId = detailInfo.getMeishipaihao().getMain().getThirdId();
                                        }
                                    }
                                    place.caterQueueInfo = info;
                                }
                                item.place = place;
                            }
                        }
                        poiItems.add(item);
                    }
                }
                poiListAdapter.setItems((ArrayList<PoiItem>) poiItems);
            }
        }
    }

    /**
     * Looks the item up in the favourites store by its sync form. A record whose action type is 2
     * is treated as absent by clearing the key before the final existence check. It runs on
     * favCheckThread, not on the UI thread.
     */
    private boolean isFavorite(PoiItem item) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi favSyncPoi = toFavSyncPoi(item);
        String key = fav.getExistKeyByInfo(favSyncPoi);
        FavSyncPoi syncPoi = fav.getFavPoiInfo(key);
        if (key != null && syncPoi != null && syncPoi.getActionType() == 2) {
            key = null;
        }
        return fav.isExistPoiKey(key);
    }

    /**
     * Measures the bars, sizes the list for a visible filter bar and builds the paging footer. It
     * attaches headers and footers in display order, creates the adapter and binds the item click
     * handler. The header order is refresh, banner, movie, brand, floor tips, then the correction
     * header.
     */
    public void initListView() {
        listView = (CustomListView) rootView.findViewById(R.id.pull_refresh_list);
        screenHeight = ScreenUtil2.getScreenHeight(context);
        statusBarHeight = PoiLayoutUtil.getStatusBarHeight(context);
        filterBarHeight = PoiLayoutUtil.getFilterBarHeight(context);
        titleBarHeight = PoiLayoutUtil.getTitleBarHeight(context);
        tabBarHeight = PoiLayoutUtil.getTabBarHeight(context);
        listAreaHeight = screenHeight - statusBarHeight;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Initial height assumes the filter bar is shown; setFilterVisibility grows the list when
        // the bar is hidden.
        params.height = screenHeight - statusBarHeight - filterBarHeight;
        footLoadingLayout = new CustormFootLoadingLayout(context, R.layout.poi_list_refresh_footloading);
        // Paging buttons send the request first and set selectionMode afterwards, so the refresh
        // that follows knows where to scroll. Pull gestures are not used.
        footLoadingLayout.setOnRefreshListener(new PoiCustormOnRefreshListener<ListView>() {
            @Override
            public void onPreviousPage() {
                ControlLogStatistics.getInstance().addLog("PoiListPG.previousPageBt");
                PoiListPageFrame.this.turnPage(-1);
                PoiListPageFrame.this.selectionMode = -1;
            }

            @Override
            public void onNextPage() {
                ControlLogStatistics.getInstance().addLog("PoiListPG.nextPageBt");
                PoiListPageFrame.this.turnPage(1);
                PoiListPageFrame.this.selectionMode = 1;
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        listView.setActivity(getActivity());
        initSearchExtContainer();
        // showMoreFooter and refreshHeader are attached here before any refresh, which is why
        // initListHeader starts both tags at 1.
        listView.addFooterView(showMoreFooter);
        listView.addFooterView(searchExtContainer);
        listView.addHeaderView(refreshHeader);
        poiListAdapter = new PoiListAdapter(getActivity());
        poiListAdapter.setPoiResult(poiListController.stateHolder.poiResult);
        poiListAdapter.setClickListener(poiListController.getListCallback());
        poiListAdapter.setGuideClickListener(guideClickListener);
        initBannerHeader();
        initMovieBanner();
        initFloorSearchTips();
        listView.addHeaderView(bannerHeader);
        listView.addHeaderView(movieBannerHeader);
        initBrandBanner();
        listView.addHeaderView(brandBannerView);
        // Floor tips appear when the map has indoor floors, the search is neither forced nor
        // nearby, and the first result has no floor. They also appear in indoor location mode for
        // a nearby search under the same first-result condition.
        if (IndoorFloorUitls.hasFloor() && !stateHolder.isForceSearch && !stateHolder.isNearBySearch
                && stateHolder.poiResult.getContentsCount() > 0
                && TextUtils.isEmpty(stateHolder.poiResult.getContents(0).getIndoorFloor())) {
            listView.addHeaderView(floorSearchTips);
        }
        if (LocationManager.getInstance().isIndoorMode() && stateHolder.isNearBySearch
                && stateHolder.poiResult.getContentsCount() > 0
                && TextUtils.isEmpty(stateHolder.poiResult.getContents(0).getIndoorFloor())) {
            listView.addHeaderView(floorSearchTips);
        }
        if (stateHolder.errorCorrection != null) {
            errorCorrectionHelper = new ErrorCorrectionHelper();
            errorCorrectionHelper.attach(listView);
        }
        // The adapter is set after the headers are added, because on older Android versions a
        // ListView accepts headers only before setAdapter.
        listView.setAdapter(poiListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so subtracting the header count gives the adapter
                // index. A negative value means a header was tapped.
                int positionInAdapter = position - listView.getHeaderViewsCount();
                recordHistory(positionInAdapter);
                if (!stateHolder.isAddr) {
                    if (poiListController != null && stateHolder != null && stateHolder.poiResult != null) {
                        ActionLogger.getInstance().addParam("pltype", stateHolder.placeType);
                        ActionLogger.getInstance().addParam("bstype",
                                TextUtils.isEmpty(stateHolder.bussinessType) ? "" : stateHolder.bussinessType);
                    }
                    ActionLogger.getInstance().addPageLog("dfloatl_detail");
                    if (positionInAdapter >= 0) {
                        stateHolder.poiIndex = positionInAdapter;
                        if (poiListController != null && stateHolder != null && stateHolder.poiResult != null
                                && stateHolder.poiResult.getContentsList() != null
                                && stateHolder.poiResult.getContentsList().size() > positionInAdapter) {
                            PoiResult.Contents poi = stateHolder.poiResult.getContentsList()
                                    .get(positionInAdapter);
                            ControlLogStatistics.getInstance().addArg("listitem_index", positionInAdapter);
                            ControlLogStatistics.getInstance().addArg("uid", poi.getUid());
                            ControlLogStatistics.getInstance().addArg("poi_category", stateHolder.placeType);
                            if (stateHolder.resultType == 21) {
                                ControlLogStatistics.getInstance().addArg("type", 1);
                            } else {
                                ControlLogStatistics.getInstance().addArg("type", 0);
                            }
                            ControlLogStatistics.getInstance()
                                    .addArg("type", SearchUtil.getListPageType(pageScrollView.getStatus()));
                            if (stateHolder.poiResult != null && stateHolder.poiResult.hasCurrentCity()) {
                                ControlLogStatistics.getInstance()
                                        .addArg("cityid", stateHolder.poiResult.getCurrentCity().getCode());
                            }
                            ControlLogStatistics.getInstance().addArg("pn", stateHolder.pageIndex);
                            if (stateHolder != null && stateHolder.poiResult != null) {
                                ControlLogStatistics.getInstance()
                                        .addArg("offline", stateHolder.poiResult.getOffline());
                            }
                            // Types 2 and 4 are logged as bus line cells and every other type as a
                            // POI cell.
                            if (poi.getPoiType() != 2 && poi.getPoiType() != 4) {
                                ControlLogStatistics.getInstance().addLog(getPageTag() + ".poilistCell");
                            } else {
                                ControlLogStatistics.getInstance().addLog(getPageTag() + ".busLineCell");
                            }
                            // Ordinary POIs with a uid open the discount page, the groupon page or
                            // the detail page depending on the place type. A POI without a uid
                            // opens the detail page directly.
                            if (poi.getPoiType() != 2 && poi.getPoiType() != 4) {
                                if (poi.getPoiType() != 1 && poi.getPoiType() != 3) {
                                    if (!TextUtils.isEmpty(poi.getUid())) {
                                        if ("discount".equalsIgnoreCase(stateHolder.placeType)) {
                                            openDiscountPage(positionInAdapter);
                                        } else if ("groupon".equalsIgnoreCase(stateHolder.placeType)) {
                                            openGrouponPage(positionInAdapter);
                                        } else {
                                            openPoiDetail(positionInAdapter, false, true);
                                        }
                                    } else {
                                        openPoiDetail(positionInAdapter, false, false);
                                    }
                                    ActionLogger.getInstance().addParam("qid", poiListController.getQid());
                                    ActionLogger.getInstance().addParam("uid", poi.getUid());
                                    ActionLogger.getInstance().addParam("index", positionInAdapter);
                                    ActionLogger.getInstance().addParam("cat", stateHolder.placeType);
                                    // ph is 1 when the detail info has no image and 0 otherwise.
                                    if (poi.hasExt() && poi.getExt().hasDetailInfo()
                                            && TextUtils.isEmpty(poi.getExt().getDetailInfo().getImage())) {
                                        ActionLogger.getInstance().addParam("ph", 1);
                                    } else {
                                        ActionLogger.getInstance().addParam("ph", 0);
                                    }
                                    ActionLogger.getInstance().addLog("poiresult_detail_show");
                                } else {
                                    // Types 1 and 3 first request a POI detail with a progress
                                    // dialog. update() case 6 then opens the right page once the
                                    // detail arrives.
                                    SearchManager.getInstance()
                                            .poiDetailSearch(new PoiDetailSearchWrapper(poi.getUid(), null));
                                    MProgressDialog.show(getActivity(), null,
                                            "\u6b63\u5728\u641c\u7d22\u60a8\u6240\u9700\u7684\u4fe1\u606f...");
                                }
                            } else {
                                // Bus rows request the line detail with a dialog. lineSearchActive
                                // is cleared so update() case 12 opens the line page instead of
                                // drawing the overlay.
                                fetchPoiDetail(poi, true);
                                lineSearchActive = false;
                            }
                        }
                    }
                } else if (positionInAdapter >= 0) {
                    openAddrDetail();
                }
            }
        });
    }

    /**
     * Adds the tapped POI to the click history only when the result's option has getOpGel false.
     * Bus lines return before the commit. Every other path commits pending clicks, even when
     * nothing was added.
     */
    private void recordHistory(int index) {
        if (stateHolder != null && stateHolder.poiResult != null) {
            PoiResult poiResult = stateHolder.poiResult;
            if (poiResult.hasOption() && !poiResult.getOption().getOpGel()) {
                String poiTypeText = "";
                if (index >= 0 && poiResult.getContentsCount() > index) {
                    PoiResult.Contents contents = poiResult.getContents(index);
                    if (contents.getPoiType() == 2 || contents.getPoiType() == 4) {
                        return;
                    }
                    if (contents.getPoiType() == 1 || contents.getPoiType() == 3 || contents.getViewType() == 12
                            || contents.getViewType() == 13) {
                        if (contents.getPoiTypeText() != null) {
                            poiTypeText = contents.getPoiTypeText();
                        } else {
                            poiTypeText = "";
                        }
                        // Parentheses are stripped and a dash is prefixed. Example: name "X" with
                        // type text "(Y)" gives the title "X-Y", which is then parsed as HTML to
                        // plain text.
                        poiTypeText = poiTypeText.replace("(", "").replace(")", "");
                        if (!TextUtils.isEmpty(poiTypeText)) {
                            poiTypeText = "-" + poiTypeText;
                        }
                    }
                    Spanned titleText = Html.fromHtml(contents.getName() + poiTypeText);
                    String cityName = poiResult.hasCurrentCity() ? poiResult.getCurrentCity().getName() : null;
                    PoiLogManager.getInstance().addClickedPoi(titleText.toString(), cityName, contents.getUid());
                }
            }
        }
        PoiLogManager.getInstance().commitClick();
    }

    /**
     * Opens url in the web shell page through the task manager.
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
    }

    /**
     * Inflates the activity banner header once and hides its container. The tag records its state
     * as "create", "add" or "remove", and updateBanner checks that state.
     */
    private void initBannerHeader() {
        if (bannerHeader == null) {
            bannerHeader = (LinearLayout) View.inflate(MapSdk.getAppContext(),
                    R.layout.poilist_banner_headview, null);
            bannerContainer = (LinearLayout) bannerHeader.findViewById(R.id.bannerContainer);
            bannerContainer.setOnClickListener(bannerClickListener);
            bannerHeader.setTag("create");
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void initFloorSearchTips() {
        if (floorSearchTips == null) {
            floorSearchTips = (LinearLayout) View.inflate(MapSdk.getAppContext(),
                    R.layout.floor_search_tips, null);
        }
    }

    /**
     * Pages after the first hide a banner that is showing. On the first page the banner shows only
     * when the result has an activity card with an image URL. It is clickable only when a link
     * exists. Any other case hides the banner and tags it "remove".
     */
    private void updateBanner() {
        PoiResult result = stateHolder.poiResult;
        if (result != null) {
            int index = stateHolder.pageIndex;
            if (index > 0) {
                if (bannerHeader != null && "add".equals((String) bannerHeader.getTag())) {
                    bannerContainer.setVisibility(View.GONE);
                    bannerHeader.setTag("remove");
                }
            } else if (result.hasPlaceInfo() && result.getPlaceInfo().hasDActCard()) {
                PoiResult.PlaceInfo.DActCard bannerInfo = result.getPlaceInfo().getDActCard();
                String imgurl = bannerInfo.getImgUrl();
                bannerLink = bannerInfo.getLink();
                if (!TextUtils.isEmpty(imgurl)) {
                    if (bannerImage == null) {
                        bannerImage = (AsyncImageView) bannerHeader.findViewById(R.id.bannerview);
                    }
                    if ("create".equals(bannerHeader.getTag()) || "remove".equals(bannerHeader.getTag())
                            || "add".equals(bannerHeader.getTag())) {
                        if (TextUtils.isEmpty(bannerLink)) {
                            bannerContainer.setClickable(false);
                        } else {
                            bannerContainer.setClickable(true);
                        }
                        bannerHeader.setTag("add");
                        bannerImage.setImageUrl(imgurl);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    bannerContainer.setVisibility(View.GONE);
                    bannerHeader.setTag("remove");
                }
            } else {
                bannerContainer.setVisibility(View.GONE);
                bannerHeader.setTag("remove");
            }
        }
    }

    /**
     * Inflates the brand header once. The outer view is not clickable while the inner bar is, so
     * taps land only on the bar, which starts hidden.
     */
    private void initBrandBanner() {
        if (brandBannerView == null) {
            brandBannerView = View.inflate(MapSdk.getAppContext(), R.layout.poi_list_item_brand_banner,
                    null);
            brandBarView = brandBannerView.findViewById(R.id.brand);
            brandBannerView.setClickable(false);
            brandBarView.setClickable(true);
            brandBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden on pages after the first. On page 0, a result with a brand bar shows its image and
     * any non-empty texts. A phone number takes priority over a link, so only one of the two
     * buttons appears.
     */
    private void updateBrandBar() {
        int index = stateHolder.pageIndex;
        if (index > 0) {
            if (brandBarView != null) {
                brandBarView.setVisibility(View.GONE);
            }
        } else {
            PoiResult result = stateHolder.poiResult;
            if (result != null && result.hasBrandBar()) {
                brandBarView.setVisibility(View.VISIBLE);
                final PoiResult.BrandBar brandBar = result.getBrandBar();
                if (brandBar != null) {
                    ControlLogStatistics.getInstance().addArg("brand_name", brandBar.getTitle());
                    ControlLogStatistics.getInstance().addLog(getPageTag() + ".brand_show");
                    AsyncImageView imageView = (AsyncImageView) brandBannerView.findViewById(R.id.brand_img);
                    TextView title = (TextView) brandBannerView.findViewById(R.id.brand_title);
                    TextView subtitle = (TextView) brandBannerView.findViewById(R.id.brand_subtitle);
                    TextView desc = (TextView) brandBannerView.findViewById(R.id.brand_desc);
                    View call = brandBannerView.findViewById(R.id.brand_call);
                    View link = brandBannerView.findViewById(R.id.brand_link);
                    if (!TextUtils.isEmpty(brandBar.getImg())) {
                        imageView.setImageUrl(brandBar.getImg());
                    }
                    if (!TextUtils.isEmpty(brandBar.getTitle())) {
                        title.setVisibility(View.VISIBLE);
                        title.setText(Html.fromHtml(brandBar.getTitle()));
                    } else {
                        title.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(brandBar.getSubtitle())) {
                        subtitle.setVisibility(View.VISIBLE);
                        subtitle.setText(Html.fromHtml(brandBar.getSubtitle()));
                    } else {
                        subtitle.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(brandBar.getDesc())) {
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(Html.fromHtml(brandBar.getDesc()));
                    } else {
                        desc.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(brandBar.getTel())) {
                        call.setVisibility(View.VISIBLE);
                        link.setVisibility(View.GONE);
                        call.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ControlLogStatistics.getInstance().addLog(getPageTag() + ".brand_tel_click");
                                // Only numbers that pass isGlobalPhoneNumber open the dialer; any
                                // other value shows a toast instead.
                                if (PhoneNumberUtils.isGlobalPhoneNumber(brandBar.getTel())) {
                                    Intent dialIntent = new Intent("android.intent.action.DIAL",
                                            Uri.parse("tel:" + brandBar.getTel()));
                                    getActivity().startActivity(dialIntent);
                                } else {
                                    MToast.show(getActivity(), "\u7535\u8bdd\u683c\u5f0f\u4e0d\u5bf9");
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(brandBar.getLink())) {
                        call.setVisibility(View.GONE);
                        link.setVisibility(View.VISIBLE);
                        link.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ControlLogStatistics.getInstance().addLog(getPageTag() + ".brand_link_click");
                                openWebPage(brandBar.getLink());
                            }
                        });
                    } else {
                        call.setVisibility(View.GONE);
                        link.setVisibility(View.GONE);
                    }
                }
            } else if (brandBarView != null) {
                brandBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the movie banner header once and starts it hidden.
     */
    private void initMovieBanner() {
        if (movieBannerHeader == null) {
            movieBannerHeader = (LinearLayout) View.inflate(MapSdk.getAppContext(),
                    R.layout.poi_list_item_movie_banner, null);
            movieBannerLayout = (LinearLayout) movieBannerHeader.findViewById(R.id.banner);
            movieBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden on pages after the first. On page 0 the banner shows only when banner info exists
     * with a non-empty title, and each other field shows only when non-empty.
     */
    private void updateMovieBanner() {
        int index = stateHolder.pageIndex;
        if (index > 0) {
            if (movieBannerLayout != null) {
                movieBannerLayout.setVisibility(View.GONE);
            }
        } else {
            PoiResult result = stateHolder.poiResult;
            if (result != null) {
                if (result.hasPlaceInfo() && result.getPlaceInfo().hasBannerInfo()) {
                    PoiResult.PlaceInfo.BannerInfo bannerInfo = result.getPlaceInfo().getBannerInfo();
                    if (TextUtils.isEmpty(bannerInfo.getTitle())) {
                        movieBannerLayout.setVisibility(View.GONE);
                    } else {
                        movieBannerLayout.setVisibility(View.VISIBLE);
                        String acttext = bannerInfo.getAct();
                        String description = bannerInfo.getDescription();
                        String image = bannerInfo.getImage();
                        String star = bannerInfo.getStar();
                        String score = bannerInfo.getScore();
                        String title = bannerInfo.getTitle();
                        AsyncImageView imageView = (AsyncImageView) movieBannerHeader.findViewById(R.id.banner_movie_img);
                        TextView titleView = (TextView) movieBannerHeader.findViewById(R.id.title);
                        RelativeLayout ratingLayout = (RelativeLayout) movieBannerHeader.findViewById(R.id.rating_ly);
                        TextView scoreView = (TextView) movieBannerHeader.findViewById(R.id.rating_num);
                        RatingBar ratingBar = (RatingBar) movieBannerHeader.findViewById(R.id.rating_bar);
                        TextView descriptionView = (TextView) movieBannerHeader.findViewById(R.id.description);
                        RelativeLayout toMoreLayout = (RelativeLayout) movieBannerHeader.findViewById(R.id.to_more);
                        toMoreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    ControlLogStatistics.getInstance().addLog("PoiListPG.moreHotMovie");
                                    ComponentRouter.getInstance().jumpMovieNearby(false);
                                }
                            }
                        });
                        TextView acttextView = (TextView) movieBannerHeader.findViewById(R.id.to_more_text);
                        if (!TextUtils.isEmpty(image)) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageUrl(image);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(title)) {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(title);
                        } else {
                            titleView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(star)) {
                            ratingLayout.setVisibility(View.VISIBLE);
                            scoreView.setVisibility(View.VISIBLE);
                            scoreView.setText(score);
                            try {
                                // The star value is parsed as the rating. An unparsable value
                                // shows 0 and is logged, while the score text still shows.
                                float rate = Float.parseFloat(star);
                                ratingBar.setRating(rate);
                            } catch (NumberFormatException e) {
                                ratingBar.setRating(0.0F);
                                LogUtil2.log("PoiListActivity", e.getMessage());
                            }
                            ratingBar.setVisibility(View.VISIBLE);
                        } else {
                            ratingLayout.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(description)) {
                            descriptionView.setVisibility(View.VISIBLE);
                            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text size is 14sp.
                            descriptionView.setTextSize(2, 14.0F);
                            descriptionView.setText(Html.fromHtml(description));
                        } else {
                            descriptionView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(acttext)) {
                            toMoreLayout.setVisibility(View.VISIBLE);
                            acttextView.setVisibility(View.VISIBLE);
                            acttextView.setText(acttext);
                        } else {
                            toMoreLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    movieBannerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Vertical container for keyword-extension rows, with 2 pixels of bottom padding. It is
     * rebuilt on every refresh.
     */
    private void initSearchExtContainer() {
        searchExtContainer = new LinearLayout(getActivity());
        searchExtContainer.setOrientation(LinearLayout.VERTICAL);
        searchExtContainer.setPadding(0, 0, 0, 2);
    }

    /**
     * 展示关键字搜索扩展位置提示
     */
    private void updateSearchExts() {
        // The container is emptied on every refresh. On pages after the first it stays empty and
        // the movie banner is hidden. On page 0 one row is added per search extension; a row with
        // an empty title is still added but set to GONE.
        searchExtContainer.removeAllViews();
        int index = stateHolder.pageIndex;
        if (index > 0) {
            if (movieBannerLayout != null) {
                movieBannerLayout.setVisibility(View.GONE);
            }
        } else if (stateHolder.poiResult != null && stateHolder.poiResult.hasPlaceInfo()
                && stateHolder.poiResult.getPlaceInfo().getSearchExtCount() >= 1) {
            List<PoiResult.PlaceInfo.SearchExt> extArray = stateHolder.poiResult.getPlaceInfo().getSearchExtList();
            for (PoiResult.PlaceInfo.SearchExt ext : extArray) {
                String title = ext.getTitle();
                final String wd = ext.getWd();
                LinearLayout ly = (LinearLayout) View.inflate(MapSdk.getAppContext(),
                        R.layout.poi_list_item_movie_footer, null);
                ly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row shows the progress dialog and searches its keyword: an
                        // area search for nearby results, a one-search otherwise.
                        if (poiListController != null || stateHolder != null) {
                            MProgressDialog.show(getActivity(), null,
                                    "\u6b63\u5728\u641c\u7d22\u60a8\u6240\u9700\u7684\u4fe1\u606f...");
                            if (stateHolder.isNearBySearch) {
                                poiListController.search("area", wd);
                            } else {
                                poiListController.search("one", wd);
                            }
                        }
                    }
                });
                TextView footerView = (TextView) ly.findViewById(R.id.to_detail_text);
                if (!TextUtils.isEmpty(title)) {
                    ly.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setTextSize(2, 16.0F);
                    footerView.setText(title);
                } else {
                    ly.setVisibility(View.GONE);
                }
                searchExtContainer.addView(ly);
            }
        }
    }

    /**
     * Inflates the optional header and footer views used by the list. It must run before
     * initListView, which attaches showMoreFooter and refreshHeader right away.
     */
    private void initListHeader() {
        showMoreFooter = (RelativeLayout) View.inflate(MapSdk.getAppContext(),
                R.layout.poiresult_showhidden, null);
        showMoreFooter.setTag(Integer.valueOf(1));
        showMoreFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance()
                        .addArg("type", SearchUtil.getListPageType(pageScrollView.getStatus()));
                ControlLogStatistics.getInstance().addLog("PoiListPG.showMore");
                showAllPois();
            }
        });
        refreshHeader = (RelativeLayout) View.inflate(MapSdk.getAppContext(),
                R.layout.poiresult_refresh, null);
        refreshHeader.setTag(Integer.valueOf(1));
        addPoiFooter = (LinearLayout) View.inflate(MapSdk.getAppContext(),
                R.layout.poiresult_add_new_layout, null);
        // Top and bottom guide blocks come from the same layout and are found by the same ids, so
        // renderGuideTag picks its fields from whichever block it fills.
        topGuideTagLayout = (RelativeLayout) View.inflate(MapSdk.getAppContext(),
                R.layout.poiresult_guide_tag, null);
        topGuideTagLayout.setVisibility(View.GONE);
        topGuideTitle = (TextView) topGuideTagLayout.findViewById(R.id.poiresult_guide_tag_title);
        topGuideTable = (LinearLayout) topGuideTagLayout.findViewById(R.id.poiresult_guide_tag_layout);
        topGuideTitle.setVisibility(View.GONE);
        bottomGuideTagLayout = (RelativeLayout) View.inflate(MapSdk.getAppContext(),
                R.layout.poiresult_guide_tag, null);
        bottomGuideTagLayout.setVisibility(View.GONE);
        bottomGuideTitle = (TextView) bottomGuideTagLayout.findViewById(R.id.poiresult_guide_tag_title);
        bottomGuideTitle.setVisibility(View.GONE);
        bottomGuideTable = (LinearLayout) bottomGuideTagLayout.findViewById(R.id.poiresult_guide_tag_layout);
        showHiddenText = (TextView) showMoreFooter.findViewById(R.id.showHiddenText);
        refreshText = (TextView) refreshHeader.findViewById(R.id.poiresult_refresh_textview);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNearbySearch();
            }
        });
        refreshCloseButton = (ImageView) refreshHeader.findViewById(R.id.poiresult_refresh_close);
        refreshCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRefreshHeader();
            }
        });
    }

    /**
     * Loads animations, builds the optional views, then builds the list. An InflateException from
     * the optional views is swallowed.
     */
    private void initViews() {
        loadAnimations();
        try {
            initListHeader();
        } catch (InflateException e1) {
        }
        initListView();
    }

    /**
     * Removes the refresh header when attached and sets its tag to -1. refreshPageData re-adds
     * only from 0, so the header stays hidden for later results.
     */
    protected void closeRefreshHeader() {
        if (1 == ((Integer) refreshHeader.getTag()).intValue()) {
            listView.removeHeaderView(refreshHeader);
            refreshHeader.setTag(Integer.valueOf(-1));
        }
    }

    /**
     * Leaves the map unchanged. The nearby refresh and both paging methods call it before sending
     * a request.
     */
    private void appendExtParams(Map<String, Object> extParams) {
    }

    // 以当前位置为中心重新搜索
    protected void refreshNearbySearch() {
        // Re-runs the current key as a page-0 area search centred on the current fix. It needs a
        // valid location, otherwise a toast shows, and it needs a stored search_radius. The key
        // must be 1 to 99 characters after trimming.
        if (LocationManager.getInstance().isLocationValid()) {
            int x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            if (stateHolder != null && stateHolder.searchBundle != null
                    && stateHolder.searchBundle.containsKey("search_radius")) {
                int radius = stateHolder.searchBundle.getInt("search_radius");
                MapBound locBound = new MapBound();
                // A square of side twice the radius around the fix. Example: fix (5000, 8000) with
                // radius 1000 gives corners (4000, 7000) and (6000, 9000).
                locBound.leftBottomPt = new Point(x - radius, y - radius);
                locBound.rightTopPt = new Point(x + radius, y + radius);
                stateHolder.curKey = stateHolder.curKey.trim();
                if (stateHolder.curKey.length() != 0 && stateHolder.curKey.length() <= 99) {
                    MapBound mapBound = null;
                    int mapLevel = 12;
                    if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                            && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                            && stateHolder.searchBundle.containsKey("right_top_pt_x")
                            && stateHolder.searchBundle.containsKey("right_top_pt_y")) {
                        mapBound = new MapBound();
                        mapBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                                stateHolder.searchBundle.getInt("left_bottom_pt_y"));
                        mapBound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                                stateHolder.searchBundle.getInt("right_top_pt_y"));
                        mapLevel = stateHolder.searchBundle.getInt("map_level");
                    } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                        MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                        if (mapSt != null) {
                            mapBound = new MapBound();
                            mapBound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                            mapBound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                            mapLevel = (int) mapSt.level;
                        }
                    }
                    Map<String, Object> extParams;
                    // The stored ext_params map is used as returned here, while the paging methods
                    // copy it into a new HashMap before adding keys.
                    if (stateHolder.searchBundle.containsKey("ext_params")) {
                        extParams = (HashMap) stateHolder.searchBundle.getSerializable("ext_params");
                    } else {
                        extParams = new HashMap<>();
                    }
                    if (TextUtils.equals(stateHolder.searchFrom, "push")) {
                        extParams.put("from", stateHolder.searchFrom);
                    }
                    appendExtParams(extParams);
                    Point loc = new Point(0.0, 0.0);
                    if (LocationManager.getInstance().isLocationValid()) {
                        loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                        loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                    SearchManager.getInstance()
                            .areaSearch(new AreaSearchWrapper(stateHolder.curKey,
                            stateHolder.poiResult.getCurrentCity().getCode(), 0, mapLevel, locBound, mapBound, loc,
                            extParams));
                    // update() restores from this clone: it gets the new centre, page 0, and no
                    // search_from key.
                    stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
                    stateHolder.tmpBundle.putInt("center_pt_x", x);
                    stateHolder.tmpBundle.putInt("center_pt_y", y);
                    stateHolder.tmpBundle.putInt("page_index", 0);
                    stateHolder.tmpBundle.remove("search_from");
                    MProgressDialog.show(getActivity(), null,
                            "\u6b63\u5728\u641c\u7d22\u60a8\u6240\u9700\u7684\u4fe1\u606f...");
                }
            }
        } else {
            MToast.show(getActivity(), "\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6\u60a8\u7684\u4f4d\u7f6e");
        }
    }

    /**
     * Rounds a distance for display. Below 100 the value is shown as is (85 gives 85). Below 1000
     * it is cut to tens (456 gives 450). Below 10000 it is shown in thousands with one decimal
     * (2345 gives 2.3, 3000 gives 3). From 10000 it is whole thousands (12345 gives 12). Values
     * below 1000 use one suffix and the rest another.
     */
    private String formatDistance(int nDistance) {
        String strDistance;
        if (nDistance < 100) {
            strDistance = String.format("%d\u7c73", Integer.valueOf(nDistance));
        } else if (nDistance < 1000) {
            strDistance = String.format("%d\u7c73", Integer.valueOf(nDistance / 10 * 10));
        } else if (nDistance < 10000) {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%d\u5343\u7c73", Integer.valueOf(nDistance / 1000));
            } else {
                strDistance = String.format("%d.%d\u5343\u7c73", Integer.valueOf(nDistance / 1000),
                        Integer.valueOf(nDistance % 1000 / 100));
            }
        } else {
            strDistance = String.format("%d\u5343\u7c73", Integer.valueOf(nDistance / 1000));
        }
        return strDistance;
    }

    /**
     * For each of seven filter index families, the bundle value, or the current value if absent,
     * is copied into the tmp, tmp2, old and cur copies. The keys are then removed so a reused
     * bundle cannot apply them a second time.
     */
    private void restoreFilterState(Bundle searchBundle) {
        stateHolder.tmpDistanceIndex = stateHolder.tmpDistanceIndex2 = stateHolder.oldDistanceIndex =
                stateHolder.curDistanceIndex = searchBundle.getInt("distance_index", stateHolder.curDistanceIndex);
        stateHolder.tmpSortIndex = stateHolder.tmpSortIndex2 = stateHolder.oldSortIndex =
                stateHolder.curSortIndex = searchBundle.getInt("sort_index", stateHolder.curSortIndex);
        stateHolder.tmpTypeIndex = stateHolder.tmpTypeIndex2 = stateHolder.oldTypeIndex =
                stateHolder.curTypeIndex = searchBundle.getInt("type_index", stateHolder.curTypeIndex);
        stateHolder.tmpTypeOneLevelIndex = stateHolder.tmpTypeOneLevelIndex2 = stateHolder.curTypeOneLevelIndex =
                stateHolder.oldTypeOneLevelIndex = searchBundle.getInt("type_one_level_index",
                stateHolder.curTypeOneLevelIndex);
        stateHolder.tmpTypeTwoLevelIndex = stateHolder.tmpTypeTwoLevelIndex2 = stateHolder.curTypeTwoLevelIndex =
                stateHolder.oldTypeTwoLevelIndex = searchBundle.getInt("type_two_level_index",
                stateHolder.curTypeTwoLevelIndex);
        stateHolder.tmpScopeOneLevelIndex = stateHolder.tmpScopeOneLevelIndex2 = stateHolder.curScopeOneLevelIndex =
                stateHolder.oldScopeOneLevelIndex = searchBundle.getInt("scope_one_level_index",
                stateHolder.curScopeOneLevelIndex);
        stateHolder.tmpScopeTwoLevelIndex = stateHolder.tmpScopeTwoLevelIndex2 = stateHolder.curScopeTwoLevelIndex =
                stateHolder.oldScopeTwoLevelIndex = searchBundle.getInt("scope_two_level_index",
                stateHolder.curScopeTwoLevelIndex);
        searchBundle.remove("distance_index");
        searchBundle.remove("sort_index");
        searchBundle.remove("type_index");
        searchBundle.remove("type_one_level_index");
        searchBundle.remove("type_two_level_index");
        searchBundle.remove("scope_one_level_index");
        searchBundle.remove("scope_two_level_index");
    }

    /**
     * Records the key of the result just shown so onCreateView can detect a new search.
     */
    private void saveSearchKey() {
        lastSearchKey = stateHolder.curKey;
    }

    /**
     * Commits the pending selections (the "2" copies) into the tmp, current and old copies for all
     * seven index families. It runs whenever a search state is restored.
     */
    private void applyTmpFilterState() {
        stateHolder.oldDistanceIndex = stateHolder.curDistanceIndex = stateHolder.tmpDistanceIndex =
                stateHolder.tmpDistanceIndex2;
        stateHolder.oldSortIndex = stateHolder.curSortIndex = stateHolder.tmpSortIndex = stateHolder.tmpSortIndex2;
        stateHolder.oldTypeIndex = stateHolder.curTypeIndex = stateHolder.tmpTypeIndex = stateHolder.tmpTypeIndex2;
        stateHolder.oldTypeOneLevelIndex = stateHolder.curTypeOneLevelIndex = stateHolder.tmpTypeOneLevelIndex =
                stateHolder.tmpTypeOneLevelIndex2;
        stateHolder.oldTypeTwoLevelIndex = stateHolder.curTypeTwoLevelIndex = stateHolder.tmpTypeTwoLevelIndex =
                stateHolder.tmpTypeTwoLevelIndex2;
        stateHolder.oldScopeOneLevelIndex = stateHolder.curScopeOneLevelIndex = stateHolder.tmpScopeOneLevelIndex =
                stateHolder.tmpScopeOneLevelIndex2;
        stateHolder.oldScopeTwoLevelIndex = stateHolder.curScopeTwoLevelIndex = stateHolder.tmpScopeTwoLevelIndex =
                stateHolder.tmpScopeTwoLevelIndex2;
    }

    /**
     * Resets each pending selection to the last committed one. update() calls it when a search
     * fails, so the next commit does not apply a selection whose search never succeeded.
     */
    private void revertTmpFilterState() {
        stateHolder.tmpDistanceIndex2 = stateHolder.oldDistanceIndex;
        stateHolder.tmpSortIndex2 = stateHolder.oldSortIndex;
        stateHolder.tmpTypeIndex2 = stateHolder.oldTypeIndex;
        stateHolder.tmpTypeOneLevelIndex2 = stateHolder.oldTypeOneLevelIndex;
        stateHolder.tmpTypeTwoLevelIndex2 = stateHolder.oldTypeTwoLevelIndex;
        stateHolder.tmpScopeOneLevelIndex2 = stateHolder.oldScopeOneLevelIndex;
        stateHolder.tmpScopeTwoLevelIndex2 = stateHolder.oldScopeTwoLevelIndex;
    }

    // flag > 0 为下一页，否则为上一页
    private void turnPage(int flag) {
        // flag is +1 for the next page and -1 for the previous page, and it is added to pageIndex
        // to form the requested page. Result types other than 11 and 21 send nothing.
        if (stateHolder.resultType == 11) {
            turnOneSearchPage(flag);
        } else if (stateHolder.resultType == 21) {
            turnAreaSearchPage(flag);
        }
    }

    /**
     * Requests page pageIndex + flag of the current one-search or forced search. It sends the same
     * bound, level, location rules and extras as the original search plus a paging source tag, and
     * records the target page in tmpBundle for update() to restore.
     */
    private void turnOneSearchPage(int flag) {
        MapBound bound = null;
        if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                && stateHolder.searchBundle.containsKey("right_top_pt_x")
                && stateHolder.searchBundle.containsKey("right_top_pt_y")) {
            bound = new MapBound();
            bound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                    stateHolder.searchBundle.getInt("left_bottom_pt_y"));
            bound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                    stateHolder.searchBundle.getInt("right_top_pt_y"));
        } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
            MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
            if (mapSt != null) {
                bound = new MapBound();
                bound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                bound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
            }
        }
        if (stateHolder.curSubwayBound != null) {
            bound = stateHolder.curSubwayBound;
        }
        Map<String, Object> extParams;
        if (stateHolder.searchBundle.containsKey("ext_params")) {
            // The stored extras are copied into a new map, so the paging tags and merged extras
            // are not written back into searchBundle.
            extParams = new HashMap<String, Object>((HashMap) stateHolder.searchBundle.getSerializable("ext_params"));
        } else {
            extParams = new HashMap<>();
        }
        if (flag > 0) {
            extParams.put("da_src", "PoiListPG.pagenext");
        } else {
            extParams.put("da_src", "PoiListPG.pagepre");
        }
        appendExtParams(extParams);
        // Filter extras overwrite same-named stored extras. The push source and the district and
        // business pair are added after the merge.
        mergeExtBundle(extParams, stateHolder.extBundle);
        if (TextUtils.equals(stateHolder.searchFrom, "push")) {
            extParams.put("from", stateHolder.searchFrom);
        }
        if (!extParams.containsKey("district_name") && !extParams.containsKey("business_name")
                && !TextUtils.isEmpty(stateHolder.tmpDistrictName)
                && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
            extParams.put("district_name", stateHolder.tmpDistrictName);
            extParams.put("business_name", stateHolder.tmpBusinessName);
        }
        if (!TextUtils.isEmpty(stateHolder.curKey)) {
            stateHolder.curKey = stateHolder.curKey.trim();
            if (stateHolder.curKey.length() != 0 && stateHolder.curKey.length() <= 99) {
                // With a spinner filter, the current place type is sent as the data type so the
                // next page stays in the same category.
                if (stateHolder != null && stateHolder.isHasSpinnerFilter) {
                    extParams.put("pl_data_type", stateHolder.placeType);
                }
                int level = 12;
                if (stateHolder.searchBundle.containsKey("map_level")) {
                    level = stateHolder.searchBundle.getInt("map_level");
                }
                if (stateHolder.isForceSearch) {
                    Point loc = new Point(0.0, 0.0);
                    if (LocationManager.getInstance().isLocationValid()) {
                        loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                        loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                    if (stateHolder.curSubwayBound != null) {
                        loc.setIntX(0);
                        loc.setIntY(0);
                    }
                    SearchManager.getInstance()
                            .forceSearch(new ForceSearchWrapper(stateHolder.curKey,
                            stateHolder.poiResult.getCurrentCity().getCode(), stateHolder.pageIndex + flag, bound,
                            level, loc, extParams));
                } else {
                    Point loc = new Point(stateHolder.locX, stateHolder.locY);
                    if (stateHolder.locX == 0 && stateHolder.locY == 0
                            && LocationManager.getInstance().isLocationValid()) {
                        loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                        loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                    if (stateHolder.curSubwayBound != null) {
                        loc.setIntX(0);
                        loc.setIntY(0);
                    }
                    oneRequestId = SearchManager.getInstance()
                            .oneSearch(new OneSearchWrapper(stateHolder.curKey,
                            String.valueOf(stateHolder.poiResult.getCurrentCity().getCode()),
                            stateHolder.pageIndex + flag, bound, level, loc, extParams));
                }
                stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
                stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex + flag);
                if (flag > 0) {
                    ActionLogger.getInstance().addLog("poiresult_next_click");
                } else {
                    ActionLogger.getInstance().addParam("qids", poiListController.getQid());
                    ActionLogger.getInstance().addLog("poiresult_prev_click");
                }
            }
        }
    }

    /**
     * Requests page pageIndex + flag of the current area search. The radius square and map bound
     * are rebuilt from the search bundle, the current fix is always sent as the location, and a
     * subway bound replaces the square.
     */
    private void turnAreaSearchPage(int flag) {
        if (!TextUtils.isEmpty(stateHolder.curKey)) {
            stateHolder.curKey = stateHolder.curKey.trim();
            if (stateHolder.curKey.length() != 0 && stateHolder.curKey.length() <= 99) {
                MapBound locBound = null;
                if (stateHolder.searchBundle.containsKey("center_pt_x")
                        && stateHolder.searchBundle.containsKey("center_pt_y")
                        && stateHolder.searchBundle.containsKey("search_radius")) {
                    int radius = stateHolder.searchBundle.getInt("search_radius");
                    Point pt = new Point(stateHolder.searchBundle.getInt("center_pt_x"),
                            stateHolder.searchBundle.getInt("center_pt_y"));
                    locBound = new MapBound();
                    locBound.leftBottomPt = new Point(pt.getIntX() - radius, pt.getIntY() - radius);
                    locBound.rightTopPt = new Point(pt.getIntX() + radius, pt.getIntY() + radius);
                }
                MapBound mapBound = null;
                int mapLevel = 12;
                if (stateHolder.searchBundle.containsKey("left_bottom_pt_x")
                        && stateHolder.searchBundle.containsKey("left_bottom_pt_y")
                        && stateHolder.searchBundle.containsKey("right_top_pt_x")
                        && stateHolder.searchBundle.containsKey("right_top_pt_y")) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(stateHolder.searchBundle.getInt("left_bottom_pt_x"),
                            stateHolder.searchBundle.getInt("left_bottom_pt_y"));
                    mapBound.rightTopPt = new Point(stateHolder.searchBundle.getInt("right_top_pt_x"),
                            stateHolder.searchBundle.getInt("right_top_pt_y"));
                    mapLevel = stateHolder.searchBundle.getInt("map_level");
                } else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                    MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                    if (mapSt != null) {
                        mapBound = new MapBound();
                        mapBound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                        mapBound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                        mapLevel = (int) mapSt.level;
                    }
                }
                Map<String, Object> extParams;
                if (stateHolder.searchBundle.containsKey("ext_params")) {
                    extParams = new HashMap<String, Object>((HashMap) stateHolder.searchBundle.getSerializable("ext_params"));
                } else {
                    extParams = new HashMap<>();
                }
                if (flag > 0) {
                    extParams.put("da_src", "PoiListPG.pagenext");
                } else {
                    extParams.put("da_src", "PoiListPG.pagepre");
                }
                appendExtParams(extParams);
                mergeExtBundle(extParams, stateHolder.extBundle);
                Point loc = new Point(0.0, 0.0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }
                if (TextUtils.equals(stateHolder.searchFrom, "push")) {
                    extParams.put("from", stateHolder.searchFrom);
                }
                if (!extParams.containsKey("district_name") && !extParams.containsKey("business_name")
                        && !TextUtils.isEmpty(stateHolder.tmpDistrictName)
                        && !TextUtils.isEmpty(stateHolder.tmpBusinessName)) {
                    extParams.put("district_name", stateHolder.tmpDistrictName);
                    extParams.put("business_name", stateHolder.tmpBusinessName);
                }
                if (stateHolder.curSubwayBound != null) {
                    locBound = stateHolder.curSubwayBound;
                }
                areaRequestId = SearchManager.getInstance()
                        .areaSearch(new AreaSearchWrapper(stateHolder.curKey,
                        stateHolder.poiResult.getCurrentCity().getCode(), stateHolder.pageIndex + flag, mapLevel,
                        locBound, mapBound, loc, extParams));
                stateHolder.tmpBundle = (Bundle) stateHolder.searchBundle.clone();
                stateHolder.tmpBundle.putInt("page_index", stateHolder.pageIndex + flag);
                if (flag > 0) {
                    ActionLogger.getInstance().addLog("poiresult_next_click");
                } else {
                    ActionLogger.getInstance().addLog("poiresult_prev_click");
                }
            }
        }
    }

    /**
     * Copies every non-empty key of bundle into extParams, overwriting existing entries. A null
     * bundle or map, or an empty key set, leaves extParams unchanged.
     */
    private void mergeExtBundle(Map<String, Object> extParams, Bundle bundle) {
        if (bundle != null && extParams != null) {
            Set<String> keySet = bundle.keySet();
            if (keySet != null && !keySet.isEmpty()) {
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(key)) {
                        extParams.put(key, bundle.get(key));
                    }
                }
            }
        }
    }

    /**
     * Leaves accurate-only mode and redraws with all results. acc_flag is set to 0 only when the
     * bundle already has it, so later searches built from that bundle also request the full list.
     */
    private void showAllPois() {
        stateHolder.isAccShowed = true;
        stateHolder.isAccFlags = false;
        if (stateHolder.searchBundle != null && stateHolder.searchBundle.containsKey("acc_flag")) {
            stateHolder.searchBundle.putInt("acc_flag", 0);
        }
        refreshPageData();
        getBaseFragmentCallBack().setAccShowed(stateHolder.isAccShowed);
        getBaseFragmentCallBack().updatePageAccOverlay(null);
    }

    /**
     * Area results measure from the original centre for map-bound searches and from the search
     * centre otherwise. Other results measure from the user location, loaded into locX and locY
     * only while both are -1. That distance is computed only when the result city equals the last
     * located city; otherwise it stays "".
     */
    private String getDistance(PoiResult.Contents poi) {
        String distance = "";
        Point centerP = new Point();
        if (stateHolder.resultType == 21) {
            if (stateHolder.isMapBoundSearch) {
                centerP.setIntX(stateHolder.orgCenterX);
                centerP.setIntY(stateHolder.orgCenterY);
            } else {
                centerP.setIntX(stateHolder.centerX);
                centerP.setIntY(stateHolder.centerY);
            }
            distance = getDistance(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
        } else {
            if (stateHolder.locX == -1 && stateHolder.locY == -1 && LocationManager.getInstance().isLocationValid()) {
                stateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                stateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            centerP.setIntX(stateHolder.locX);
            centerP.setIntY(stateHolder.locY);
            int currentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
            if (stateHolder.poiResult != null && stateHolder.poiResult.hasCurrentCity()
                    && stateHolder.poiResult.getCurrentCity().getCode() == currentCityId
                    && centerP.getIntX() != -1 && centerP.getIntY() != -1) {
                distance = getDistance(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
            }
        }
        return distance;
    }

    /**
     * Measures from the current fix, written into locX and locY when valid, to a geo given either
     * as a String to decrypt or as a Point. Any other type leaves the distance at 0.
     */
    private String getDistanceFromLocation(Object geo) {
        Point centerP = new Point();
        if (LocationManager.getInstance().isLocationValid()) {
            stateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            stateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        centerP.setIntX(stateHolder.locX);
        centerP.setIntY(stateHolder.locY);
        double distanceTemp = 0.0;
        if (geo instanceof String) {
            String geoStr = (String) geo;
            distanceTemp = AppTools.getDistanceByMc(centerP, PBConvertUtil.decryptPoint(geoStr));
        } else if (geo instanceof Point) {
            Point geoPoint = (Point) geo;
            distanceTemp = AppTools.getDistanceByMc(centerP, geoPoint);
        }
        return formatDistance((int) distanceTemp);
    }

    /**
     * Returns "" when either point is (0, 0), which is treated as no position. Otherwise the
     * Mercator distance is truncated to int and formatted.
     */
    private String getDistance(Point st, Point en) {
        String distance;
        if (st.getIntX() == 0 && st.getIntY() == 0 || en.getIntX() == 0 && en.getIntY() == 0) {
            distance = "";
        } else {
            double fDistance = AppTools.getDistanceByMc(st, en);
            distance = formatDistance((int) fDistance);
        }
        return distance;
    }

    /**
     * Builds a favourites record from a list row so isFavorite can look it up. Search types 6, 11,
     * 21 and the default case fill the same fields. Type 44 uses style 3, POI type 0, and no uid
     * or phone. Null input gives null.
     */
    private FavSyncPoi toFavSyncPoi(PoiItem item) {
        FavSyncPoi poi;
        if (item == null) {
            poi = null;
        } else {
            FavPoiInfo favInfo = new FavPoiInfo();
            favInfo.placeName = item.placeType;
            if (item.place != null) {
                favInfo.placeRate = item.place.rate;
                favInfo.placePrice = item.place.price;
                favInfo.imageUrl = item.place.image;
                favInfo.buildingId = item.buildingId;
                favInfo.floorId = item.floorId;
                // An unparsable comment count is logged and stored as 0.
                if (item.place.commentCount != null) {
                    try {
                        favInfo.commentNum = Integer.valueOf(item.place.commentCount);
                    } catch (Exception e) {
                        favInfo.commentNum = 0;
                        LogUtil2.log("PoiListActivity", e.getMessage());
                    }
                }
            }
            switch (item.searchType) {
                case 6:
                case 11:
                case 21:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
                case 44:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 3;
                    favInfo.poiType = 0;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.cityid = item.cityId;
                    break;
                default:
                    favInfo.resultType = item.searchType;
                    favInfo.content = item.addr;
                    favInfo.poiStyle = 1;
                    favInfo.poiType = item.type;
                    favInfo.poiId = item.uid;
                    favInfo.pt = item.pt;
                    favInfo.poiName = item.name;
                    favInfo.tel = item.telephone;
                    favInfo.cityid = item.cityId;
                    break;
            }
            poi = FavPoiInfoUtils.parsePoiInfoToSyncPoi(favInfo);
        }
        return poi;
    }

    // 后台检查收藏状态，可见条目有变化时刷新列表
    private void checkFavorites() {
        // Snapshots the adapter items on the UI thread, computes each favourite flag on a worker
        // thread, then applies the flags back on the UI thread. A redraw is requested only when a
        // flag changed on a visible row. No new check starts while an earlier one is still
        // running.
        if (favCheckThread == null || !favCheckThread.isAlive()) {
            final List<PoiItem> items = new ArrayList<>();
            if (poiListAdapter != null && listView != null) {
                for (int i = 0; i < poiListAdapter.getCount(); i++) {
                    items.add((PoiItem) poiListAdapter.getItem(i));
                }
            }
            favCheckThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean[] favs = new boolean[items.size()];
                    for (int i = 0; i < favs.length; i++) {
                        favs[i] = isFavorite(items.get(i));
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean needUpdate = false;
                            for (int i = 0; i < favs.length; i++) {
                                PoiItem item = items.get(i);
                                // Rows are offset by the header count to compare with the list's
                                // visible positions. Example: with 3 headers, item 0 sits at
                                // position 3.
                                int position = i + listView.getHeaderViewsCount();
                                int firstVisible = listView.getFirstVisiblePosition();
                                int lastVisible = listView.getLastVisiblePosition();
                                if (firstVisible <= position && lastVisible >= position
                                        && item.isFavorite != favs[i]) {
                                    needUpdate = true;
                                }
                                // Every item's flag is updated, including rows off screen, so they
                                // show correctly when scrolled into view.
                                item.isFavorite = favs[i];
                            }
                            if (needUpdate) {
                                Message.obtain(uiHandler, MSG_ADAPTER_NOTIFY).sendToTarget();
                            }
                        }
                    });
                }
            });
            favCheckThread.start();
        }
    }

    /**
     * Opens the deep detail page on the sale path for the POI at index, carrying search, paging,
     * position and accurate-only context. An index outside the contents does nothing.
     */
    private void openDiscountPage(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            Bundle bundle = new Bundle();
            bundle.putString("placedeepurl", "/pages/sale.html");
            bundle.putInt("poi_index", index);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("search_type", stateHolder.resultType);
            bundle.putBoolean("is_poilist", true);
            bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
            bundle.putBoolean("search_box", true);
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
            bundle.putString("uid", poi.getUid());
            if (poi.getTel() != null && poi.getTel().length() > 0) {
                bundle.putString("tel", poi.getTel());
            }
            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }
            bundle.putString("place_type", stateHolder.placeType);
            bundle.putString("search_from", stateHolder.searchFrom);
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
            }
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
            }
            if (!TextUtils.isEmpty(poi.getAddr())) {
                bundle.putString("poi_addr", poi.getAddr());
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PlaceDeepDetailPage.class.getName(), bundle);
        }
    }

    /**
     * Uses the groupon web app URL when present. It ensures the URL ends with "&", then appends
     * the uid and the location parameters, and opens it in the web shell with flag 8. Example:
     * "u?a=1" becomes "u?a=1&uid=ID" followed by the location parameters. Without the URL it opens
     * the deep detail page on the groupon path.
     */
    private void openGrouponPage(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            boolean hasGroupon;
            if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getExt().getDetailInfo().hasGrouponInfo()
                    && poi.getExt().getDetailInfo().getGrouponInfo().hasGrouponWebappUrl()) {
                hasGroupon = true;
            } else {
                hasGroupon = false;
            }
            if (hasGroupon && poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl() != null) {
                Bundle bundle = new Bundle();
                String url = poi.getExt().getDetailInfo().getGrouponInfo().getGrouponWebappUrl().trim();
                if (!url.endsWith("&")) {
                    url = url + "&";
                }
                url = url + String.format("uid=%s", poi.getUid());
                url = url + MapUrlBuilder.getLocationParams();
                int flag = 0;
                flag |= 8;
                bundle.putString("webview_url", url);
                bundle.putInt("webshell_flag_key", flag);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("placedeepurl", "/pages/groupon.html");
                bundle.putInt("poi_index", index);
                bundle.putInt("page_index", stateHolder.pageIndex);
                bundle.putString("search_key", stateHolder.curKey);
                bundle.putInt("search_type", stateHolder.resultType);
                bundle.putBoolean("is_poilist", true);
                bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
                bundle.putBoolean("search_box", true);
                if (stateHolder.isAccFlags) {
                    bundle.putInt("acc_flag", 1);
                } else {
                    bundle.putInt("acc_flag", 0);
                }
                bundle.putInt("loc_x", stateHolder.locX);
                bundle.putInt("loc_y", stateHolder.locY);
                bundle.putInt("center_pt_x", stateHolder.centerX);
                bundle.putInt("center_pt_y", stateHolder.centerY);
                bundle.putString("uid", poi.getUid());
                if (poi.getTel() != null && poi.getTel().length() > 0) {
                    bundle.putString("tel", poi.getTel());
                }
                if (poi.hasExt()) {
                    bundle.putString("place_name", poi.getExt().getSrcName());
                }
                bundle.putString("place_type", stateHolder.placeType);
                bundle.putString("search_from", stateHolder.searchFrom);
                if (stateHolder.poiResult.hasOption()) {
                    bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
                }
                if (stateHolder.poiResult.hasOption()) {
                    bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
                }
                TaskManagerFactory.getTaskManager()
                        .navigateTo(getActivity(), PlaceDeepDetailPage.class.getName(), bundle);
            }
        }
    }

    /**
     * Opens the result map focused on index, using the same value as both father and child index,
     * with child focus and single-POI mode off.
     */
    private void openPoiDetail(int index, boolean isFromSearch, boolean isPlace) {
        gotoMap(index, index, false, false);
    }

    /**
     * Opens the detail map page for the POI at index on tab gotoTag. The component router may
     * handle the POI by its source name and return true, in which case nothing else happens. An
     * index outside the contents does nothing.
     */
    private void openPoiDetail(int index, boolean isFromSearch, boolean isPlace, int gotoTag) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            ActionLogger.getInstance().addParam("cat", stateHolder.placeType);
            ActionLogger.getInstance().addPageLog("poiresult_detail_show");
            if (poi.hasExt()) {
                String placeName = poi.getExt().getSrcName();
                if (ComponentRouter.getInstance().openPoiContent(placeName, poi, index, stateHolder)) {
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("poi_tab", gotoTag);
            bundle.putInt("poi_index", index);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putBoolean("is_poilist", true);
            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }
            bundle.putString("place_type", stateHolder.placeType);
            bundle.putString("search_from", stateHolder.searchFrom);
            bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("search_type", stateHolder.resultType);
            if (stateHolder.poiResult.hasOption()) {
                bundle.putString("strategy", String.valueOf(stateHolder.poiResult.getOption().getRpStrategy()));
                bundle.putString("qid", stateHolder.poiResult.getOption().getQid());
            }
            if (stateHolder.poiResult.getCurrentCity() != null) {
                bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
            }
            bundle.putString("poi_name", poi.getName());
            bundle.putBundle("extBundle", stateHolder.extBundle);
            bundle.putString("building_id", poi.getIndoorParentUid());
            bundle.putString("floor_id", poi.getIndoorFloor());
            // Results that came from protobuf data pass the raw bytes along; other results flag
            // the search box instead.
            if (stateHolder.isFromPb) {
                bundle.putBoolean("frompb", true);
                bundle.putByteArray("pb_data", stateHolder.pbData);
            } else {
                bundle.putBoolean("search_box", true);
            }
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            // Rating, price, image and comment count are passed only for POI type 0 with detail
            // info. A comment count that does not parse is logged and left out.
            if (poi.hasExt() && poi.getExt().hasDetailInfo() && poi.getPoiType() == 0) {
                PoiResult.Contents.Ext.DetailInfo detailInfo = poi.getExt().getDetailInfo();
                bundle.putString("place_rate", detailInfo.getOverallRating());
                bundle.putString("price", detailInfo.getPrice());
                bundle.putString("ImageUrl", detailInfo.getImage());
                try {
                    bundle.putInt("CommentNum", Integer.valueOf(detailInfo.getCommentNum()));
                } catch (Exception e1) {
                    LogUtil2.log("PoiListActivity", e1.getMessage());
                }
            }
            // Unless the call comes from a search, the uid, type, phone, name, address and
            // decrypted coordinates are passed so the detail page can draw without another lookup.
            if (!isFromSearch) {
                bundle.putString("uid", poi.getUid());
                bundle.putInt("poi_type", poi.getPoiType());
                if (!TextUtils.isEmpty(poi.getTel())) {
                    bundle.putString("tel", poi.getTel());
                }
                if (!TextUtils.isEmpty(poi.getName())) {
                    bundle.putString("poi_name", poi.getName());
                }
                if (!TextUtils.isEmpty(poi.getAddr())) {
                    bundle.putString("poi_addr", poi.getAddr());
                }
                Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
                bundle.putInt("poi_x", pt.getIntX());
                bundle.putInt("poi_y", pt.getIntY());
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Opens the line detail page for the POI at index. poi_index is always 0, and the result's
     * current city must be present for the city id.
     */
    private void openLineDetail(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            Bundle bundle = new Bundle();
            bundle.putInt("poi_index", 0);
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("poi_type", poi.getPoiType());
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putString("uid", poi.getUid());
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
            bundle.putBoolean("from_poi_list", true);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiLineDetailPage.class.getName(), bundle);
        }
    }

    /**
     * Opens the result map on top of the controller's result bundle. A negative fatherIndex is
     * sent as 0. Both branches set the half-detail status, and child focus adds the child index.
     * The current time in milliseconds is passed as the extra navigation argument, so each call
     * carries a distinct value.
     */
    private void gotoMap(int fatherIndex, int childIndex, boolean ispoichildfocus, boolean isSinglePoiMap) {
        if (stateHolder != null && stateHolder.poiResult != null) {
            Bundle bundle = poiListController.getResultBundle();
            if (fatherIndex > -1) {
                bundle.putInt("poi_index", fatherIndex);
            } else {
                bundle.putInt("poi_index", 0);
            }
            if (ispoichildfocus) {
                bundle.putInt("poi_index", fatherIndex);
                bundle.putInt("poichildindex", childIndex);
                bundle.putBoolean("ispoichildfocus", true);
                bundle.putString("poidmpstatus", "detailhalf");
            } else {
                bundle.putString("poidmpstatus", "detailhalf");
            }
            bundle.putBoolean("is_from_detailpage", isSinglePoiMap);
            bundle.putBoolean("accClickMoreShow", stateHolder.isAccShowed);
            bundle.putString("place_type", stateHolder.placeType);
            TaskManagerFactory.getTaskManager()
                    .navigateTo(getActivity(), PoiDetailMapPage.class.getName(),
                    String.valueOf(System.currentTimeMillis()), bundle);
        }
    }

    /**
     * Opens the detail map page with the search context. poi_index comes from stateHolder.poiIndex
     * and not from index, which only selects the entry. For result types 11 and 21 the whole
     * result is attached as serialized bytes.
     */
    private void openPoiDetailWithResult(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            Bundle bundle = new Bundle();
            bundle.putBoolean("search_box", true);
            bundle.putBoolean("is_poilist", true);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("search_type", stateHolder.resultType);
            bundle.putInt("poi_index", stateHolder.poiIndex);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("poi_type", poi.getPoiType());
            bundle.putString("uid", poi.getUid());
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            if (stateHolder.poiResult.getCurrentCity() != null) {
                bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
            }
            if ((stateHolder.resultType == 21 || stateHolder.resultType == 11) && bundle != null
                    && stateHolder.poiResult != null) {
                bundle.putByteArray("poiresult_pb_data", stateHolder.poiResult.toByteArray());
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Same context as openPoiDetailWithResult without the serialized result. The current city must
     * be present because its code is read without a check.
     */
    private void openPoiDetailPage(int index) {
        if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getContentsCount() > index) {
            PoiResult.Contents poi = stateHolder.poiResult.getContents(index);
            Bundle bundle = new Bundle();
            bundle.putBoolean("search_box", true);
            bundle.putBoolean("is_poilist", true);
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("search_type", stateHolder.resultType);
            bundle.putInt("poi_index", stateHolder.poiIndex);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
            bundle.putInt("loc_x", stateHolder.locX);
            bundle.putInt("loc_y", stateHolder.locY);
            bundle.putInt("poi_type", poi.getPoiType());
            bundle.putString("uid", poi.getUid());
            if (stateHolder.isAccFlags) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putInt("city_id", stateHolder.poiResult.getCurrentCity().getCode());
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Opens the detail page for an address result using only poiDetail fields and the raw protobuf
     * data. poiDetail and its geo must be present.
     */
    private void openAddrDetail() {
        Bundle bundle = new Bundle();
        bundle.putInt("poi_index", stateHolder.poiIndex);
        bundle.putInt("page_index", stateHolder.pageIndex);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("search_box", true);
        bundle.putBoolean("is_nearby_search", false);
        bundle.putBoolean("frompb", stateHolder.isFromPb);
        if (stateHolder.isAccFlags) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        bundle.putInt("loc_x", stateHolder.locX);
        bundle.putInt("loc_y", stateHolder.locY);
        bundle.putString("search_key", stateHolder.curKey);
        bundle.putString("place_type", stateHolder.placeType);
        bundle.putString("search_from", stateHolder.searchFrom);
        bundle.putInt("search_type", stateHolder.resultType);
        bundle.putInt("center_pt_x", stateHolder.centerX);
        bundle.putInt("center_pt_y", stateHolder.centerY);
        bundle.putString("poi_name", stateHolder.poiDetail.name);
        bundle.putString("uid", stateHolder.poiDetail.uid);
        bundle.putString("floor_id", stateHolder.poiDetail.floorId);
        bundle.putString("building_id", stateHolder.poiDetail.buildingId);
        bundle.putString("poi_addr", stateHolder.poiDetail.addr);
        bundle.putInt("poi_type", stateHolder.poiDetail.type);
        bundle.putString("tel", stateHolder.poiDetail.tel);
        bundle.putInt("city_id", stateHolder.poiDetail.cityId);
        bundle.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
        bundle.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
        bundle.putString("com_title", "\u8be6\u60c5");
        bundle.putByteArray("pb_data", stateHolder.pbData);
        ControlLogStatistics.getInstance().addLog("PoiNDPG.addrDetailShow");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Removes this page's record from the task stack under the main activity, so going back after
     * a city jump does not return to this list.
     */
    public void removeFromHistory() {
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), PoiListPageFrame.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(record);
    }

    /**
     * refresh when state is changed.
     */
    @Override
    public void update(Observable observable, Object obj) {
        // obj carries a result code: 0 error, 1 search success, 5 city result, 6 POI detail, 12
        // line detail, 21 bus line list. After any handled case the paging footer finishes and the
        // progress dialog closes. Case 1 without tmpBundle and case 6 without detail return early.
        int type = (Integer) obj;
        switch (type) {
            case 0: {
                int error = SearchResolver.getInstance().getSearchResultError();
                int requestId = SearchResolver.getInstance().getSearchResultErrorRequestId();
                // Errors from a different request are ignored. Example: the result type is 11 and
                // the failing id is not oneRequestId, so no toast shows and the filter is not
                // reverted. For other result types every error is shown.
                if (stateHolder.resultType == 11 && requestId != oneRequestId
                        || stateHolder.resultType == 21 && requestId != areaRequestId) {
                    break;
                }
                MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(error));
                revertTmpFilterState();
                if (errorCorrectionHelper != null) {
                    errorCorrectionHelper.clearSearching();
                }
                break;
            }
            case 1: {
                // A success with no pending bundle is not a search started here, so only the
                // dialog is closed and the page is left as is.
                if (stateHolder.tmpBundle == null) {
                    MProgressDialog.dismiss();
                    return;
                }
                // Restoring from tmpBundle applies the new key, page and filter before the redraw.
                // The redraw then hides the filter panel and passes the result bundle to the host.
                restoreSearchState(stateHolder.tmpBundle);
                if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.hasPlaceInfo()) {
                    stateHolder.poiResult.getPlaceInfo().getDDataType();
                }
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                int locX = (int) locData.longitude;
                int locY = (int) locData.latitude;
                refreshPageData();
                if (mFilter != null) {
                    mFilter.hideFilterViews();
                }
                getBaseFragmentCallBack().onSearchSuccess(poiListController.getResultBundle());
                break;
            }
            case 5:
                gotoCity((CityInfo) SearchResolver.getInstance().querySearchResult(type, SearchResolver.RESULT_TYPE_OBJ));
                break;
            case 6: {
                PoiDetailInfo detailInfo = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);
                if (detailInfo != null) {
                    // Detail type 1 opens the detail map with the serialized result, and type 3
                    // opens the plain detail page. A missing detail returns without dismissing the
                    // dialog.
                    if (detailInfo.type == 1) {
                        openPoiDetailWithResult(stateHolder.poiIndex);
                    }
                    if (detailInfo.type == 3) {
                        openPoiDetailPage(stateHolder.poiIndex);
                    }
                    break;
                }
                return;
            }
            case 12:
                // A line detail requested on its own only draws the line overlay. A tapped bus row
                // opens the line detail page.
                if (lineSearchActive) {
                    getBaseFragmentCallBack().updatePageBusLineOverlay(null);
                    break;
                }
                openLineDetail(stateHolder.poiIndex);
                break;
            case 21: {
                // A bus line list result opens the list page with the current key; a null result
                // opens nothing.
                BusList busList = (BusList) SearchResolver.getInstance().queryMessageLiteResult(type);
                if (busList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("search_key", stateHolder.curKey);
                    TaskManagerFactory.getTaskManager()
                            .navigateTo(getActivity(), BusLineListPage.class.getName(), bundle);
                }
                break;
            }
            default:
                break;
        }
        if (footLoadingLayout != null) {
            footLoadingLayout.onRefreshComplete();
        }
        MProgressDialog.dismiss();
    }

    /**
     * Leaves the list for the map page at the returned city, passing its name, level and
     * coordinates, and a cache key when area geometry exists. This page is removed from history
     * first.
     */
    private void gotoCity(CityInfo result) {
        MProgressDialog.dismiss();
        Bundle extras = new Bundle();
        extras.putString("search_key", result.mCityName);
        extras.putInt("level", result.mLevel);
        extras.putInt("ptx", result.mCityGeo.getIntX());
        extras.putInt("pty", result.mCityGeo.getIntY());
        if (result.mSgeo != null) {
            extras.putString("data_cache_key", CityResult.class.getCanonicalName());
        }
        removeFromHistory();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MapFramePage.class.getName(), extras);
    }

    /**
     * The first back press closes an open filter panel. Otherwise it marks the exit for onDestroy,
     * reports the page index and accurate-only flag to the host, and commits pending clicks. It
     * always returns true, so the press counts as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (mFilter != null && mFilter.isPlaceFilterShow()) {
            mFilter.hideFilterViews();
        } else {
            exitRequested = true;
            Bundle bundle = new Bundle();
            if (poiListController != null && stateHolder != null) {
                bundle.putInt("page_index", stateHolder.pageIndex);
                if (stateHolder.isAccFlags) {
                    bundle.putInt("acc_flag", 1);
                } else {
                    bundle.putInt("acc_flag", 0);
                }
            }
            PoiLogManager.getInstance().commitClick();
            getBaseFragmentCallBack().onPageGoBack(bundle);
        }
        return true;
    }

    /**
     * Starts a bus line list search for the current key around the current fix, in the map's
     * centre city. Without location data nothing is sent and no dialog shows. The result returns
     * through update() case 21.
     */
    public void onEventMainThread(GotoBusLineListEvent event) {
        ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(pageScrollView.getStatus()));
        ControlLogStatistics.getInstance().addLog(getPageTag() + ".busLineMoreClick");
        int rtBusOnly = 0;
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            GeoPoint geoPoint = new GeoPoint(locData.latitude, locData.longitude);
            String cityName = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());
            SearchManager.getInstance()
                    .busLineListSearch(new BusLineListSearchWrapper(geoPoint, cityName, stateHolder.curKey, 0, 10,
                    rtBusOnly));
            MProgressDialog.show(getActivity(), null, "\u6b63\u5728\u641c\u7d22\u60a8\u6240\u9700\u7684\u4fe1\u606f...");
        }
    }

    public void onEventMainThread(GotoMapEvent event) {
        gotoMap(event.fatherIndex, event.childIndex, event.isPoiChildFocus, event.isSinglePoiMap);
    }

    public void onEventMainThread(PoiDetailEvent event) {
        openPoiDetail(event.index, false, true);
    }

    /**
     * Logs a filter-bar impression only when the container is visible, so it must run after
     * refreshPageData has set the visibility.
     */
    private void logFilterShow() {
        if (filterContainer != null && filterContainer.getVisibility() == View.VISIBLE) {
            ControlLogStatistics.getInstance().addArg("cat", stateHolder.placeType);
            ControlLogStatistics.getInstance().addLog("PoiListPG.filterShow");
        }
    }

    /**
     * When the page settles at BOTTOM or MID, an open filter panel is closed and the host is
     * allowed to scroll the page again.
     */
    @Override
    public void updateStatus(PageScrollStatus oldSt, PageScrollStatus newSt) {
        switch (newSt) {
            case BOTTOM:
            case MID:
                if (mFilter != null && mFilter.isPlaceFilterShow()) {
                    mFilter.hideFilterViews();
                }
                if (getBaseFragmentCallBack() != null) {
                    getBaseFragmentCallBack().requestPageScrollable(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
    }

    @Override
    public void onScroll(int scrollY) {
    }

    @Override
    public void onPageBack() {
        getBaseFragmentCallBack().onPageGoBack(null);
    }

    @Override
    public void setIsNavigateBack(boolean isNavigateBack) {
        navigatingBack = isNavigateBack;
    }

    /**
     * Reports false while no stateHolder has been taken from the controller.
     */
    @Override
    public boolean isHasSpinnerFilter() {
        return stateHolder != null ? stateHolder.isHasSpinnerFilter : false;
    }

    @Override
    public View getSpinnerFilter() {
        return filterContainer;
    }

    @Override
    public int getSpinnerFilterHeight() {
        return filterBarHeight;
    }

    /**
     * Loads the pop-in and pop-out animations with the construction-time context. A
     * NumberFormatException during loading is logged and leaves the fields null.
     */
    private void loadAnimations() {
        try {
            animIn = AnimationUtils.loadAnimation(context, R.anim.layer_pop_in_2);
            animOut = AnimationUtils.loadAnimation(context, R.anim.layer_pop_out_2);
        } catch (NumberFormatException e1) {
            LogUtil2.log("PoiListActivity", e1.getMessage());
        }
    }

    /**
     * Blocks page scrolling while a dialog shows and allows it again when the dialog closes.
     */
    @Override
    public void pressedDialogShowing(boolean showing) {
        dialogShowing = showing;
        getBaseFragmentCallBack().requestPageScrollable(!showing);
    }

    /**
     * 纠错词列表头
     */
    private class ErrorCorrectionHelper {
        private TextView keywordText;
        private TextView countText;
        private ListView attachedListView;
        private View arrowView;
        private BMAlertDialog correctionDialog;
        /**
         * With several corrections a tap opens a chooser dialog; with one, it searches that word
         * at once, tagged with its source and action. With none, nothing happens.
         */
        private View.OnClickListener rootClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corrections != null) {
                    if (corrections.length > 1) {
                        ActionLogger.getInstance().addLog("errAlert");
                        showCorrectionDialog();
                    } else if (corrections.length == 1) {
                        MProgressDialog.show(getActivity(), null,
                                "\u6b63\u5728\u641c\u7d22\u60a8\u6240\u9700\u7684\u4fe1\u606f...");
                        Map<String, Object> params = new HashMap<>();
                        params.put("da_src", "localResultPg.correctBt");
                        params.put("da_act", "click");
                        searchCorrection(corrections[0], params);
                    }
                }
            }
        };
        /**
         * Set when a correction search starts and cleared by update() on an error.
         */
        private boolean searching = false;
        private String[] corrections;
        private LinearLayout headerView;

        /**
         * Throws when the state has no corrections, so callers build the helper only after
         * checking errorCorrection, as initListView does.
         */
        ErrorCorrectionHelper() throws NullPointerException {
            if (stateHolder.errorCorrection == null) {
                throw new NullPointerException("");
            }
            corrections = stateHolder.errorCorrection;
            headerView = (LinearLayout) getActivity().getLayoutInflater()
                    .inflate(R.layout.poilist_error_correction_headview, null);
        }

        private void clearSearching() {
            searching = false;
        }

        /**
         * Searches the chosen word with the same kind as the current result: area for nearby
         * searches, one-search otherwise.
         */
        private void searchCorrection(String keyword, Map<String, Object> paramTraffic) {
            pendingKeyword = keyword;
            String searchType = stateHolder.isNearBySearch ? "area" : "one";
            poiListController.search(searchType, keyword, paramTraffic);
            searching = true;
        }

        private void dismissDialog() {
            if (correctionDialog != null && correctionDialog.isShowing()) {
                correctionDialog.dismiss();
            }
            correctionDialog = null;
        }

        /**
         * Lists every correction word; the chosen one is searched with its own source parameters
         * after the dialog closes.
         */
        private void showCorrectionDialog() {
            correctionDialog = new BMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.poi_correction_wd_title)
                    .setItems(corrections, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MProgressDialog.show(getActivity(), null,
                                    "\u6b63\u5728\u641c\u7d22\u60a8\u6240\u9700\u7684\u4fe1\u606f...");
                            dismissDialog();
                            Map<String, Object> param = new HashMap<>();
                            param.put("dc_src", "poiSerchPG.recerr");
                            param.put("sug", "0");
                            searchCorrection(corrections[which], param);
                        }
                    }).create();
            correctionDialog.show();
        }

        /**
         * Removes the header only once a later result carries no corrections, so the header stays
         * while corrections remain.
         */
        void removeHeader() {
            if (attachedListView != null && headerView != null && stateHolder.errorCorrection == null) {
                attachedListView.removeHeaderView(headerView);
            }
        }

        /**
         * Shows the correction words joined by commas, for example ["a", "b"] becomes "a,b",
         * together with a count. Text width grows on wider screens. A single word hides the count
         * and arrow. corrections must not be empty, because the trailing comma is cut by position.
         */
        void attach(ListView listView) {
            if (listView != null && headerView != null) {
                attachedListView = listView;
                keywordText = (TextView) headerView.findViewById(R.id.key_word);
                countText = (TextView) headerView.findViewById(R.id.word_count);
                arrowView = headerView.findViewById(R.id.arrow_image);
                String content = "";
                int len = corrections.length;
                for (int i = 0; i < len; i++) {
                    content = content + corrections[i] + ",";
                }
                content = content.substring(0, content.length() - 1);
                keywordText.setText(content);
                // Screens wider than 800 pixels allow 12 ems. Wider than 1000 the second check
                // overrides this with 16.
                if (SysOSAPIv2.getInstance().getScreenWidth() > 800) {
                    keywordText.setMaxEms(12);
                }
                if (SysOSAPIv2.getInstance().getScreenWidth() > 1000) {
                    keywordText.setMaxEms(16);
                }
                countText.setText("\u5171" + len + "\u4e2a");
                if (len == 1) {
                    countText.setVisibility(View.INVISIBLE);
                    arrowView.setVisibility(View.INVISIBLE);
                }
                headerView.findViewById(R.id.rootView).setOnClickListener(rootClickListener);
                listView.addHeaderView(headerView);
            }
        }
    }
}
