/*
 * Drives the nearby-search screen by turning taps on hot words, recent entries, quick entries and
 * icons into keywords, filling in a search center, and either routing the keyword to another
 * component or starting an area search over a square around that center. Each search stores its
 * request id in requestId, and the result callbacks from the registered search model
 * (handlePoiResult, handleInf, showSearchError) act only when the cached result or error carries
 * that same id. POI results become bundles that lead to a list page, a detail page, a
 * spelling-correction dialog or a component, and building them resets the page stack back to the
 * nearby page. parseBundle fills params (center, radius, origin) and should run before searches,
 * and registerSearchModel must be called for any result callback to arrive.
 */
package com.baidu.baidumaps.nearby.search;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.hotwords.HotWord;
import com.baidu.baidumaps.common.subway.SubwayEntry;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.nearby.adapter.HotWordChecker;
import com.baidu.baidumaps.nearby.request.NearbyParams;
import com.baidu.baidumaps.nearby.view.ButtonA;
import com.baidu.baidumaps.poi.controller.SearchResultHandler;
import com.baidu.baidumaps.poi.util.PoiListLauncher;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search2.KeywordSearchCallback;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.common.search2.SearchTask;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.search.SearchCache;
import com.baidu.mapframework.search.SearchCacheFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.params.search.CenterSearchParams;
import com.baidu.platform.comapi.newsearch.result.JsonSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边搜索的控制类
 *
 * 作用：（1）。封装接口函数。（2）。页面切换。
 *
 */
public class NearbySearchController extends SearchResultHandler {

    // 当前等待的请求ID
    private int requestId;

    /**
     * Set through setPageAttr. In searchKeyword, the value "nearbysearch" refuses the search when
     * the search center has a coordinate of zero or below. The value "nearby" refuses it when the
     * current location does.
     */
    private String pageAttr;

    /**
     * Passed unchanged to the component list search and stored in the list bundle as search_from.
     */
    public String searchFrom = "search";

    /**
     * Origin flag. dispatchSearch reads it to choose the statistics argument and searchKeyword
     * reads it to set da_src. Both searchKeyword and the special keyword branches reset it to
     * false after use.
     */
    public boolean fromIcon = false;

    /**
     * Set by the hot-word listener. searchKeyword consumes it and clears it, choosing da_src and
     * ldata from mainPage, logTag and fromMyLoc.
     */
    private boolean fromHotword = false;

    /**
     * Set by the recent-use listener. searchKeyword consumes it and clears it, tagging the search
     * with the recentUseNbMenu source.
     */
    private boolean fromRecent = false;

    /**
     * Set by the quick-entry listener. Nothing in this class sets it back to false, so once set it
     * keeps adding the quick da_src and ldata to every later searchKeyword call on this
     * controller.
     */
    private boolean fromQuick = false;

    /**
     * When false and the log tag is NearbyPG, hot-word searches are tagged with the NbSearchMenu
     * source and an ldata chosen by fromMyLoc.
     */
    public boolean mainPage = true;

    /**
     * Set by parseBundle when the page tag is myloc. It selects the myloc_word ldata for hot-word
     * searches and for searchHotWord.
     */
    public boolean fromMyLoc = false;

    /**
     * Latest list result stored by handlePoiResult(PoiResult). handlePoiResult() and
     * buildPoiListBundle read it.
     */
    public PoiResult poiResult;

    /**
     * Last launcher result received. It is stored and forwarded to handler.
     */
    public SearchLauncher searchLauncher;

    /**
     * Latest detail result stored by handleInf. openPoiDetail reads it.
     */
    public Inf inf;

    public int clickIndex= 0;

    public int lastIndex = 0;

    /**
     * Page whose activity hosts the progress dialog shown while a search runs.
     */
    private BasePage page;

    /**
     * Activity taken from the page in the constructor. The no-argument constructor leaves it null,
     * and dispatchSearch then returns without doing anything.
     */
    private Context context;

    /**
     * When set, it receives message 101 for every POI result and the launcher results passed
     * through dispatchToHandler.
     */
    public Handler handler;

    /**
     * Called without a null check by the recent, quick and icon listeners and by dispatchSearch,
     * so it must be set before any of them fire.
     */
    private PageListener pageListener;

    /**
     * At most one correction dialog is kept. showCorrectionDialog dismisses the previous one
     * before building a new one.
     */
    public BMAlertDialog correctionDialog = null;

    /**
     * Leaves page and context null, so dispatchSearch returns immediately and searches that need
     * the activity cannot show their dialog.
     */
    public NearbySearchController() {};

    /**
     * Replaced on each call to showOfflineDownloadDialog. A copy that is still showing is
     * dismissed first.
     */
    private BMAlertDialog offlineDialog;

    /**
     * Bound of the most recent area search. handleOfflineError reuses it as the region for the
     * offline center search.
     */
    private MapBound lastBound;

    // 日志前缀
    private String logTag = "NearbyPG";

    /**
     * The tag prefixes every ControlLogStatistics entry. searchKeyword also compares it with
     * NearbyPG and NearbyMorePG to pick the hot-word source fields.
     */
    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Must be called before any click listener can fire; see pageListener.
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * onBeforeSearch runs before a search is dispatched. onPageEvent is not called anywhere in
     * this class.
     */
    public interface PageListener{
        void onPageEvent(int event);
        void onBeforeSearch();
    }

    /**
     * 周边搜索公共参数集合
     */
    public class SearchParams {
        // 来自哪个页面
        public String wherefrom;
        // 页面标识
        public String pageTag;
        // 搜索词
        public String searchKey;
        // center_pt_x
        public int centerPtX;
        // center_pt_y
        public int centerPtY;
        // 半径
        public int searchRadius;
        // 周边名称
        public String nearbyName;
        // bundle传递参数
        public Bundle bundle;
        // 额外的参数
        public Map<String, Object> extParams;
        // 点选的类别
        public String category;

    }

