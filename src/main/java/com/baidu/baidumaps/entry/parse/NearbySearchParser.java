/*
 * Handles nearby-search entry bundles. A bundle with direct_nearbysearch_key and wherefrom
 * "openapicommend" runs the search in place. It drops the controller's search registration, sets
 * up a NearbySearchController with its own handler, parses the bundle and acts on the category.
 * Any other bundle redirects to NearbyPage. Some fixed categories jump straight to takeout,
 * subway, taxi, movie or hotel components, and any other category starts an area search around the
 * parsed center point. Search outcomes arrive as NearbySearchHandler messages, which open a target
 * page, report failure, or call dispatchResult to choose between a correction dialog, POI detail
 * and POI list.
 */
package com.baidu.baidumaps.entry.parse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.common.subway.SubwayEntry;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.nearby.adapter.HotWordChecker;
import com.baidu.baidumaps.nearby.search.NearbySearchController;
import com.baidu.baidumaps.poi.util.PoiListLauncher;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.ActionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边搜直接参数入口解析
 */
public class NearbySearchParser extends BaseParser2 {

    /**
     * Created only in the direct-search branch of handleArguments. The search, dispatch and reset
     * methods read it without a null check.
     */
    private NearbySearchController nearbyController;
    /**
     * Mode used for result-page redirects and ModeResetter. The non-direct path redirects in
     * CLEAN_MODE instead.
     */
    private EntryHelper.EntryMode entryMode;

    /**
     * The dialog is rebuilt on each call, so it always shows the items of the current result.
     */
    private BMAlertDialog correctionDialog = null;
    /**
     * Raw OpenApiJumpTo string, parsed in dispatchResult, where 1 means detail, 2 means list, and
     * other positive values defer to shouldJump2Where.
     */
    private String jumpTarget;
    /**
     * jumpTarget is honoured only when this is true.
     */
    private boolean fromOpenApi;

    /**
     * Receives search result messages. resetNearbyState sets it to null, and the hotel fallback
     * creates it again.
     */
    private NearbySearchHandler searchHandler;

