/*
 * Runs a POI keyword search for an external entry request and turns its answer into a page jump. A
 * caller sets the optional bound, centre, radius, city and extra parameters, then calls
 * searchByKeyword or searchByBundle, and the search model reports back through ResultHandler,
 * whose message code picks the path. Result messages open the POI list or detail page, correction
 * answers open a word-pick dialog, and city-ambiguity answers open the city suggest dialog. Route,
 * map and back-navigation codes redirect elsewhere. Dialog picks feed back into searchPoi or
 * forceSearch, and two flags set by the dialogs tag the next request once; most jumps cancel the
 * pending search and call resetState first.
 */
package com.baidu.baidumaps.entry.parse;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.poi.controller.PoiSearchModel2;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.util.PoiListLauncher;
import com.baidu.baidumaps.route.bus.page.RouteResultBusPage;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.CityListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchParser extends BaseParser2 {

    /**
     * Owns the search request and its answer (poiResult, cityListResult, searchParams); created
     * and initialised in the constructor and torn down by resetState.
     */
    private PoiSearchModel2 poiSearchModel;

    /**
     * Receives the model's messages on the thread it was created on; resetState sets this field to
     * null.
     */
    private ResultHandler handler;

    // mode info
    private EntryHelper.EntryMode openMode;

    // suggest dlg
    private BMAlertDialog cityDialog = null;

    // answer dlg
    private BMAlertDialog alertDialog = null;

    // sugeest dlg
    private BMAlertDialog correctionDialog = null;

    // 是否是纠错
    private boolean errorSearchFlag = false;

    // 是否是纠结城市
    private boolean correctWdFlag = false;
    String[] cachedNames = null;

    int[] cachedIds = null;

    // search param
    private MapBound mapBound;

    /**
     * Centre used by buildSearchBundle only when no mapBound is set, because a bound supplies its
     * own centre.
     */
    private Point centerPoint;

    /**
     * A value of zero or below makes buildSearchBundle fall back to a radius of 5000.
     */
    private int searchRadius;

    private String cityName;

    private HashMap<String, Object> extraParams;

    /**
     * Only when true does a positive jumpTo override the automatic choice between list and detail
     * page in dispatchPoiResult.
     */
    private boolean fromOpenApi;

    /**
     * Kept as text and parsed in dispatchPoiResult: 1 opens the detail page, 2 the list page, and
     * any other positive number uses SearchUtil's choice.
     */
    private String jumpTo;

    public void setJumpTo(String jumpTo) {
        this.jumpTo = jumpTo;
    }

    /**
     * Registers this parser with the controller so the controller knows about it, then initialises
     * the search model before any search can start.
     */
    public SearchParser(OpenApiController controller, EntryHelper.EntryMode openMode) {
        super(controller);
        this.openMode = openMode;
        poiSearchModel = new PoiSearchModel2();
        handler = new ResultHandler();
        this.controller.addParser(this);
        poiSearchModel.init();
    }

    /**
     * Keywords longer than 20 characters are cut before searching; an empty or null keyword shows
     * an error and starts nothing.
     */
    public void searchByKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            controller.showError(null);
            return;
        }
        String safeKeyword = truncateKeyword(keyword);
        // Prepares the controller and attaches the handler before the bundle is set, so the model
        // has somewhere to report when startSearch returns its answer.
        EntryHelper.prepareController(controller);
        poiSearchModel.setHandler(handler);
        poiSearchModel.setSearchBundle(buildSearchBundle(safeKeyword));
        poiSearchModel.startSearch(controller.getActivity());
    }

    /**
     * Uses the caller's bundle unchanged, without truncation, the 5000 radius default or
     * prepareController; a null bundle only shows an error.
     */
    public void searchByBundle(Bundle bundle) {
        if (bundle == null) {
            controller.showError(null);
            return;
        }
        poiSearchModel.setHandler(handler);
        poiSearchModel.setSearchBundle(bundle);
        poiSearchModel.startSearch(controller.getActivity());
    }

    /**
     * Builds the search request from the fields set by the setters, so they must be set before
     * searchByKeyword.
     */
    private Bundle buildSearchBundle(String safeKeyword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_openapi", true);
        bundle.putString("search_key", safeKeyword);
        // A bound turns the search into a nearby search and supplies both corners and its
        // midpoint, e.g. corners (100,200) and (300,600) give centre (200,400); integer division
        // rounds down, so (101+300)/2 is 200.
        if (mapBound != null) {
            bundle.putBoolean("is_from_nearby", true);
            bundle.putInt("left_bottom_pt_x", mapBound.leftBottomPt.getIntX());
            bundle.putInt("left_bottom_pt_y", mapBound.leftBottomPt.getIntY());
            bundle.putInt("right_top_pt_x", mapBound.rightTopPt.getIntX());
            bundle.putInt("right_top_pt_y", mapBound.rightTopPt.getIntY());
            Point centerPoint = new Point(
                    (mapBound.leftBottomPt.getIntX() + mapBound.rightTopPt.getIntX()) / 2,
                    (mapBound.leftBottomPt.getIntY() + mapBound.rightTopPt.getIntY()) / 2);
            bundle.putInt("center_pt_x", centerPoint.getIntX());
            bundle.putInt("center_pt_y", centerPoint.getIntY());
        } else if (centerPoint != null) {
            bundle.putInt("center_pt_x", centerPoint.getIntX());
            bundle.putInt("center_pt_y", centerPoint.getIntY());
        }
        // A radius of 0 or -1 is sent as 5000; only positive values pass through.
        if (searchRadius > 0) {
            bundle.putInt("search_radius", searchRadius);
        } else {
            bundle.putInt("search_radius", 5000);
        }
        if (!TextUtils.isEmpty(cityName)) {
            bundle.putString("city_name", cityName);
        }
        if (extraParams != null) {
            bundle.putSerializable("ext_params", extraParams);
        }
        return bundle;
    }

    public void setMapBound(MapBound bound) {
        mapBound = bound;
    }

    public void setCenterPoint(Point point) {
        centerPoint = point;
    }

    public void setSearchRadius(int radius) {
        searchRadius = radius;
    }

    public void setCityName(String name) {
        cityName = name;
    }

    public void setExtraParams(HashMap<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Returns the first 20 characters when the keyword is longer, e.g. a 25-character keyword
     * keeps characters 0 to 19; keywords of 20 characters or fewer, and null, come back unchanged.
     */
    private String truncateKeyword(String originalKeyword) {
        if (originalKeyword != null && originalKeyword.length() > 0
                && originalKeyword.length() > 20) {
            return originalKeyword.substring(0, 20);
        } else {
            return originalKeyword;
        }
    }

    /**
     * Chooses what the finished search shows, reading the answer stored on the model; with no
     * answer stored it does nothing.
     */
    private void dispatchPoiResult() {
        final PoiResult result = poiSearchModel.poiResult;
        if (result == null) {
            return;
        }
        // Suggestions or a psrs block together with zero contents mean the keyword found nothing,
        // so the user is offered correction words instead of a result page.
        if ((result.getSuggestQueryCount() > 0 || result.hasPsrs())
                && result.getContentsCount() == 0) { // 检索纠错
            String[] msarrPinYin = null;
            List<String> suggestCorrectionInfo = new ArrayList<String>();
            // Words from the psrs block take priority; suggest queries are used only when the psrs
            // block has none.
            if (result.hasPsrs() && result.getPsrs().getSEResultCount() > 0) {
                suggestCorrectionInfo = result.getPsrs().getSEResultList();
            } else if (result.getSuggestQueryCount() > 0) {
                for (PoiResult.SuggestQuery suggest : result.getSuggestQueryList()) {
                    suggestCorrectionInfo.add(suggest.getQuery());
                }
            }

            // When neither source yields a word, correctionWords stays null and the dialog is
            // built with no items.
            if (!suggestCorrectionInfo.isEmpty()) {
                msarrPinYin = suggestCorrectionInfo.toArray(new String[suggestCorrectionInfo
                        .size()]);
            }

            // The old dialog is dismissed and the field cleared, so the following null check
            // always passes and each result builds a fresh dialog with the current words.
            dismissCorrectionDialog();
            final String[] correctionWords = msarrPinYin;
            if (correctionDialog == null) {
                correctionDialog = new BMAlertDialog.Builder(controller.getActivity())
                        .setTitle(R.string.poi_correction_wd_title)
                        .setItems(correctionWords, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ControlLogStatistics.getInstance().addArg("listitem_index", which);
                                ControlLogStatistics.getInstance().addLog(
                                        "PoiSearchPG.errorsearchCell");
                                // The item index is the position in correctionWords, which is
                                // final and captured at build time, so a later result cannot
                                // change what a click selects.
                                String strPinYin = correctionWords[which];
                                if (strPinYin.length() == 0) {
                                    controller.showError(null);
                                } else {
                                    // Set before searchPoi so that search carries the
                                    // correction-source tag; searchPoi clears the flag again once
                                    // used.
                                    errorSearchFlag = true;
                                    searchPoi(strPinYin, poiSearchModel.searchParams.cityId, 0, null,
                                            poiSearchModel.searchParams.isAreaSearch);
                                }
                            }
                        }).create();
            }
            correctionDialog.show();
        } else {

            // This branch runs when the correction condition above is false, i.e. the result has
            // contents or has neither suggestions nor psrs.
            if (hasResults(result)) {
                this.openPoiList(result, poiSearchModel.resultType);
            } else {
                int jumpType = 0;
                // jumpTo should be numeric; a non-numeric, empty or null value counts as 0.
                if (!TextUtils.isEmpty(jumpTo)) {
                    try {
                        jumpType = Integer.parseInt(jumpTo);
                    } catch (NumberFormatException e) {
                        jumpType = 0;
                    }
                }

                // Example: fromOpenApi true with jumpTo "1" opens the detail page, "2" opens the
                // list, "5" falls to SearchUtil; "abc" parses to 0 and uses the same switch as a
                // normal search.
                if (fromOpenApi && jumpType > 0) {
                    if (jumpType == 1) {
                        this.openPoiDetail(result, poiSearchModel.resultType);
                    } else if (jumpType == 2) {
                        this.openPoiList(result, poiSearchModel.resultType);
                    } else {
                        // SearchUtil codes 1 to 3 mean the list page and 4 the detail page; any
                        // other code decides by count, so exactly one content opens its detail and
                        // any other count opens the list.
                        int disp = SearchUtil.shouldJump2Where(result);
                        switch (disp) {
                            case 1:
                            case 2:
                            case 3:
                                this.openPoiList(result, poiSearchModel.resultType);
                                break;
                            case 4:
                                this.openPoiDetail(result, poiSearchModel.resultType);
                                break;
                            default:
                                if (result.getContentsCount() == 1) {
                                    this.openPoiDetail(result, poiSearchModel.resultType);
                                } else {
                                    this.openPoiList(result, poiSearchModel.resultType);
                                }
                                break;
                        }
                    }
                } else {
                    int disp = SearchUtil.shouldJump2Where(result);
                    switch (disp) {
                        case 1:
                        case 2:
                        case 3:
                            this.openPoiList(result, poiSearchModel.resultType);
                            break;
                        case 4:
                            this.openPoiDetail(result, poiSearchModel.resultType);
                            break;
                        default:
                            if (result.getContentsCount() == 1) {
                                this.openPoiDetail(result, poiSearchModel.resultType);
                            } else {
                                this.openPoiList(result, poiSearchModel.resultType);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Runs a follow-up search with a word picked in a dialog, using the area, level and centre
     * stored on the model from the earlier search rather than this parser's own fields.
     */
    private void searchPoi(String strSearchKey, int iCityID,
            int iSortStrategy, Map<String, Object> param, boolean isAeraSearch) {
        // The raw, untrimmed key is stored in searchParams before validation, so even a rejected
        // key replaces the stored one. The suggest dialog title and forceSearch later reuse this
        // stored value.
        poiSearchModel.searchParams.lastAreaSearch = isAeraSearch;
        poiSearchModel.searchParams.searchKey = strSearchKey;
        String searchKey = strSearchKey.trim();
        // The trimmed key must be 1 to 99 characters; otherwise the progress dialog is closed, a
        // toast shows, and no request is sent, though searchKey was already overwritten.
        if (searchKey.length() == 0 || searchKey.length() > 99) {
            MProgressDialog.dismiss();
            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
            return;
        }

        // Every ampersand becomes a space, e.g. "A&B" is sent as "A B".
        if (searchKey.contains("&")) {
            searchKey = searchKey.replace("&", " ");
        }

        int routeType = 1;
        Map<String, Object> paramTraffic = new HashMap<String, Object>();
        paramTraffic.put("route_traffic", routeType);
        // Each flag is read once and then cleared, so only the very next request is tagged; if
        // both are set, the city-correction da_src is written second and wins, and da_act is
        // added.
        if (errorSearchFlag) {
            paramTraffic.put("da_src", "poiSerchPG.recerr");
            errorSearchFlag = false;
        }
        //城市纠错
        if(correctWdFlag){
            paramTraffic.put("da_src", "cityResultPg.correctWdBt");
            paramTraffic.put("da_act", "click");
            correctWdFlag = false;
        }
        // Marks this as an ordinary search, as opposed to forceSearch which sets the flag to true.
        poiSearchModel.searchParams.isForceSearch = false;
        if (!isAeraSearch) {
            SearchManager
                    .getInstance()
                    .oneSearch(
                            new OneSearchWrapper(searchKey, String.valueOf(0), 0,
                                    poiSearchModel.searchParams.mapBound, poiSearchModel.searchParams.mapLevel, new Point(
                                            poiSearchModel.searchParams.centerX, poiSearchModel.searchParams.centerY),
                                    paramTraffic));
        } else {
            // The area searched is a square around the stored centre, e.g. centre (1000,2000) with
            // radius 500 gives corners (500,1500) and (1500,2500).
            MapBound searchBound = new MapBound();
            int centerX = 0;
            int centerY = 0;
            // The request's centre point is the current location cast to int, which drops the
            // fraction; with no valid location it stays (0,0).
            if (LocationManager.getInstance().isLocationValid()) {
                centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
            searchBound.leftBottomPt = new Point(poiSearchModel.searchParams.centerX - poiSearchModel.searchParams.radius,
                    poiSearchModel.searchParams.centerY - poiSearchModel.searchParams.radius);
            searchBound.rightTopPt = new Point(poiSearchModel.searchParams.centerX + poiSearchModel.searchParams.radius,
                    poiSearchModel.searchParams.centerY + poiSearchModel.searchParams.radius);
            SearchManager.getInstance().areaSearch(
                    new AreaSearchWrapper(searchKey, iCityID, 0,
                            poiSearchModel.searchParams.mapLevel, searchBound, poiSearchModel.searchParams.mapBound, new Point(
                                    centerX, centerY), paramTraffic));
        }
    }

    /**
     * 取消纠错弹窗
     */
    private void dismissCorrectionDialog() {
        // Safe to call when no dialog exists; the field is always cleared afterwards, so the next
        // check for null builds a new dialog.
        if (correctionDialog != null && correctionDialog.isShowing()) {
            correctionDialog.dismiss();
        }
        correctionDialog = null;
    }

    /**
     * Stops the pending search and resets state before building the bundle; if the model cannot
     * build a bundle, an empty error message is shown instead of a redirect.
     */
    private void openPoiDetail(PoiResult poiResult, int resultType) {
        this.cancelPending();
        this.resetState();
        // Returns without any error message here, unlike the other open methods, which call
        // showError in this case.
        if (poiSearchModel == null || controller.getActivity() == null) {
            return;
        }
        Bundle bundle = poiSearchModel.buildMapBundle(poiResult, resultType, controller.getActivity());

        if (bundle != null) {
            PageRedirector redirector = new PageRedirector(controller, openMode);
            redirector.redirect(PoiDetailMapPage.class, bundle);
        } else {
            controller.showError("");
        }

    }

    /**
     * Opens the list page only while the model has no POI layer; when the model reports one, or
     * the list bundle is null, nothing is redirected.
     */
    private void openPoiList(PoiResult result, int resultType) {
        this.cancelPending();
        this.resetState();
        if (poiSearchModel == null || controller.getActivity() == null) {
            controller.showError("");
        } else {

            if (!poiSearchModel.hasPoiLayer()) {
                Bundle bundle = poiSearchModel.buildListBundle(result);
                Bundle mapbundle = poiSearchModel.buildMapBundle(result, resultType, controller.getActivity());
                if (bundle != null) {
                    // The map bundle is nested inside the list bundle under "mapbundle", so the
                    // list page receives both in one redirect.
                    bundle.putBundle("mapbundle", mapbundle);
                    PageRedirector redirector = new PageRedirector(controller, openMode);
                    redirector.redirect(PoiListPage.class, bundle);
                }
            }
        }
    }

    /**
     * True when the psrs block has at least one entry or when any suggest query exists; a null
     * result counts as no results.
     */
    boolean hasResults(PoiResult result) {
        if (result == null) {
            return false;
        }
        return (result.hasPsrs() && result.getPsrs().getSEResultCount() > 0)
                || result.getSuggestQueryCount() > 0;
    }

    /**
     * The handler always passes type 18 for this car-route path; the model turns it into the route
     * bundle for the detail map page.
     */
    private void openCarRoute(int resultType) {
        this.cancelPending();
        this.resetState();
        if (poiSearchModel == null || controller.getActivity() == null) {
            controller.showError("");
        } else {
            Bundle bundle = poiSearchModel.buildCarRouteBundle(resultType);
            /* 触发计算路线 */
            PageRedirector redirector = new PageRedirector(controller, openMode);
            redirector.redirect(RouteResultDetailMapPage.class, bundle);
        }

    }

    /**
     * Unlike the other open methods, this one resets state without first calling cancelPending.
     */
    private void openFootRoute(int resultType) {
        this.resetState();
        if (poiSearchModel == null || controller.getActivity() == null) {
            controller.showError("");
        } else {
            Bundle bundle = poiSearchModel.buildFootRouteBundle(resultType);
            /* 触发计算路线 */
            PageRedirector redirector = new PageRedirector(controller, openMode);
            redirector.redirect(RouteResultFootDetailMapPage.class, bundle);
        }
    }

    private void openBusRoute(int resultType) {
        this.cancelPending();
        this.resetState();
        if (poiSearchModel == null || controller.getActivity() == null) {
            controller.showError("");
        } else {
            Bundle bundle = poiSearchModel.buildBusRouteBundle(resultType);
            /* 触发计算路线 */
            PageRedirector redirector = new PageRedirector(controller, openMode);
            redirector.redirect(RouteResultBusPage.class, bundle);
        }
    }

    /**
     * Both this and openMapPage redirect to MapFramePage and differ only in the bundle the model
     * builds.
     */
    private void openMapFrame() {
        this.cancelPending();
        this.resetState();
        if (poiSearchModel == null || controller.getActivity() == null) {
            controller.showError("");
        } else {
            Bundle bundle = poiSearchModel.buildMapFrameBundle();
            PageRedirector redirector = new PageRedirector(controller, openMode);
            redirector.redirect(MapFramePage.class, bundle);
        }
    }

    private void openMapPage() {
        this.cancelPending();
        this.resetState();
        if (poiSearchModel == null || controller.getActivity() == null) {
            controller.showError("");
        } else {
            Bundle bundle = poiSearchModel.buildMapPageBundle(controller.getActivity());
            PageRedirector redirector = new PageRedirector(controller, openMode);
            redirector.redirect(MapFramePage.class, bundle);
        }
    }

    /**
     * Parses the route description into a fresh RouteSearchParam and stores it in RouteDataManager
     * before the redirect, so the route page reads its parameters there; the bundle itself carries
     * only result_type.
     */
    private void openRouteSearch(String desc, int type) {
        this.cancelPending();
        this.resetState();
        if (poiSearchModel == null || controller.getActivity() == null) {
            controller.showError("");
        } else {

            RouteSearchParam searchParam = new RouteSearchParam();
            RouteDataManager.getInstance().parseResult(desc, type, true, searchParam);
            Bundle bundle = new Bundle();
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("result_type", type);
            PageRedirector redirector = new PageRedirector(controller, openMode);
            redirector.redirect(RouteSearchPage.class, bundle);
        }
    }

    /**
     * When SearchResolver reports result type 4 for the error, the message is ignored entirely and
     * state is left untouched; otherwise state is reset and the resolver's text for the code is
     * shown.
     */
    private void handleSearchError(int error_code) {
        if (SearchResolver.getInstance().getSearchResultTypeWhenError() == 4) {
            return;
        }

        this.resetState();
        controller.showError(SearchResolver.getInstance().getSearchErrorInfo(error_code));
    }

    /**
     * Constructing ModeResetter is the whole call, so its constructor does the work; the model is
     * then destroyed and the handler field dropped, so this parser is not meant to handle another
     * answer afterwards.
     */
    private void resetState() {
        new ModeResetter(controller, openMode);
        poiSearchModel.destroy();
        handler = null;
    }

    /**
     * Marks the model's search as no longer active; forceSearch sets it active again before
     * sending its request.
     */
    private void cancelPending() {
        poiSearchModel.setSearchActive(false);
    }

    /**
     * Repeats the stored keyword restricted to the city the user picked in the suggest dialog; on
     * a bad length it closes the progress dialog silently, without the toast searchPoi shows.
     */
    private void forceSearch(String strSearchKey, int iCityID) {
        cancelPending();
        poiSearchModel.searchParams.isForceSearch = true;
        poiSearchModel.searchParams.searchKey = strSearchKey;
        String searchKey = strSearchKey.trim();
        if (searchKey.length() == 0 || searchKey.length() > 99) {
            MProgressDialog.dismiss();
            return;
        }
        // Starts at (0,0) and takes the current location, truncated to int, only when the location
        // is valid.
        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        poiSearchModel.setSearchActive(true); // the city search's answer is awaited
        SearchManager.getInstance().forceSearch(
                new ForceSearchWrapper(searchKey, iCityID, 0, poiSearchModel.searchParams.mapBound,
                        poiSearchModel.searchParams.mapLevel, loc, null));
    }

    /**
     * Shows the city-ambiguity dialog built from the model's cityListResult; without that result
     * or an activity it returns without showing anything.
     */
    public void showSuggestDialog() {
        final CityListResult result = poiSearchModel.cityListResult;
        if (result == null || controller.getActivity() == null) {
            return;
        }

        dismissSuggestDialog();
        if (cityDialog == null) {
            controller.getActivity().getLayoutInflater().inflate(R.layout.about_service_items, null);
            ListView listView = new ListView(this.controller.getActivity());
            ItemAdapter<ListItem> arrayAdapter = new ItemAdapter<ListItem>(this.controller.getActivity(),
                    buildSuggestItems());
            listView.setAdapter(arrayAdapter);
            listView.setSelector(R.drawable.transparent);
            // A click rebuilds the item list and indexes it by position, which relies on the
            // rebuilt list matching the one given to the adapter, i.e. on cityListResult and the
            // correction words not changing while the dialog is open.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (controller == null || controller.getActivity() == null) {
                        return;
                    }
                    ListItem item = buildSuggestItems().get(position);

                    // Type 1 searches the picked word, type 2 forces the stored keyword into the
                    // picked city, and tip rows (type 3) match no case and do nothing.
                    switch (item.itemType) {
                        case 1:
                            String word = item.text;
                            if (!TextUtils.isEmpty(item.text)) {
                                errorSearchFlag = true;
                                searchPoi(word, poiSearchModel.searchParams.cityId, 0, null,
                                        poiSearchModel.searchParams.isAreaSearch);
                            }
                            dismissSuggestDialog();
                            break;
                        case 2:
                            forceSearch(poiSearchModel.searchParams.searchKey, item.itemId);
                            dismissSuggestDialog();
                            break;
                    }
                }
            });
            // The dialog title is the keyword stored on the model, which searchPoi and forceSearch
            // overwrite before validating it.
            cityDialog = new BMAlertDialog.Builder(controller.getActivity())
                    .setTitle(poiSearchModel.searchParams.searchKey).setView(listView).create();
        }
        //城市纠错
        correctWdFlag = true;
        cityDialog.show();
    }

    /**
     * Builds rows in a fixed order: a tip, the model's correction words, the result's suggest
     * queries, a second tip, then one row per city; the click handler depends on this order
     * staying the same.
     */
    private ArrayList<ListItem> buildSuggestItems() {
        ArrayList<ListItem> listData = new ArrayList<ListItem>();
        listData.add(new ListItem("您是不是要找:", ListItem.LIST_ITEM_TYPE_TIP));
        if (poiSearchModel.getCorrectionWords() != null && poiSearchModel.getCorrectionWords().length > 0) {
            int len = poiSearchModel.getCorrectionWords().length;
            for (int i = 0; i < len; i++) {
                listData.add(new ListItem(poiSearchModel.getCorrectionWords()[i], ListItem.LIST_ITEM_TYPE_WD));
            }
        }
        if (poiSearchModel.cityListResult != null && poiSearchModel.cityListResult.getSuggestQueries() != null
                && poiSearchModel.cityListResult.getSuggestQueries().size() > 0) {
            ArrayList<String> suggest = poiSearchModel.cityListResult.getSuggestQueries();
            for (int i = 0; i < suggest.size(); i++) {
                listData.add(new ListItem(suggest.get(i), ListItem.LIST_ITEM_TYPE_WD));
            }
        }
        listData.add(new ListItem("当前城市没找到结果，您可以选择以下城市的结果:", ListItem.LIST_ITEM_TYPE_TIP));

        // Each city row keeps the city code as itemId, which forceSearch receives as the city id,
        // and the count as cityCount for display.
        ArrayList<CityListResult.Citys> arrayCitys = poiSearchModel.cityListResult.getCitys();
        int len = arrayCitys.size();
        for (int i = 0; i < len; i++) {
            CityListResult.Citys city = arrayCitys.get(i);
            listData.add(new ListItem(city.mCode, city.mName, ListItem.LIST_ITEM_TYPE_CITY,
                    city.mNum));
        }
        return listData;
    }

    /**
     * One row of the suggest dialog; itemType decides both how the row is drawn and what a click
     * does.
     */
    private class ListItem {
        static final int LIST_ITEM_TYPE_WD = 1;
        static final int LIST_ITEM_TYPE_CITY = 2;
        static final int LIST_ITEM_TYPE_TIP = 3;
        public final String text;
        public final int itemId;
        public final int itemType;
        public final int cityCount;

        ListItem(int id, String name, int type, int count) {
            itemId = id;
            text = name;
            itemType = type;
            this.cityCount = count;
        }

        ListItem(String name, int type) {
            this(0, name, type, 0);
        }

        /**
         * City rows show their count in brackets, e.g. name "X" with count 12 displays as "X(12)";
         * word and tip rows show only their text.
         */
        String getDisplayText() {
            String txt = text;
            if (itemType == LIST_ITEM_TYPE_CITY) {
                txt = text + "(" + this.cityCount + ")";
            }
            return txt;
        }
    }

    /**
     * Draws suggest rows from the activity's own layout; getView is overridden, so the -1 resource
     * ids passed to the superclass are not used for these rows.
     */
    private class ItemAdapter<T> extends ArrayAdapter<T> {

        ItemAdapter(Context context, List<T> data) {
            super(context, -1, -1, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call and convertView is not reused; with no activity
            // or inflater the method returns null.
            RelativeLayout itemView = null;
            ListItem item = (ListItem) getItem(position);

            if (controller.getActivity() != null && controller.getActivity().getLayoutInflater() != null) {
                itemView = (RelativeLayout) controller.getActivity().getLayoutInflater()
                        .inflate(R.layout.alertdialog_simple_list_item, null);

                TextView itemTextView = (TextView) itemView.findViewById(R.id.text_content);
                itemTextView.setText(item.getDisplayText());

                // Clickable rows (city and word) get the selector background and a dark text
                // colour, while tip rows only get a larger text size.
                if (item.itemType == ListItem.LIST_ITEM_TYPE_CITY
                        || item.itemType == ListItem.LIST_ITEM_TYPE_WD) {
                    itemView.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    itemTextView.setTextColor(0xFF333333);
                }
                if (item.itemType == ListItem.LIST_ITEM_TYPE_TIP) {
                    itemTextView.setTextSize(controller.getActivity().getResources()
                            .getDimension(R.dimen.text_size_15));
                }
            }
            return itemView;
        }
    }

    private void dismissSuggestDialog() {
        if (cityDialog != null && cityDialog.isShowing()) {
            cityDialog.dismiss();
        }
        cityDialog = null;
    }

    public void setFromOpenApi(boolean fromOpenApi) {
        this.fromOpenApi = fromOpenApi;
    }

    /**
     * Maps the model's message codes to actions; arg1 carries a result type or error code and obj
     * a route description or URI, depending on the code.
     */
    class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            final SearchParser poiSearchParser = SearchParser.this;
            if (poiSearchParser == null || poiSearchParser.controller.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    poiSearchParser.dispatchPoiResult();
                    break;
                case 102:
                    poiSearchParser.showSuggestDialog();
                    break;
                case 104:
                    int resultTypeFoot = msg.arg1;
                    poiSearchParser.openFootRoute(resultTypeFoot);
                    break;
                case 105:
                    int resultTypeBus = msg.arg1;
                    poiSearchParser.openBusRoute(resultTypeBus);
                    break;
                case 106:
                    poiSearchParser.openMapFrame();
                    break;
                case 107:
                    poiSearchParser.openMapPage();
                    break;
                case 114: // 触发计算路线
                    int resultTypeCar = 18;
                    poiSearchParser.openCarRoute(resultTypeCar);
                    break;
                case 109:
                    int error_code = msg.arg1;
                    // Error code 109 passes arg1 to handleSearchError, which may ignore it when
                    // SearchResolver reports result type 4.
                    poiSearchParser.handleSearchError(error_code);
                    break;
                case 110:
                    String desc = (String) msg.obj;
                    int type = msg.arg1;
                    poiSearchParser.openRouteSearch(desc, type);
                    break;
                case 112:
                    poiSearchParser.cancelPending();
                    poiSearchParser.resetState();
                    PoiListLauncher.backToHomePage(poiSearchParser.controller.getActivity());
                    break;
                case 120:
                    poiSearchParser.cancelPending();
                    poiSearchParser.resetState();
                    PoiListLauncher.backToOilPage(poiSearchParser.controller.getActivity());
                    break;
                case 121:
                    poiSearchParser.cancelPending();
                    // Unlike codes 112 and 120, this one opens the target page before resetting
                    // state.
                    PoiListLauncher.backToOilMapPage(poiSearchParser.controller.getActivity());
                    poiSearchParser.resetState();
                    break;
                case 122:
                    poiSearchParser.cancelPending();
                    poiSearchParser.resetState();
                    break;
                case 123:
                    Object urlObj = msg.obj;
                    poiSearchParser.cancelPending();
                    String url = null;
                    // A non-String obj leaves url null, and null is then passed to openUri.
                    if (urlObj != null && urlObj instanceof String) {
                        url = (String) urlObj;
                    }
                    poiSearchParser.resetState();
                    PoiListLauncher.openUri(url, null, poiSearchParser.controller.getActivity());
                    break;
                case 124:
                    // Resets state without cancelPending before opening the takeout component.
                    poiSearchParser.resetState();
                    ComponentRouter.getInstance().jumpTakeoutWithFrom("search_box");
                    break;
                case 129:
                    // Opens the my-world page without resetting state, so the search model stays
                    // alive.
                    ComponentRouter.getInstance().openMyWorldPage("search_box");
                    break;
                case 126:
                    poiSearchParser.resetState();
                    // The previous page's state arrives in the message's data bundle and is handed
                    // on unchanged.
                    Bundle oldTBundle = msg.getData();
                    PoiListLauncher.backToPreviousPage(oldTBundle, poiSearchParser.controller.getActivity());
                    break;
                default:
                    break;
            }
        }
    }
}