    // 公共参数集合
    public SearchParams params = new SearchParams();

    /**
     * The context is read from the page's activity at construction, so the page must already have
     * its activity at this point.
     */
    public NearbySearchController(BasePage mypage) {
        page = mypage;
        context = mypage.getActivity();
    }

    /**
     * 取消等待
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        // Cancels the pending search through the search manager and closes the progress dialog
        // that searchKeyword or searchHotWord opened.
        @Override
        public void onCancel(DialogInterface dialog) {
            SearchManager.getInstance().cancelSearchRequest(
                    new CancelSearchWrapper());
            MProgressDialog.dismiss();
        }
    };

    /**
     * 热词点击
     */
    public View.OnClickListener hotwordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Newlines are removed from the tag text and the result trimmed, so a label shown on
            // two lines still gives a single keyword.
            String data = v.getTag().toString().replace("\n", "").trim();
            // The center is filled before dispatching so that searchKeyword builds its bound
            // around a real point rather than (0, 0).
            fillLocationIfMissing();
            fromHotword = true;
            dispatchSearch(data);
        }
    };

    /**
     * 最近使用
     */
    public View.OnClickListener recentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // dispatchSearch calls onBeforeSearch as well, so the listener hears it twice for each
            // recent-use tap.
            pageListener.onBeforeSearch();
            fromRecent = true;
            String data = v.getTag().toString();
            ControlLogStatistics.getInstance().addLog(logTag + ".recentUse");
            fillLocationIfMissing();
            dispatchSearch(data);
        }
    };

    public View.OnClickListener quickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // As with recent use, onBeforeSearch fires here and again inside dispatchSearch.
            pageListener.onBeforeSearch();
            fromQuick = true;
            String data = v.getTag().toString();
            fillLocationIfMissing();
            dispatchSearch(data);
        }
    };

    /**
     * 热词图标点击
     */
    public View.OnClickListener iconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears the "new" mark on the HotWord stored under R.id.tag_hotword and the red point
            // on a ButtonA. It then sends the default tag text through searchHotWord, which skips
            // dispatchSearch, fillLocationIfMissing and the origin flags.
            if (v != null) {
                Object tag = v.getTag(R.id.tag_hotword);
                if (tag != null && tag instanceof HotWord) {
                    HotWord hotWord = (HotWord) tag;
                    hotWord.setNew(false);
                }
                if (v instanceof ButtonA) {
                    ((ButtonA) v).setRedPointPostion(null);
                    ((ButtonA) v).invalidate();
                }
                String data = v.getTag().toString();
                pageListener.onBeforeSearch();
                searchHotWord(data);
            }
        }
    };

    /**
     * The superclass handles the launcher first. The result is then kept and forwarded to handler.
     */
    @Override
    public void handleSearchLauncher(SearchLauncher result) {
        super.handleSearchLauncher(result);
        searchLauncher = result;
        dispatchToHandler(searchLauncher, handler);
    }

    /**
     * handler is notified with message 101 for every result. Navigation happens only when the
     * cached PoiList item's request id matches requestId, so results of other modules' or earlier
     * searches never open a page from here.
     */
    @Override
    public void handlePoiResult(PoiResult result) {
        super.handlePoiResult(result);
        poiResult = result;
        ResultCache.Item cache = null;
        cache = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiList);
        if (handler != null) {
            Message.obtain(handler, 101).sendToTarget();
        }
        if (cache != null && cache.requestId == requestId) {
            handlePoiResult();
        }
    }

    /**
     * Stores the detail result and opens it only if the cached PoiDetail item belongs to this
     * controller's latest request, for example one started by searchPoiDetail.
     */
    @Override
    public void handleInf(Inf inf) {
        super.handleInf(inf);
        this.inf = inf;
        ResultCache.Item cache = null;
        cache = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiDetail);
        if (cache != null && cache.requestId == requestId) {
            openPoiDetail();
        }
    }

    /**
     * 打开poi详情页
     */
    private void openPoiDetail() {
        // A component named by the result's source name gets the first chance to open the detail.
        // Only when there is no source name, or the router declines, does the native detail page
        // open with the raw bytes.
        String placeName = null;
        if (inf != null && inf.getContent()!= null && inf.getContent().hasExt()) {
            placeName = inf.getContent().getExt().getSrcName();
            // 尝试由组件打开
            if (!TextUtils.isEmpty(placeName)) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(NearbyParams
                        .getInstance().source)) {
                    map.put("", NearbyParams
                            .getInstance().source);
                }
                if (!TextUtils.isEmpty(NearbyParams
                        .getInstance().ldata)) {
                    map.put("ldata", NearbyParams
                            .getInstance().ldata);
                }
                if (ComponentRouter.getInstance().openInfWithParams(placeName, inf, map)){
                    return;
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_map", true);
        bundle.putBoolean("frompb", true);
        bundle.putInt("search_type", 6);
        // detailBytes and resultType are inherited from SearchResultHandler.
        bundle.putByteArray("pb_data", detailBytes);

        if (inf != null && inf.getContent() != null && inf.getContent().hasExt()) {
            Inf.Content.Ext ext = inf.getContent().getExt();
            if (ext != null) {
                ext.getSrcName();
                inf.getContent().getExt().getExtType();
                bundle.putString("", ext.getDetailInfo().getName());
                bundle.putString("uid", inf.getContent().getUid());
                bundle.putString("", ext.getDetailInfo().getPoiAddress());
            }
        }

        // Unlike the component path, which skips empty values, source and ldata are always written
        // here.
        bundle.putString(
                "",
                NearbyParams
                        .getInstance().source);

        bundle.putString(
                "ldata",
                NearbyParams
                        .getInstance().ldata);

        TaskManagerFactory.getTaskManager().navigateTo(this.context,
                PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * 处理POI检索结果
     */
    private void handlePoiResult() {
        // A result counts as a suggestion when it has spelling-correction entries or suggested
        // queries. Example: zero contents with two suggested queries leads to the correction
        // dialog and no navigation.
        if (poiResult != null) {
            boolean hasSuggestResult = (poiResult.hasPsrs() && poiResult
                    .getPsrs().getSENum() > 0)
                    || poiResult.getSuggestQueryCount() > 0;
            if (hasSuggestResult && poiResult.getContentsCount() == 0) {
                showCorrectionDialog(poiResult);
                return;
            }

            // The toast only informs the user; the offline result is still displayed below.
            if (poiResult.getOffline() == 1) {
                MToast.show(context, "当前网络不畅，已切换为离线搜索。");
            }

            // Dispositions 0 to 3 show the list and 4 shows the detail. Any other value decides by
            // count, where one content gives the detail and anything else gives the list.
            int disp = SearchUtil.shouldJump2Where(poiResult);
            // The POI component is created before every navigation, whichever page is chosen.
            ComponentRouter.getInstance().createPoiComponent(poiResult);
            switch (disp) {
                case 0:
                case 1:
                case 2:
                case 3:
                    showPoiList(context, poiResult);
                    break;
                case 4:
                    showPoiDetail(poiResult, context);
                    break;
                default:
                    // 单个结果，直接进入详情
                    if (poiResult.getContentsCount() == 1) {
                        showPoiDetail(poiResult, context);
                    } else {

                        showPoiList(context, poiResult);
                    }
                    break;
            }
        }
    }

    @Override
    public void registerSearchModel(){
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void unregisterSearchModel(){
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    public void setPageAttr(String attr) {
        pageAttr = attr;
    }

    /**
     * Missing int extras read as 0, and a radius of 0 later means 5000 in searchKeyword.
     * nearbyName is replaced by an empty string when absent. ext_params is cast without a check
     * and is consumed by the next search.
     */
    public void parseBundle(Bundle mBundle) {
        params.bundle = mBundle;
        params.wherefrom = mBundle.getString("wherefrom");
        params.pageTag = mBundle.getString("pagetag");
        params.extParams = (Map<String, Object>) mBundle.getSerializable("ext_params");
        params.nearbyName = mBundle.getString("nearby_name");
        params.centerPtX = mBundle.getInt("center_pt_x");
        params.centerPtY = mBundle.getInt("center_pt_y");
        if (params.nearbyName == null) {
            params.nearbyName = "";
        }
        params.searchRadius = mBundle.getInt("nearby_search_radius");
        if (params.pageTag != null && params.pageTag.equals("myloc")) {
            fromMyLoc = true;
        }
    }

    /**
     * 显示POIDetail
     *
     * @param context
     *            上下文
     * @param result
     *            POI结果集
     */
    public void showPoiDetail(PoiResult result, Context context) {
        // The builder returns null when the result has no contents, and nothing is opened in that
        // case.
        Bundle bundle = buildPoiDetailBundle(result);
        if (bundle != null) {
            bundle.putString("poidmpstatus", "panel");
            bundle.putInt("searchdispattr", 4);
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    PoiDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * 创建POIDetail的Bundle
     *
     * @param result
     *            数据集
     */
    public Bundle buildPoiDetailBundle(PoiResult result) {
        // Describes the first POI of the result. is_poilist tells the detail page whether other
        // entries exist, and it is true when there are two or more contents.
        Bundle bundle = null;
        if (result != null && result.getContentsCount() > 0) {
            PoiResult.Contents poi = result.getContents(0);
            int size = result.getContentsCount();
            bundle = new Bundle();
            bundle.putInt("poi_index", 0);

            if (size > 1) {
                bundle.putBoolean("is_poilist", true);
            } else {
                bundle.putBoolean("is_poilist", false);
            }

            if (poi.hasExt()) {
                bundle.putString("place_name", poi.getExt().getSrcName());
            }
            bundle.putString("search_key", params.searchKey);
            bundle.putInt("center_pt_x", params.centerPtX);
            bundle.putInt("center_pt_y", params.centerPtY);
            // The radius is written as 0 for the detail page, unlike the 5000 used in the list
            // bundle.
            bundle.putInt("search_radius", 0);

            int mlocX = 0;
            int mlocY = 0;
            // The current location is written as truncated integers, or 0 and 0 when no valid fix
            // exists.
            if (LocationManager.getInstance().isLocationValid()) {
                mlocX = (int) LocationManager.getInstance()
                        .getCurLocation(null).longitude;
                mlocY = (int) LocationManager.getInstance()
                        .getCurLocation(null).latitude;
            }
            bundle.putInt("", mlocX);
            bundle.putInt("", mlocY);
            bundle.putInt("search_type", resultType);
            if (result.hasOption()) {
                bundle.putString("", result.getOption().getQid());
            }
            bundle.putInt("city_id", result.getCurrentCity().getCode());
            bundle.putString("", poi.getName());

            // The POI geometry is decrypted into a point before its integer coordinates are
            // stored.
            Point pt = PBConvertUtil.decryptPoint(poi.getGeo());
            bundle.putInt("", pt.getIntX());
            bundle.putInt("", pt.getIntY());
            bundle.putBoolean("is_nearby_search", true);
            bundle.putBoolean("search_box", true);
            // 标注坐标类型
            if (SearchUtil.checkAccFlag(result)) {
                // 1 when SearchUtil.checkAccFlag accepts the result, otherwise 0.
                bundle.putInt("", 1);
            } else {
                bundle.putInt("", 0);
            }

            // Rating, price, image and comment count are added only for POIs of type 0 that carry
            // detail info.
            if (poi.hasExt() && poi.getExt().hasDetailInfo()
                    && poi.getPoiType() == 0) {
                PoiResult.Contents.Ext.DetailInfo detailInfo = poi.getExt()
                        .getDetailInfo();
                bundle.putString("place_rate",
                        detailInfo.getOverallRating());
                bundle.putString("price", detailInfo.getPrice());
                bundle.putString("ImageUrl", detailInfo.getImage());
                // An empty or non-numeric comment count is left out silently, because parse
                // failures are swallowed. For example, "123" gives 123, while "12k" adds nothing.
                String comment = detailInfo.getCommentNum();
                if (comment != null) {
                    try {
                        if (comment.length() > 0) {
                            bundle.putInt("CommentNum",
                                    Integer.parseInt(comment));
                        }
                    } catch (Exception e) {
                    }
                }

            }
            // Building the bundle already resets the page stack to the nearby page. showPoiList
            // therefore resets it twice, once per builder.
            resetToNearbyPage();
        }
        return bundle;
    }


    /**
     * 显示列表
     *
     * @param context
     * @param result
     */
    public void showPoiList(Context context, PoiResult result) {
        // The list bundle is built first. If a component takes over the list, it comes back null
        // and no page opens, yet the detail bundle has still been built and the stack reset.
        Bundle bundle = buildPoiListBundle();
        Bundle mapbundle = buildPoiDetailBundle(result);
        if (bundle != null) {
            bundle.putBundle("mapbundle", mapbundle);
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    PoiListPage.class.getName(), bundle);
        }
    }

    /**
     * 创建POI列表的Bundle
     */
    public Bundle buildPoiListBundle() {
        Bundle bundle = null;
        // Without a stored result there is nothing to show, and the caller skips navigation.
        if (poiResult == null) {
            return bundle;
        }
        int dispattr = 0;
        if (poiResult != null && poiResult.getOption() != null) {
            dispattr = poiResult.getOption().getDispAttr();
        }

        bundle = new Bundle();
        String type = null;
        if (poiResult != null) {
            if (poiResult.hasPlaceInfo()) {
                type = poiResult.getPlaceInfo().getDDataType();
            }
        }

        // When the component router handles the list, the stack is reset and null is returned so
        // that showPoiList does not navigate again.
        if (ComponentRouter.getInstance().searchPoiList(poiResult, params.centerPtX,
                params.centerPtY, searchFrom, params.searchKey, true, false, "", 21, null)) {
            resetToNearbyPage();
            return null;
        }
        bundle.putInt("search_type", resultType);
        bundle.putString("place_name", type);
        bundle.putBoolean("is_nearby_search", true);
        bundle.putInt("page_index", 0);
        bundle.putInt("result_key", 1);
        bundle.putString("search_from", searchFrom);

        if (params.searchKey != null) {
            bundle.putString("search_key", params.searchKey);
        }

        // The map bound spans 5000 units each way from the map center, with y added for the
        // left-bottom corner and subtracted for the right-top. Example: center (1000000, 2000000)
        // gives left-bottom (995000, 2005000) and right-top (1005000, 1995000).
        int searchLevel = 5000;
        MapInfo provider = MapInfoProvider.getMapInfo();
        final MapStatus mapSt = provider.getMapStatus();
        if (null != mapSt) {
            bundle.putInt("left_bottom_pt_x", (int) mapSt.centerPtX
                    - searchLevel);
            bundle.putInt("left_bottom_pt_y", (int) mapSt.centerPtY
                    + searchLevel);
            bundle.putInt("right_top_pt_x", (int) mapSt.centerPtX + searchLevel);
            bundle.putInt("right_top_pt_y", (int) mapSt.centerPtY - searchLevel);
            bundle.putInt("map_level", (int) mapSt.level);
        }

        bundle.putString("nearby_name", "");
        bundle.putInt("center_pt_x", params.centerPtX);
        bundle.putInt("center_pt_y", params.centerPtY);
        bundle.putInt("search_radius", searchLevel);

        // The current location is read here without the validity check that buildPoiDetailBundle
        // performs.
        bundle.putInt("",
                (int) LocationManager.getInstance().getCurLocation(null).longitude);
        bundle.putInt("",
                (int) LocationManager.getInstance().getCurLocation(null).latitude);
        bundle.putInt("dispattr", dispattr);
        PerformanceMonitor.getInstance().addStartTime("", System.currentTimeMillis());
        resetToNearbyPage();
        return bundle;
    }

    /**
     * 填充当前位置信息
     */
    public void fillLocationIfMissing() {
        // Runs only when either center coordinate is zero or below. A search opened from a
        // poipoint origin keeps its center; every other origin, including a missing one, takes the
        // current location. Example: a center of (0, 3000) is replaced entirely.
        if (!(params.centerPtX > 0 && (params.centerPtY > 0))) {
            if (params.wherefrom != null ) {
                if (!(params.wherefrom.equals("poipoint"))) {
                    params.centerPtX = (int) LocationManager
                            .getInstance().getCurLocation(null).longitude;
                    params.centerPtY = (int) LocationManager
                            .getInstance().getCurLocation(null).latitude;
                }
            } else {
                params.centerPtX = (int) LocationManager
                        .getInstance().getCurLocation(null).longitude;
                params.centerPtY = (int) LocationManager
                        .getInstance().getCurLocation(null).latitude;
            }
        }
    }

    /**
     * 位置是否不可用，不可用时提示
     * @param context
     * @return
     */
    public boolean isLocationUnavailable(Context context) {
        // Reports true and shows a toast when no valid location exists, unless the origin is
        // poipoint, whose center comes from the caller. A null context always gives false.
        boolean bCanNotlocation = false;
        if (context != null && !LocationManager.getInstance().isLocationValid()) {
            if (params.wherefrom != null) {
                if (!(params.wherefrom.equals("poipoint"))) {
                    bCanNotlocation = true;
                    Toast.makeText(context, "暂时无法获取您的位置", Toast.LENGTH_LONG).show();
                }
            } else {
                bCanNotlocation = true;
                Toast.makeText(context, "暂时无法获取您的位置", Toast.LENGTH_LONG).show();
            }
        }
        return bCanNotlocation;
    }

    /**
     * 公共检索创建
     *
     * @param keyWord
     */
    private void searchKeyword(String keyWord, boolean isMore) {
        // Keywords are trimmed and must be 1 to 99 characters long. An empty or 100-character
        // keyword closes the progress dialog and shows the length toast.
        keyWord = keyWord.trim();
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            MProgressDialog.dismiss();

            MToast.show(MapSdk.getAppContext()
                            .getApplicationContext(),
                    "搜索关键字超过最大长度99");
            return;
        }

        if (isLocationUnavailable(this.context)) {
            return;
        }

        // The progress dialog stays up until a result or an error arrives, or until the user
        // cancels through cancelListener.
        MProgressDialog.show(page.getActivity(), null, "正在搜索您所需的信息...",
                cancelListener);

        MapBound mLocBound = new MapBound();

        int lx = params.centerPtX;
        int ly = params.centerPtY;

        // A zero radius falls back to 5000. Example: center (1000, 2000) with radius 5000 gives
        // the bound (-4000, -3000) to (6000, 7000).
        int radius = 0;
        if (params.searchRadius == 0) {
            radius = 5000;
        } else {
            radius = params.searchRadius;
        }
        mLocBound.leftBottomPt = new Point(lx - radius, ly - radius);
        mLocBound.rightTopPt = new Point(lx + radius, ly + radius);

        // 点击行为参数
        Map<String, Object> extParams = new HashMap<String, Object>();
        // Caller-supplied ext_params are copied over the default click action and then dropped, so
        // they apply to one search only.
        extParams.put("da_act", "click");
        if (params.extParams != null) {
            for (String key : params.extParams.keySet()) {
                extParams.put(key, params.extParams.get(key));
            }
            params.extParams = null;
        }

        // 点击图标
        if (fromIcon) {
            fromIcon = false;
            extParams.put("da_src", "hotNbMenu." + keyWord);
        }

        // 热词搜索
        if (fromHotword) {
            fromHotword = false;
            // Hot-word source tagging depends on the page. A non-main NearbyPG page uses
            // NbSearchMenu with a myloc or main-page ldata, NearbyMorePG uses nearbysearchmorepg
            // with the quick ldata, and anything else uses nohotNbMenu.
            if (!mainPage && logTag.equals("NearbyPG")) { // 主页面以外的页面使用
                extParams.put("da_src", "NbSearchMenu." + keyWord);


                if (fromMyLoc) {
                    extParams.put(
                            "ldata",
                            ComponentRouter.getInstance().buildSrcFromJson(
                                    "myloc_word"));
                } else {
                    extParams.put(
                            "ldata",
                            ComponentRouter.getInstance().buildSrcFromJson(
                                    "mainpg_word"));
                }
            } else if (logTag.equals("NearbyMorePG")) {
                extParams.put("da_src", "nearbysearchmorepg." + keyWord);
                extParams.put(
                        "ldata",
                        ComponentRouter.getInstance().buildSrcFromJson(
                                "nearbypg_quick"));
            } else {
                extParams.put("da_src", "nohotNbMenu." + keyWord);
            }
        }
        // Checked after the hot-word flag, so when both are set the quick source overwrites da_src
        // and ldata.
        if (fromQuick) {
            extParams.put("da_src", "nearbysearchpg." + keyWord);
            extParams.put(
                    "ldata",
                    ComponentRouter.getInstance().buildSrcFromJson(
                            "nearbypg_quick"));
        }

        // Checked last, so when several flags are set the recent source wins da_src.
        if (fromRecent) {// 最近使用
            fromRecent = false;
            extParams.put("da_src", "recentUseNbMenu." + keyWord);
        }

        // The user location is sent as (0, 0) when no valid fix exists. px and py then stay 0,
        // which blocks a "nearby" page below.
        Point loc = new Point(0.0, 0.0);
        int px = 0, py = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            px = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            py = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            loc.setIntX(px);
            loc.setIntY(py);
        }

        // Example: pageAttr "nearbysearch" with a center x of 0 is refused with the retry toast,
        // while pageAttr "nearby" checks the device location instead of the center.
        if (!TextUtils.isEmpty(pageAttr)
                && ((pageAttr.equals("nearbysearch") && (lx <= 0 || ly <= 0)
                || (pageAttr.equals("nearby") && (px <= 0 || py <= 0))))) {
            MProgressDialog.dismiss();
            MToast.show(context, "暂未获取到定位信息，请稍后重试");
        } else {
            // The bound is kept for a possible offline retry, and the new request id becomes the
            // one the result callbacks accept.
            lastBound = mLocBound;
            requestId = SearchManager.getInstance().areaSearch(
                    new AreaSearchWrapper(keyWord, mLocBound, loc, extParams));
            afterSearch(keyWord);
        }

    }

    private void afterSearch(String keyWord) {
    }

    /**
     * 处理关键字搜索分发搜索
     *
     * @param keyWord
     */
    public void dispatchSearch(String keyWord) {
        // Without a context nothing happens: no statistics are logged and no search is made.
        if (context == null) {
            return;
        }
        pageListener.onBeforeSearch();
        params.searchKey = keyWord;
        // Only one origin is logged, with icon first, then recent, then quick.
        if (fromIcon) {
            ControlLogStatistics.getInstance().addArg("", "icon");
            ControlLogStatistics.getInstance().addArg("city",
                    GlobalConfig.getInstance().getLastLocationCityCode());
        } else if (fromRecent) {
            ControlLogStatistics.getInstance().addArg("", "recent");
        } else if (fromQuick) {
            ControlLogStatistics.getInstance().addArg("", "quick");
        }
        ControlLogStatistics.getInstance().addLog(logTag + "." + keyWord);


        // Each dispatch also logs the query and whether HotWordChecker counts it as a hot word.
        ActionLogger.getInstance().addArg("query", keyWord);
        ActionLogger.getInstance().addArg("", HotWordChecker.isHotWord(context, keyWord) ? "hot" : "normal");
        ActionLogger.getInstance().addLog("nmv_near_more_group");

        MapInfoProvider.getMapInfo();
        if ("".equals(keyWord)) {
            fromIcon = false;
            fromHotword = false;
            ActionLogger.getInstance().addLog("");
            ComponentRouter.getInstance().jumpWeekendList();
            afterSearch(keyWord);
        } else if ("".equals(keyWord)) {
            fromIcon = false;
            fromHotword = false;
            ActionLogger.getInstance().addLog("");
            if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())){
                params.searchKey = "";
                searchKeyword("", true);
            } else {
                params.searchKey = "";
                Map<String, String> options = new HashMap<String, String>();
                options.put("entering_from", "nearby_board");
                options.put("ldata", ComponentRouter.getInstance().buildSrcFromJson("nearbypg_icons"));
                ComponentRouter.getInstance().jumpTakeout(options);
            }
            afterSearch(keyWord);
        } else if (!"".equals(keyWord) && !"".equals(keyWord)) {
            if ("".equals(keyWord)) {
                fromIcon = false;
                fromHotword = false;
                Bundle bundle = new Bundle();
                bundle.putString(
                        "ldata",
                        ComponentRouter.getInstance().buildSrcFromJson(
                                "nearbypg_icons"));
                PoiListLauncher.launchWithBundle(bundle, context);
                afterSearch(keyWord);
            } else if ("".equals(keyWord)) {
                fromIcon = false;
                fromHotword = false;
                afterSearch(keyWord);
                if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())){
                    params.searchKey = "";
                    searchKeyword("", true);
                } else {
                    params.searchKey = "";
                    Map<String, Object> options = new HashMap<String, Object>();
                    options.put("is_from_nearby", true);
                    options.put("ldata",
                            ComponentRouter.getInstance().buildSrcFromJson(
                                    "nearbypg_icons"));
                    if (ComponentRouter.getInstance().jumpMovieHot(options)) {
                        return;
                    }
                }
            } else if ("".equals(keyWord)) {
                fromIcon = false;
                fromHotword = false;
                if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())){
                    params.searchKey = "";
                    searchKeyword("", true);
                } else {
                    params.searchKey = "";
                    Map<String, Object> options = new HashMap<String, Object>();
                    options.put("is_from_nearby", true);
                    options.put("ldata",
                            ComponentRouter.getInstance().buildSrcFromJson(
                                    "nearbypg_icons"));
                    if (ComponentRouter.getInstance().jumpHotel(options)) {
                        return;
                    } else {
                        searchKeyword(keyWord, true);
                    }
                }
                afterSearch(keyWord);
            } else if ("".equals(keyWord)) {
                fromIcon = false;
                fromHotword = false;
                if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())){
                    params.searchKey = "";
                    searchKeyword("", true);
                } else {
                    params.searchKey = "";
                    Map<String, Object> options = new HashMap<String, Object>();
                    options.put("is_from_nearby", true);
                    options.put("ldata",
                            ComponentRouter.getInstance().buildSrcFromJson(
                                    "nearbypg_icons"));
                    if (ComponentRouter.getInstance().jumpCater(options)) {
                        return;
                    } else {
                        searchKeyword(keyWord, true);
                    }
                }
                afterSearch(keyWord);
            } else if ("".equals(keyWord)) {
                fromIcon = false;
                fromHotword = false;
                if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())){
                    params.searchKey = "";
                    searchKeyword("", true);
                } else {
                    params.searchKey = "";
                    Map<String, Object> options = new HashMap<String, Object>();
                    options.put("is_from_nearby", true);
                    options.put("ldata",
                            ComponentRouter.getInstance().buildSrcFromJson(
                                    "nearbypg_icons"));
                    if (ComponentRouter.getInstance().jumpScenery(options)) {
                        return;
                    } else {
                        searchKeyword(keyWord, true);
                    }
                }
                afterSearch(keyWord);
            } else if ("".equals(keyWord)) {
                fromIcon = false;
                fromHotword = false;
                afterSearch(keyWord);
                if (!LocationManager.getInstance().isLocationValid()) {
                    Toast.makeText(context, "暂时无法获取您的位置", Toast.LENGTH_LONG)
                            .show();
                    return;

                }
                Map<String, Object> options = new HashMap<String, Object>();
                options.put("is_from_nearby", true);
                options.put("ldata",
                        ComponentRouter.getInstance().buildSrcFromJson(
                                "nearbypg_icons"));
                if (ComponentRouter.getInstance().jumpGroupon(options)) {
                    return;
                } else {
                    searchKeyword(keyWord, true);
                }
            } else {
                // Keywords that no special branch claims go to a plain area search.
                searchKeyword(keyWord, true);
            }
        } else {
            fromIcon = false;
            fromHotword = false;
            ActionLogger.getInstance().addLog("");
            int subwayFrom = 4;
            SubwayEntry.getInstance().open(subwayFrom,
                    GlobalConfig.getInstance().getLastLocationCityCode(),
                    GlobalConfig.getInstance().getLastLocationCityName(), 0, 0);
            afterSearch(keyWord);
        }
    }

    /**
     * 搜索关键字
     *
     * @param keyWord
     */
    protected void searchHotWord(String keyWord) {
        // searchKey is stored before trimming, so da_src carries the untrimmed text. The keyword
        // must then be 1 to 99 characters once trimmed.
        params.searchKey = keyWord;
        keyWord = keyWord.trim();
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(MapSdk.getAppContext()
                            .getApplicationContext(),
                    "搜索关键字超过最大长度99");
            return;
        }

        if (isLocationUnavailable(this.context)) {
            return;
        }

        // Same blocking progress dialog as searchKeyword, cancellable through cancelListener.
        MProgressDialog.show(page.getActivity(), null, "正在搜索您所需的信息...",
                cancelListener);

        MapBound mLocBound = new MapBound();
        int lx = params.centerPtX;
        int ly = params.centerPtY;

        int radius;
        // Unlike searchKeyword, the radius is fixed at 5000 whatever params.searchRadius holds.
        radius = 5000;
        mLocBound.leftBottomPt = new Point(lx - radius, ly - radius);
        mLocBound.rightTopPt = new Point(lx + radius, ly + radius);

        Map<String, Object> extParams = new HashMap<String, Object>();
        // 其他参数
        if (params.extParams != null) {
            for (String key : params.extParams.keySet()) {
                extParams.put(key, params.extParams.get(key));
            }
            params.extParams = null;
        }
        // The source is always the hot-word menu tag. The origin flags are neither read nor
        // cleared here, and pageAttr is not checked.
        extParams.put("da_src", "poiSerchMoreMenu.hotw" + params.searchKey);

        if (fromMyLoc) {
            extParams.put("ldata",
                    ComponentRouter.getInstance().buildSrcFromJson(
                            "myloc_word"));
        }
        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance()
                    .getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance()
                    .getCurLocation(null).latitude);
        }
        // Updating requestId makes the result callbacks accept this search's result.
        lastBound = mLocBound;
        requestId = SearchManager.getInstance().areaSearch(
                new AreaSearchWrapper(keyWord, mLocBound, loc, extParams));
    }

    /**
     * 重置堆栈
     */
    public void resetToNearbyPage() {
        // Records the maps activity with the nearby page as the stack state, so going back from a
        // result page returns to the nearby page.
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                NearbyPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    /**
     * Correction entries come first and suggested queries are used only when there are none.
     * Example: no correction entries but two suggested queries gives a two-item dialog.
     */
    public void showCorrectionDialog(PoiResult poiResult) {
        List<String> psrs = new ArrayList<String>();
        if (poiResult.hasPsrs() && poiResult.getPsrs().getSENum() > 0) {
            psrs = poiResult.getPsrs().getSEResultList();
        } else if (poiResult.getSuggestQueryCount() > 0) {
            for (PoiResult.SuggestQuery psr : poiResult.getSuggestQueryList()) {
                psrs.add(psr.getQuery());
            }
        }
        // An empty suggestion list becomes null, and the dialog is then built with no items.
        final String[] msarrPinYin = psrs.isEmpty() ? null : psrs.toArray(new String[psrs.size()]);
        final int cityCode = poiResult.getCurrentCity().getCode();

        // Any earlier dialog is dismissed, so only one correction dialog is on screen.
        if (correctionDialog != null) {
            correctionDialog.dismiss();
            correctionDialog = null;
        }
        if (correctionDialog == null) {
            correctionDialog = (new BMAlertDialog.Builder(context))
                    .setTitle(R.string.poi_correction_wd_title)
                    .setItems(msarrPinYin,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The trimmed entry is written back into the array, so a later
                                    // tap on the same item reuses the trimmed text. Entries longer
                                    // than 99 characters after trimming are rejected with the
                                    // length toast.
                                    if (msarrPinYin != null && msarrPinYin.length > which) {
                                        msarrPinYin[which] = msarrPinYin[which].trim();
                                        Point loc = null;
                                        if (msarrPinYin[which].length() == 0
                                                || msarrPinYin[which].length() > 99) {
                                            MProgressDialog.dismiss();
                                            MToast.show(MapSdk.getAppContext()
                                                            .getApplicationContext(),
                                                    "搜索关键字超过最大长度99");
                                            return;
                                        }
                                        if (LocationManager.getInstance().isLocationValid()) {
                                            loc = new Point(
                                                    (int) LocationManager
                                                            .getInstance()
                                                            .getCurLocation(null).longitude, (int) LocationManager
                                                    .getInstance()
                                                    .getCurLocation(
                                                            null).latitude);
                                        }
                                        // The chosen suggestion is searched in the result's city,
                                        // and requestId is updated so that its result is accepted
                                        // by handlePoiResult.
                                        requestId = SearchManager
                                                .getInstance()
                                                .oneSearch(
                                                        new OneSearchWrapper(
                                                                msarrPinYin[which],
                                                                String.valueOf(cityCode),
                                                                0, null, 0, loc, null));
                                    }
                                }
                            }).create();
        }
        correctionDialog.show();
    }

    /**
     * 是否有网络
     *
     * @return
     */
    public boolean hasNetwork() {
        // Requires a non-null context, which means the controller must have been built from a
        // page.
        return NetworkUtil.isNetworkAvailable(context
                .getApplicationContext());
    }

    /**
     * Storing the id lets handleInf open the detail page once the matching result arrives.
     */
    public void searchPoiDetail(String uid, Bundle bundle) {
        requestId = SearchManager.getInstance().poiDetailSearch(
                new PoiDetailSearchWrapper(uid, bundle));
    }

    /**
     * 专题详情页跳转
     */
    public boolean launchTheme(String themeId, String locX, String locY,
                               String locName) {
        // The theme id, location name and coordinates are packed into JSON for the component
        // router. A JSON error gives false, as does a router that does not handle it.
        boolean hasApp = false;
        try {
            JSONObject json = new JSONObject();
            json.put("themeid", themeId);
            json.put("", locName);
            json.put("", locX);
            json.put("", locY);

            hasApp = ComponentRouter.getInstance().jumpWeekendDetail(
                    json.toString());
        } catch (JSONException e) {
            hasApp = false;
        }
        return hasApp;
    }

    /**
     * 推荐商户跳转
     *
     * @param shopId
     *            商户ID
     * @param shopName
     *            商户名称
     * @param lng
     *            商户经纬度
     * @param lat
     *            商户经纬度
     * @return
     */
    public boolean openShopRecommend(String shopId, String shopName,
                                     String lng, String lat) {
        // Source and ldata are added only when non-empty. The result reports whether the router
        // handled the jump.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shop_id", shopId);
        map.put("shop_name", shopName);
        map.put("from", "nearbyRecommend");
        map.put("lng", lng);
        map.put("lat", lat);

        if (!TextUtils.isEmpty(NearbyParams
                .getInstance().source)) {
            map.put("", NearbyParams
                    .getInstance().source);
        }
        if (!TextUtils.isEmpty(NearbyParams
                .getInstance().ldata)) {
            map.put("ldata", NearbyParams
                    .getInstance().ldata);
        }
        return ComponentRouter.getInstance().jumpTakeout(map);
    }

    /**
     * Only errors for this controller's latest request are handled. requestId is reset to 0 so the
     * same error is not handled twice.
     */
    @Override
    public void showSearchError(int errorcode) {
        // 如果是本模块请求，弹框提示
        if (this.requestId == SearchResolver.getInstance()
                .getSearchResultErrorRequestId()) {
            this.requestId = 0;
            int type = SearchResolver.getInstance()
                    .getSearchResultTypeWhenError();
            // For result types 11 or 21, an offline cache of size 20 or 19 replaces the generic
            // error with the offline path; every other case falls back to the superclass.
            if (type == 11 || type == 21) {
                SearchCache.CacheMode mode = SearchCacheFactory.getInstance().getMode();
                int size = SearchCacheFactory.getInstance().getSize();
                if (mode == SearchCache.CacheMode.offline
                        && (size == 20 || size == 19)) {
                    // 提示下载离线地图
                    MProgressDialog.dismiss();
                    handleOfflineError(size, errorcode);
                    return;
                }
            }
            super.showSearchError(errorcode);
        }
    }

    // 处理离线错误
    private void handleOfflineError(final int size, final int errorcode) {
        // With size 20, an offline center search over lastBound at the current map level finds the
        // city so that the dialog can name it. Any other size opens the dialog with an empty city
        // name.
        if (size == 20) {
            CenterSearchParams params = new CenterSearchParams();
            params.setOfflineSearch(true);
            params.setBound(lastBound);
            params.setLevel((int) MapInfoProvider.getMapInfo().getMapLevel());
            SearchTask sendResult = SearchManager2.getInstance().search(params,
                    new KeywordSearchCallback() {
                        @Override
                        public void onGetResult(SearchResult result) {
                            // Only JSON results of type 4 are handled; other result types do
                            // nothing in this callback. If the city cannot be parsed or named, the
                            // dialog closes and the error text is shown.
                            if (result.getResultType() == 4
                                    && result instanceof JsonSearchResult) {
                                String json = ((JsonSearchResult) result)
                                        .getData();
                                CityInfo cityInfo = new CityInfo();
                                boolean isParse = ResultHelper
                                        .parseStringToCityInfoResult(json,
                                                cityInfo);
                                if (isParse) {
                                    String cityName = getCityName(cityInfo.mCityCode);
                                    if (!TextUtils.isEmpty(cityName)) {
                                        showOfflineDownloadDialog(cityName);
                                        return;
                                    }
                                }
                                MProgressDialog.dismiss();
                                MToast.show(
                                        context,
                                        SearchResolver
                                                .getInstance()
                                                .getSearchErrorInfo(
                                                        errorcode));
                            }
                        }
                    });
            // A request that could not be sent, with no task or an id of 0, falls back to the
            // error toast straight away.
            if (sendResult == null || sendResult.getRequestId() == 0) {
                MProgressDialog.dismiss();
                MToast.show(
                        context,
                        SearchResolver.getInstance().getSearchErrorInfo(
                                errorcode));
            }
        } else {
            showOfflineDownloadDialog("");
        }
    }

    /**
     * City ids of 1 or below give null. The name is read from the map controller's JSON city info,
     * and a parse error is logged and also gives null.
     */
    private String getCityName(int cityId) {
        String cityName = null;
        MapController mapController = MapViewFactory.getInstance().getMapView().getController();
        if (cityId > 1) {
            try {
                String jsonStr = mapController.getCityInfoByID(cityId);
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("name")) {
                    cityName = jsonObject.getString("name");
                }
            } catch (JSONException e) {
                LogUtil2.log("PoiCommonController", e.getMessage());
            }
        }
        return cityName;
    }

    /**
     * Any dialog already showing is dismissed before the new one is built, so only one offline
     * prompt is visible.
     */
    private void showOfflineDownloadDialog(String cityName) {
        String message = "" + cityName + "离线地图，下载后即可在网络不畅时离线搜索";
        SpannableString ss = new SpannableString(message);
        // 城市名高亮
        ss.setSpan(new ForegroundColorSpan(0xFF3385FF), 4, cityName.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
            offlineDialog = null;
        }
        offlineDialog = (new BMAlertDialog.Builder(context))
                .setMessage(ss)
                .setNegativeButton("", null)
                .create();
        offlineDialog.show();
    }
}