    public NearbySearchParser(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller);
        entryMode = mode;
    }

    /**
     * A null bundle shows the default error. Otherwise the open-api flags are read before choosing
     * between the in-place search and the NearbyPage redirect.
     */
    public void handleArguments(Bundle bundle) {
        if (bundle == null) {
            controller.showError((String) null);
        } else {
            fromOpenApi = bundle.getBoolean("from_openapi");
            jumpTarget = bundle.getString("OpenApiJumpTo");
            //周边搜推荐问句也直接调用搜索
            if (!TextUtils.isEmpty(bundle.getString("direct_nearbysearch_key"))
                    && "openapicommend".equals(bundle.getString("wherefrom"))) {
                // The order matters. The controller's own search is unregistered before the nearby
                // model registers and gets the handler, and the bundle is parsed and location
                // filled before handleCategory reads params.
                EntryHelper.prepareController(controller);
                nearbyController = new NearbySearchController();
                searchHandler = new NearbySearchHandler();
                controller.unregisterSearch();
                nearbyController.registerSearchModel();
                nearbyController.setHandler(searchHandler);
                nearbyController.parseBundle(bundle);
                nearbyController.fillLocationIfMissing();
                handleCategory(bundle.getString("direct_nearbysearch_key"));
            } else {
                PageRedirector redirector = new PageRedirector(controller, EntryHelper.EntryMode.CLEAN_MODE);
                redirector.redirect(NearbyPage.class, bundle);
            }
        }
    }

    /**
     * Does nothing for a null result. The correction dialog is chosen only when there are psrs
     * entries or suggest queries and zero contents. For example, 0 contents with 2 suggestions
     * shows the dialog, while 3 contents with suggestions goes on to page selection.
     */
    private void dispatchResult() {
        PoiResult poiResult = nearbyController.poiResult;
        if (poiResult != null) {
            boolean isShowCorrectionDialog = false;

            if (poiResult.hasPsrs() && poiResult.getPsrs().getSENum() > 0
                    || poiResult.getSuggestQueryCount() > 0) {

                isShowCorrectionDialog = true;
            }

            if (isShowCorrectionDialog && poiResult.getContentsCount() == 0) {
                showCorrectionDialog(poiResult);
            } else {
                // A non-numeric target such as "abc" becomes 0 and falls back to the result-driven
                // branch. With fromOpenApi set, "2" opens the list and "1" opens the detail page.
                int jumpto = 0; // 0为默认
                if (!TextUtils.isEmpty(jumpTarget)) {
                    try {
                        jumpto = Integer.parseInt(jumpTarget);
                    } catch (NumberFormatException e) {
                        jumpto = 0;
                    }
                }

                if (fromOpenApi && jumpto > 0) { // 这种情况下是要控制跳转的
                    if (jumpto == 1) {
                        showPoiDetail(poiResult);
                        return;
                    } else if (jumpto == 2) {
                        showPoiList(poiResult);
                        return;
                    } else {
                        // A target above 2 uses the same mapping as the result-driven branch:
                        // codes 1 to 3 open the list, 4 opens detail, and any other code opens
                        // detail when there is exactly one content, or the list otherwise.
                        int disp = SearchUtil.shouldJump2Where(poiResult);
                        switch (disp) {
                            case 1: // fall through
                            case 2: // fall through
                            case 3:
                                showPoiList(poiResult);
                                break;
                            case 4:
                                showPoiDetail(poiResult);
                                break;
                            default:
                                if (poiResult.getContentsCount() == 1) {
                                    showPoiDetail(poiResult);
                                } else {
                                    showPoiList(poiResult);
                                }
                        }
                    }

                } else { // 这种情况下按搜索结果决定跳转
                    int disp = SearchUtil.shouldJump2Where(poiResult);
                    switch (disp) {
                        case 1: // fall through
                        case 2: // fall through;
                        case 3: // fall through;
                            showPoiList(poiResult);
                            break;
                        case 4:
                            showPoiDetail(poiResult);
                            break;
                        default:
                            if (poiResult.getContentsCount() == 1) {
                                showPoiDetail(poiResult);
                            } else {
                                showPoiList(poiResult);
                            }
                    }
                }

            }
        }
    }

    /**
     * Items come from the psrs list when it has entries, or else from the suggest query strings.
     * With neither, the dialog is given null items.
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

        final String[] msarrPinYin = !psrs.isEmpty() ? psrs.toArray(new String[psrs.size()]) : null;
        // The current city code is captured for the search started when an item is clicked.
        final int cityCode = poiResult.getCurrentCity().getCode();

        // Any earlier dialog is dismissed before the new one is built, so a stale dialog is not
        // left open behind it.
        if (correctionDialog != null) {
            correctionDialog.dismiss();
            correctionDialog = null;
        }
        if (correctionDialog == null) {
            correctionDialog = new BMAlertDialog.Builder(controller.getActivity())
                    .setTitle(R.string.poi_correction_wd_title)
                    .setItems(msarrPinYin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {

                            // Ignores clicks when there are no items or the index falls outside
                            // the array.
                            if (msarrPinYin == null || msarrPinYin.length <= which) return;

                            // The chosen item is trimmed in place. A blank item or one over 99
                            // characters, such as a 100-character query, shows the length toast
                            // and starts no search.
                            msarrPinYin[which] = msarrPinYin[which].trim();
                            if (msarrPinYin[which].length() == 0 || msarrPinYin[which].length() > 99) {
                                MProgressDialog.dismiss();
                                MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
                                return;
                            }

                            // The location stays null when it is invalid. When valid, longitude
                            // and latitude are truncated to ints.
                            Point loc = null;
                            if (LocationManager.getInstance().isLocationValid()) {
                                loc = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
                                        (int) LocationManager.getInstance().getCurLocation(null).latitude);
                            }

                            OneSearchWrapper oneSearchWrapper = new OneSearchWrapper(msarrPinYin[which], String.valueOf(cityCode), 0, null, 0, loc, null);
                            SearchManager.getInstance().oneSearch(oneSearchWrapper);
                        }
                    })
                    .create();
        }
        correctionDialog.show();
    }

    /**
     * resetNearbyState runs first, so state is reset even when no activity is attached. A null
     * detail bundle shows the error with an empty message.
     */
    private void showPoiDetail(PoiResult poiResult) {
        resetNearbyState();
        if (nearbyController != null) {
            if (controller.getActivity() != null) {
                Bundle bundle = nearbyController.buildPoiDetailBundle(poiResult);
                if (bundle != null) {
                    PageRedirector redirector = new PageRedirector(controller, entryMode);
                    redirector.redirect(PoiDetailMapPage.class, bundle);
                } else {
                    controller.showError("");
                }
            }
        }
    }

    /**
     * The list bundle carries the detail bundle nested under "mapbundle". Only a null list bundle
     * triggers the error, while a null detail bundle is nested as-is.
     */
    private void showPoiList(PoiResult result) {
        resetNearbyState();
        if (nearbyController != null) {
            if (controller.getActivity() != null) {
                Bundle bundle = nearbyController.buildPoiListBundle();
                Bundle mapbundle = nearbyController.buildPoiDetailBundle(result);
                if (bundle != null) {
                    bundle.putBundle("mapbundle", mapbundle);
                    PageRedirector redirector = new PageRedirector(controller, entryMode);
                    redirector.redirect(PoiListPage.class, bundle);
                } else {
                    controller.showError("");
                }
            }
        }
    }

    /**
     * Resets the same state as a successful jump, then shows the error with an empty message.
     */
    private void onSearchFailed(final int errorcode) {
        resetNearbyState();
        controller.showError("");
    }

    /**
     * Unregisters the nearby search model and sets searchHandler to null. The ModeResetter is
     * built only for its constructor's effect.
     */
    private void resetNearbyState() {
        new ModeResetter(controller, entryMode);
        nearbyController.unregisterSearchModel();
        searchHandler = null;
    }

    /**
     * The keyword must be 1 to 99 characters after trimming. Otherwise a toast shows and no search
     * starts. An unavailable location also returns without searching.
     */
    private void searchKeyword(String keyWord) {
        keyWord = keyWord.trim();
        if (keyWord.length() == 0 || keyWord.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            return;
        }

        if (nearbyController.isLocationUnavailable(controller.getActivity())) {
            return;
        }

        // The bound is a square of half-side r around the center. For example, center (1000, 2000)
        // with radius 0 uses r = 5000, giving (-4000, -3000) to (6000, 7000).
        MapBound mLocBound = new MapBound();

        {// 以中心点和半径确定搜索范围
            int x = nearbyController.params.centerPtX;
            int y = nearbyController.params.centerPtY;
            int r = 0;
            if (nearbyController.params.searchRadius == 0) {
                r = 5000;
            } else {
                r = nearbyController.params.searchRadius;
            }

            mLocBound.leftBottomPt = new Point(x - r, y - r);
            mLocBound.rightTopPt = new Point(x + r, y + r);
        }

        String name = keyWord;
        Map<String, Object> extParams = new HashMap<>();
        // Extra parameters are copied into a fresh map and then cleared from params, so they apply
        // to this search only.
        if (nearbyController.params.extParams != null) {
            for (String key : nearbyController.params.extParams.keySet()) {
                extParams.put(key, nearbyController.params.extParams.get(key));
            }
            nearbyController.params.extParams = null;
        }
        // An invalid location leaves loc at (0, 0), whereas the correction dialog passes null in
        // the same case.
        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        AreaSearchWrapper areaSearchWrapper = new AreaSearchWrapper(name, mLocBound, loc, extParams);
        SearchManager.getInstance().areaSearch(areaSearchWrapper);
    }

    /**
     * Returns without searching when no activity is attached. Otherwise it logs the category, then
     * routes the five fixed categories to their components and sends everything else to
     * searchKeyword.
     */
    private void handleCategory(String data) {

        if (controller.getActivity() == null) { // 可能用户已经进入其它模块
            return;
        }

        nearbyController.params.category = data;
        ControlLogStatistics.getInstance().addLog("NearbyPG." + data);
        ActionLogger.getInstance().log("query", data);
        ActionLogger.getInstance().log("cat", HotWordChecker.isHotWord(controller.getActivity(), data) ? "hot" : "normal");
        ActionLogger.getInstance().log("nmv_near_more_group"); //周边查按钮组
        MapInfoProvider.getMapInfo();

        if ("外卖".equals(data)) {
            resetNearbyState();

            // 外卖图标打点
            ActionLogger.getInstance().log("nmv_iconn_clk");

            ComponentRouter.getInstance().jumpTakeoutWithFrom("nearby_board");
        } else if ("地铁图".equals(data) || "地铁线路".equals(data)) {
            resetNearbyState();
            // 地铁图图标打点
            ActionLogger.getInstance().log("nmv_iconn_clk");
            { //地铁
                int subwayFrom = 4;
                SubwayEntry entry = SubwayEntry.getInstance();

                entry.open(subwayFrom, GlobalConfig.getInstance().getLastLocationCityCode(),
                        GlobalConfig.getInstance().getLastLocationCityName(), 0, 0);

            }
        } else if ("打车".equals(data)) {
            resetNearbyState();
            PoiListLauncher.launchTaxi(controller.getActivity());
        } else if ("看电影".equals(data)) {
            resetNearbyState();
            if (ComponentRouter.getInstance().jumpMovieNearby(true)) {
            }
        } else if ("订酒店".equals(data)) {
            resetNearbyState();
            // The earlier resetNearbyState unregistered the model and cleared the handler. So if
            // the hotel jump returns false, both are registered again before falling back to a
            // keyword search.
            if (!ComponentRouter.getInstance().jumpHotel((Map) null)) {
                searchHandler = new NearbySearchHandler();
                nearbyController.registerSearchModel();
                nearbyController.setHandler(searchHandler);
                searchKeyword(data);
            }
        } else {
            searchKeyword(data);
        }
    }

    /**
     * Ignores every message when the activity is gone. Code 101 dispatches results and 109 reports
     * failure. The other listed codes reset state and then launch their page, except 129, which
     * opens its page without a reset.
     */
    class NearbySearchHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {

            NearbySearchParser parser = NearbySearchParser.this;
            if (parser == null || parser.controller.getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case 120: {
                    parser.resetNearbyState();
                    PoiListLauncher.launchNearbyList(parser.controller.getActivity());
                }
                break;

                case 121: {
                    parser.resetNearbyState();
                    PoiListLauncher.launchNearbyDetail(parser.controller.getActivity());
                }
                break;

                case 112: {
                    parser.resetNearbyState();
                    PoiListLauncher.launchTaxi(parser.controller.getActivity());
                }
                break;

                case 122: {
                    parser.resetNearbyState();
                }
                break;

                // A missing or non-String obj leaves url null, which is still passed to openUri.
                case 123: { // 按消息携带的 url 跳转
                    Object urlObj = msg.obj;

                    String url = null;
                    if (urlObj != null && urlObj instanceof String) {
                        url = (String) urlObj;
                    }
                    parser.resetNearbyState();
                    PoiListLauncher.openUri(url, null, parser.controller.getActivity());
                }
                break;

                case 124: {
                    parser.resetNearbyState();
                    ComponentRouter.getInstance().jumpTakeoutWithFrom("search_box");
                }
                break;

                case 126: {
                    parser.resetNearbyState();
                    PoiListLauncher.launchWithBundle(msg.getData(), parser.controller.getActivity());
                }
                break;


                case 109: { // 搜索失败
                    parser.onSearchFailed(msg.arg1);
                }
                break;

                case 129: {
                    ComponentRouter.getInstance().openMyWorldPage("search_box");
                }
                break;

                // Only this code leads to dispatchResult, which reads the result already stored on
                // nearbyController.
                case 101: { // 分发搜索结果
                    parser.dispatchResult();
                }
                break;

                default:
                    break;
            }
        }
    }
}
