/*
 * Keeps the base map in step with a POI page whose data sits in the public PoiPageState field. It
 * restores that state from a Bundle and sends reverse-geocode, detail and keyword-background
 * searches, recording each request id in requestTypes so update can drop unrequested SearchModel
 * results, copy accepted ones into the state and relay them with notifyChange codes.
 * resolvePoiResult draws result overlays, computeMapStatus or computeScrollMapStatus pick zoom and
 * center, and moveToPoiBounds and updateMapForScroll chain them with the dynamic layer. The
 * build*Bundle methods turn a tapped map object into arguments for the next page.
 */
package com.baidu.baidumaps.poi.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.common.widget.FloorShowLayout;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.poi.listener.OnPoiDetailListener;
import com.baidu.baidumaps.poi.util.DynamicMapDataHelper;
import com.baidu.baidumaps.poi.model.PoiCityHelper;
import com.baidu.baidumaps.poi.model.PoiOverlayHelper;
import com.baidu.baidumaps.poi.page.BusStationChildDetailFragment;
import com.baidu.baidumaps.poi.page.BusStationDetailFragment;
import com.baidu.baidumaps.poi.page.PoiNormalDetailFragment;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailFragment;
import com.baidu.baidumaps.poi.page.SubwayStationDetailFragment;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.beans.map.FloorPoiResultEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.PoiItemizedOverlay;
import com.baidu.mapframework.common.mapview.RecommandModel;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.place.PoiDetailViewModel;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.GeneralPOISearchWrapper;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiChildItemOverlay;
import com.baidu.platform.comapi.map.PoiChildPointOverlay;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.PoiIconOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * 底图controller
 *
 */
public class PoiDetailMapController extends BaseController {
    /**
     * Log tag; in the code here it is used only when the map-view lookup in requestReverseGeocode
     * throws.
     */
    private static String TAG = "PoiDetailMapController";

    /**
     * Single mutable page state shared by every method here: restoreFromBundle fills it, update
     * and matchAddrResult overwrite parts of it when results arrive, and all bundle builders and
     * overlay methods read it, so a change in one place shows up in all of them.
     */
    public PoiPageState state = new PoiPageState();
    /**
     * 内容model
     */
    public PoiOverlayHelper contentsModel;

    /**
     * Stays null until setActivity is called. showFocusMarker with a focus marker, the list branch
     * of computeMapStatus and computeScrollMapStatus dereference it directly, so setActivity must
     * run before those; the error toast in update also passes it to MToast.
     */
    private FragmentActivity activity = null;

    private boolean isFromBaidu = false;
    private boolean dynamicLayerEnabled = true; // 默认出动态层
    /**
     * Written by showPoiOverlay: true when the result was drawn on the itemized overlay because
     * some entry had a map tag, false when it was drawn on the plain PoiOverlay.
     */
    public boolean usingItemOverlay;
    /**
     * Id of the latest keyword-background search; the same id is also stored in requestTypes under
     * "poibkg".
     */
    private int poiBkgRequestId;
    /**
     * Tap callback shared by the itemized result overlay and the focus marker; showFocusMarker
     * detaches it when no focus marker is used.
     */
    private PoiItemizedOverlay.OnTapListener tapListener;
    /**
     * Read only by showNormalPoiOverlay: when set, the PoiOverlay gets acc flag 0 even if the
     * state's accFlag is on.
     */
    public boolean hasAccFlag;
    /** Whether the focused place shows its child places on the map (focus type 3). */
    public boolean moreFocus;
    /**
     * Read from the "changeMode" bundle key; when true and the page did not come from a search,
     * clearPoiOverlays leaves the map style as it is instead of resetting it to style 1.
     */
    public boolean changeMode = false;

    // 取消检索并关闭进度框
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog cancels whatever search SearchManager has in flight, then
            // hides the progress dialog so the two never drift apart.
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
            MProgressDialog.dismiss();
        }
    };

    // 本页发出的检索请求id -> 请求类型
    public HashMap<Integer, String> requestTypes = new HashMap<>();
    public final HashMap<Integer, String> requestTags = new HashMap<>();
    public final HashMap<String, String> searchParams = new HashMap<>();

    public void setDynamicLayerEnabled(boolean dynamicLayerEnabled) {
        this.dynamicLayerEnabled = dynamicLayerEnabled;
    }

    /**
     * Must be called before any path that uses the activity for resources, orientation, screen
     * size or toasts.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public PoiPageState getState() {
        return state;
    }

    // 恢复状态
    public void restoreFromBundle(Bundle args) {
        // A null bundle leaves the state untouched. The state is restored first because
        // setLoadingPlaceholder reads isMapPoint and poiDetail from it; the two flags below keep
        // their old values when their keys are missing.
        if (args != null) {
            PoiBundleHelper.restoreState(args, state);
            setLoadingPlaceholder();
            if (args.containsKey("is_from_baidu")) {
                isFromBaidu = args.getBoolean("is_from_baidu");
            }

            if (args.containsKey("changeMode")) {
                changeMode = args.getBoolean("changeMode");
            }
        }
    }

    // 通知楼层变化
    public void notifyFloorChange() {
        // Posts the floor switch only when the detail carries both a floor id and a building id; a
        // point outside a building or with a partial indoor id sends nothing.
        if (state.poiDetail == null) {
            return;
        }
        if (!TextUtils.isEmpty(state.poiDetail.floorId) && !TextUtils.isEmpty(state.poiDetail.buildingId)) {
            EventBus.getDefault().post(new SetCurFloorToViewEvent(state.poiDetail.floorId, state.poiDetail.buildingId));
        }

    }

    // 填充占位符
    private void setLoadingPlaceholder() {
        // A plain map point has no name or address yet, so fixed placeholder text is shown and a
        // reverse geocode is started; update fills in the real address once that result arrives.
        if (state.isMapPoint && state.poiDetail != null) {
            state.poiDetail.name = "地图上的点";
            state.poiDetail.addr = "正在获取数据...";
            // 开始反地理编码
            requestReverseGeocode();
        }
    }

    private void requestReverseGeocode() {
        // Search arguments: "bt" is always 2, "extf" is added as 1 only when the network monitor
        // reports a connection, and "l" carries the current zoom level truncated to an int.
        Bundle args = new Bundle();
        args.putInt("bt", 2);
        if (NetworkMonitor.getInstance().isEnabled()) {
            args.putInt("extf", 1);
        }
        String floorId = null;
        try {
            // 判断是否处于室内
            MapController controller = MapViewFactory.getInstance().getMapView().getController();

            // GeoPoint takes y before x, so the point is rebuilt from the stored geo with the
            // coordinates swapped into that order.
            Point pt = state.poiDetail.geo;
            args.putInt("l", (int) controller.getZoomLevel());
            // A floor id is sent only when the point lies inside the indoor building the map has
            // focused; otherwise floorId stays null.
            if (controller.isInFocusIndoorBuilding(new GeoPoint(pt.getDoubleY(), pt.getDoubleX()))) {
                floorId = controller.getFocusedBaseIndoorMapInfo().getFloorId();
            }

        } catch (Exception e) {
            // A failure while reading the map view is only logged; the request below still goes
            // out, just without the zoom level or the floor id that were not reached.
            LogUtil2.log(TAG, e.getMessage());
        }
        // The id is recorded as "regeo" so that update, on model notification 11, accepts only
        // reverse-geocode results this controller asked for.
        int reqId = SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(state.poiDetail.geo, floorId, args));
        requestTypes.put(reqId, "regeo");
    }

    public boolean isDetailHalf() {
        // An empty or null dmpStatus counts as the half-detail status too, so only a non-empty
        // value other than "detailhalf" yields false.
        if (TextUtils.isEmpty(state.dmpStatus) || "detailhalf".equals(state.dmpStatus)) {
            return true;
        } else {
            return false;
        }
    }

    // 显示地址的时候，需要匹配地址数据
    public void tryMatchAddr() {
        // Skipped once searchType is 44, the value written when an address result is applied, so
        // an address already taken over is not matched again.
        if (state.isMapPoint && state.searchType != 44) {
            matchAddrResult();
        }
    }

    // 地址结果与pin点位置一致时使用该结果，否则发起反地理编码
    private void matchAddrResult() {
        // Reads the last cached reverse-geocode result rather than sending a new request; a new
        // request is sent only when there is no cached result at all.
        AddrResult addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(ResultKey.ReGeocoding, SearchResolver.RESULT_TYPE_OBJ);
        if (addrResult != null) {
            // The cached result is used only when its integer coordinates equal the pin's exactly;
            // a result for any other point leaves the state unchanged and starts no request.
            if (addrResult.getPoint().getIntX() == state.poiDetail.geo.getIntX() && addrResult.getPoint().getIntY() == state.poiDetail.geo.getIntY()) {
                state.addrResult = addrResult;
                state.fromSearch = true;
                state.isAddrResult = true;
                state.searchType = 44;

                // Type 9 is also checked by shouldRequestPoi and hasSearchContext, so marking the
                // point this way stops a detail request and counts it as having search context.
                state.poiDetail.type = 9;
                state.poiDetail.name = "地图上的点";
                state.poiDetail.addr = state.addrResult.address;
                state.poiDetail.nearby = state.addrResult.nearby;
                state.pano = state.addrResult.pano;
                state.indoorPano = state.addrResult.indoorPano;
                // Code 2 tells the views that address data has been filled in; update sends the
                // same code after a fresh reverse geocode.
                notifyChange(2);
            }
        } else {
            requestReverseGeocode();
        }
    }

    /**
     * 详情页 显示
     *
     * @param querySearchResult
     */
    public void showDetailFragment(boolean querySearchResult, OnPoiDetailListener listener) {
        // The category and the detail log are recorded before any page is built, so they are
        // logged even when no fragment is produced.
        if (!TextUtils.isEmpty(getState().category)) {
            // 设置统计信息
            ActionLogger.getInstance().addArg("cat", getState().category);
        }
        ActionLogger.getInstance().addLog("dfloatr_detail");

        // Base arguments come from the current state; "from_map" marks that the page was opened
        // from the map.
        Bundle args = PoiBundleHelper.buildDetailBundle(state);
        args.putBoolean("from_map", true);// 从底图过来
        // With querySearchResult the detail page gets the serialized detail data kept in
        // state.detailPbData, which update stores after a matching detail result, along with
        // search type 6.
        if (querySearchResult) {
            // 需要传pb详情
            args.putBoolean("frompb", true);
            args.putInt("search_type", 6);
            args.putByteArray("pb_data", state.detailPbData);
        }

        // 打开详情页
        PoiDetailViewModel model = new PoiDetailViewModel();
        // The detail type derives from the POI detail and the source type; any value other than
        // the four handled cases yields no page and the listener is not called.
        int type = PoiBundleHelper.getDetailType(state.poiDetail, state.sourceType);
        switch (type) {
        case PoiBundleHelper.TYPE_BUS_STATION:
            // For search types 21 and 11 the whole result list travels with the bus station page
            // as bytes, so that page has the list at hand.
            if ((state.searchType == 21 || state.searchType == 11) && args != null && state.poiResult != null) {
                args.putByteArray("poiresult_pb_data", state.poiResult.toByteArray());
            }

            // The main station page is used unless the POI is a child, and only when the detail is
            // missing, has a station number, or came from search type 21 or 11; every other case
            // opens the child station page.
            if (!state.isChildPoi && (state.poiDetail == null || !TextUtils.isEmpty(state.poiDetail.stationNum) || state.searchType == 21 || state.searchType == 11)) {
                BusStationDetailFragment fragment = new BusStationDetailFragment();
                model.setBaseFragment(fragment);
                fragment.setArguments(args);
                listener.onPoiDetailReady(model);
            } else {
                BusStationChildDetailFragment fragment = new BusStationChildDetailFragment();
                model.setBaseFragment(fragment);
                fragment.setArguments(args);
                listener.onPoiDetailReady(model);
            }
            break;
        case PoiBundleHelper.TYPE_NORMAL:
            PoiNormalDetailFragment fragment = new PoiNormalDetailFragment();
            model.setBaseFragment(fragment);
            fragment.setArguments(args);
            listener.onPoiDetailReady(model);
            break;
        case PoiBundleHelper.TYPE_SUBWAY_STATION:
            SubwayStationDetailFragment fragment_subway = new SubwayStationDetailFragment();
            model.setBaseFragment(fragment_subway);
            fragment_subway.setArguments(args);
            listener.onPoiDetailReady(model);
            break;
        case PoiBundleHelper.TYPE_PLACE:
            // A place flag of exactly "1" always opens the generic place page and bypasses the
            // component router.
            if(!TextUtils.isEmpty(state.placeFlag) && "1".equals(state.placeFlag)){
                PoiPlaceDetailFragment placeFragment = new PoiPlaceDetailFragment();
                model.setBaseFragment(placeFragment);
                placeFragment.setArguments(args);
                listener.onPoiDetailReady(model);
                break;
            }
            // Otherwise the router is asked to open a page for the category; only when the
            // category is empty or the router returns false is the generic place page built here,
            // so a true return leaves calling the listener to the router.
            if (TextUtils.isEmpty(getState().category) || !ComponentRouter.getInstance().openPoiDetailFromMap(getState().category, getState(), listener, args)) {
                PoiPlaceDetailFragment placeFragment = new PoiPlaceDetailFragment();
                model.setBaseFragment(placeFragment);
                placeFragment.setArguments(args);
                listener.onPoiDetailReady(model);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification payload must be a non-null Integer code; anything else fails on the
        // cast or unboxing before any check.
        int type = (Integer) data;
        // Only SearchModel notifications are handled; for any other observable nothing happens,
        // including the progress dialog dismissal.
        if (observable instanceof SearchModel) {
            SearchResolver resolver = SearchResolver.getInstance();
            switch (type) {
            // 错误
            case 0:
                // Errors of requests recorded in requestTypes are consumed silently: the id is
                // removed and the method returns before any toast and before the dialog is
                // dismissed. This is the only place entries leave the map.
                int requestId = resolver.getSearchResultErrorRequestId();
                if (requestTypes != null && requestTypes.containsKey(requestId)) {
                    requestTypes.remove(requestId);
                    return;
                }
                // For the listed search types the error text is shown as a toast; a failure inside
                // the toast is swallowed so the state update below still runs.
                int searchType = resolver.getSearchResultTypeWhenError();
                int errorCode = resolver.getSearchResultError();
                if (searchType == 3 || searchType == 1 || searchType == 5 || searchType == 44
                        || searchType == 6 || searchType == -1) {
                    try {
                        MToast.show(activity, resolver.getSearchErrorInfo(errorCode));
                    } catch (Exception e) {

                    }

                    // A request state of 2 means a detail request is pending; it becomes 4 and
                    // views are told with code 1, the same code used when detail data arrives.
                    if (getState().requestState == 2) {
                        // pb请求失败
                        getState().requestState = 4;
                        notifyChange(1);
                    }

                }
                // After an error for search type 5 or 44 the page no longer counts as coming from
                // a search.
                if (searchType == 5 || searchType == 44) {
                    state.fromSearch = false;
                }
                break;
            // poi详情页搜索结果返回
            case 6:
                // A cached detail result whose request id is not in requestTypes belongs to
                // another page and is ignored; a missing cache item falls through to the checks
                // below.
                ResultCache.Item tmpResult = resolver.querySearchResultCache(ResultKey.PoiDetail);
                if (tmpResult != null && tmpResult.messageLite != null) {
                    if (!requestTypes.containsKey(tmpResult.requestId)) {
                        return;
                    }
                }
                // Only a pending request (state 2) accepts the result, and only when the returned
                // uid is non-empty and equals the shown POI's uid; otherwise the state stays as it
                // was.
                if (getState().requestState == 2) {
                    PoiDetailInfo info = (PoiDetailInfo) resolver.querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);
                    if (info == null) {
                        return;
                    }
                    // uid校验
                    if (!TextUtils.isEmpty(info.uid) && info.uid.equals(state.poiDetail.uid)) {
                        getState().requestState = 3;

                        // 赋值
                        PoiBundleHelper.fillDetailInfo(state, info);

                        // The JSON form of the result is used as a cache key to fetch the raw
                        // message, whose bytes are kept so showDetailFragment can forward them to
                        // the detail page.
                        String key = (String) resolver.querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_JSON);
                        ResultCache.Item item = ResultCache.getInstance().get(key);
                        if (item != null) {
                            Inf inf = (Inf) item.messageLite;
                            state.detailPbData = inf.toByteArray();
                        }

                        notifyChange(1);
                    }
                }

                break;
            // Model codes 9, 10, 18 and 25 are passed straight to the views as notifyChange codes
            // 8, 6, 7 and 9 without touching the state.
            case 9:
                notifyChange(8);
                break;
            case 10:
                notifyChange(6);
                break;
            case 11:
                // The reverse-geocode result is accepted only if this controller sent its request;
                // any other result returns early without dismissing the dialog.
                AddrResult addrResult = (AddrResult) resolver.querySearchResult(ResultKey.ReGeocoding, SearchResolver.RESULT_TYPE_OBJ);
                if (addrResult != null && requestTypes.containsKey(addrResult.getRequestId())) {
                    // Exact integer coordinates must match the pin, so a late result for a point
                    // the user has since moved away from is dropped. Unlike matchAddrResult, this
                    // path also copies floor, building, city and street ids.
                    if (addrResult != null && addrResult.getPoint().getIntX() == state.poiDetail.geo.getIntX() && addrResult.getPoint().getIntY() == state.poiDetail.geo.getIntY()) {
                        state.addrResult = addrResult;
                        state.fromSearch = true;
                        state.isAddrResult = true;
                        state.searchType = 44;

                        state.poiDetail.type = 9;
                        state.poiDetail.name = "地图上的点";
                        state.poiDetail.floorId = addrResult.floorId;
                        state.poiDetail.buildingId = addrResult.buildingId;
                        state.poiDetail.cityId = addrResult.addressDetail.cityCode;
                        state.poiDetail.addr = state.addrResult.address;
                        state.poiDetail.nearby = state.addrResult.nearby;
                        state.poiDetail.streetId = state.addrResult.streetId;
                        state.pano = state.addrResult.pano;
                        state.streetId = state.addrResult.streetId;
                        state.indoorPano = state.addrResult.indoorPano;
                        notifyChange(2);
                    }
                } else {
                    return;
                }
                break;
            case 15:
                // Model code 15 triggers showBkgOverlay, which reads the PoiBKG result that
                // searchPoiBkg asked for.
                showBkgOverlay();
                break;
            case 18:
                notifyChange(7);
                break;
            case 25:
                notifyChange(9);
                break;

            default:
                break;
            }
            // Reached for every handled SearchModel notification that did not return early, so the
            // progress dialog closes once a result or error is processed.
            MProgressDialog.dismiss();
        }

    }


    /**
     * 判断当前是否需要做poi检索
     */
    public boolean shouldRequestPoi() {
        // Returns false when the source type is 3. Otherwise it returns false only when the
        // category is not "needRequestPoi", the pb-list branch is not entered, and the exclusion
        // test in the last branch holds; every other path reaches the final true.
        if (state.sourceType != 3) {
            if (!TextUtils.isEmpty(state.category) && state.category.equals("needRequestPoi")) {
                return true;
            } else if (state.requestState == 3 && state.fromPb && state.poiResult != null && state.searchType == 11) {
                if (state.poiResult.getContentsCount() > state.poiIndex) {
                    PoiResult.Contents item = state.poiResult.getContents(state.poiIndex);
                    if (item != null && item.hasExt() && item.getExt().hasSrcName()) {
                        String srcName = item.getExt().getSrcName();
                        if (!TextUtils.isEmpty(srcName) && srcName.equals("needRequestPoi")) {
                            return true;
                        }
                    }
                }
            } else {
                // No request is needed for results that came from a search or pb (except search
                // type 510), for detail types 5, 10 or 9, for a POI without uid, or when
                // requestFlag is 1. poiDetail must be non-null here.
                if (((state.fromSearch || state.fromPb) && state.searchType != 510) || state.poiDetail.type == 5 || state.poiDetail.type == 10
                        || state.poiDetail.type == 9 || TextUtils.isEmpty(state.poiDetail.uid) || state.requestFlag == 1) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * 请求详情
     *
     * @param args
     */
    public void requestPoiDetail(Bundle args) {
        // The caller's bundle is modified in place: x and y are added as decimal strings of the
        // integer coordinates, e.g. 12958000 becomes "12958000".
        if (args == null) {
            args = new Bundle();
        }
        args.putString("x", Integer.toString(state.poiDetail.geo.getIntX()));
        args.putString("y", Integer.toString(state.poiDetail.geo.getIntY()));
        PoiDetailSearchWrapper wrapper = new PoiDetailSearchWrapper(state.poiDetail.uid, args);
        wrapper.setGeoname(state.poiDetail.name);
        // The id is recorded as "detail" so update accepts the matching detail result on model
        // code 6.
        int reqId = SearchManager.getInstance().poiDetailSearch(wrapper);
        requestTypes.put(reqId, "detail");
    }

    public void showCityChangeToast() {
        // The toast appears only for searches with type 11 or 21 whose result carries both cities
        // with different codes; equal codes or a missing city show nothing.
        if (state.fromSearch) {
            switch (state.searchType) {
            case 11:
            case 21:
                PoiResult result = getPoiResult();
                if (result != null && PoiCityHelper.getInstance().checkResult(result, PoiCityHelper.CHECK_HAS_CITY) && result.hasPreviousCity() && result.hasCurrentCity()) {
                    // 判断是否跨城市
                    if (result.getPreviousCity().getCode() != result.getCurrentCity().getCode()) {
                        MToast.show(activity, "切换到" + result.getCurrentCity().getName());
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 按楼层重新显示poi点
     */
    public void showFloorPoiOverlay(String floor) {
        // Both branches end up with state.poiResult, since getPoiResult returns that field; when
        // the page came from neither a search nor pb the result is null and no overlay is drawn.
        PoiResult poiResult = null;
        if (state.fromSearch) {
            poiResult = getPoiResult();
        } else if (state.fromPb) {
            poiResult = state.poiResult;
        }
        // Address results have no POI markers, so only their list notification below is sent.
        if (!state.isAddrResult) {
            showPoiOverlay(poiResult, floor);
        }
        // List pages are told to refresh with code 5, or code 3 for search types 11 and 21;
        // moveToPoiBounds uses the same rule.
        if (state.isPoiList) {
            if (state.searchType != 11 && state.searchType != 21) {
                notifyChange(5);
            } else {
                notifyChange(3);
            }
        }
    }

    /**
     * 按页面滚动状态显示poi结果并移动底图
     */
    public void updateMapForScroll(int width, int height, PageScrollStatus scrollStatus) {
        // Order matters: resolvePoiResult draws the overlays and returns the result,
        // computeScrollMapStatus then moves the map and returns its status, and that status
        // positions the dynamic layer. The floor event is posted only when indoor floors are
        // shown.
        PoiResult poiResult = resolvePoiResult();
        MapStatus mapStatus = computeScrollMapStatus(width, height, scrollStatus);
        showDynamicOverlay(poiResult, mapStatus);
        if (IndoorFloorUitls.hasFloor()) {
            EventBus.getDefault().post(new FloorPoiResultEvent(poiResult));
        }
    }

    /**
     * A null result draws nothing. Otherwise the result is drawn either on the itemized overlay,
     * when any filtered entry has a map tag, or on the plain PoiOverlay, and the icon overlay is
     * shown in both cases.
     */
    private void showPoiOverlay(PoiResult result, String showFloorId) {
        // 底图显示poi点
        if (result != null) {
            // 根据是否有角标判断
            if (hasMapTags()) {
                // item绘制逻辑
                buildContentsModel();

                // buildContentsModel has to run first because the overlay items are built from the
                // contentsModel it creates; the old items are removed so markers from an earlier
                // result do not stay.
                PoiItemizedOverlay itemOverlay = PoiItemizedOverlay.getInstance();
                itemOverlay.setOnTapListener(tapListener);
                List<OverlayItem> items = contentsModel.buildOverlayItems();

                if (itemOverlay != null) {
                    itemOverlay.removeAll();
                    itemOverlay.addItem(items);
                    itemOverlay.show();
                }
                usingItemOverlay = true;
            } else {
                // 绘制简单的圈
                showNormalPoiOverlay(result, showFloorId);
                usingItemOverlay = false;
            }

            // 显示发布者标志
            showIconOverlay();
        }
    }

    /**
     * 显示poi数据
     */
    private void showNormalPoiOverlay(PoiResult result, String showFloorId) {
        // 底图显示poi点
        PoiOverlay poiOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiOverlay.class);

        if (poiOverlay != null) {

            // The acc flag is 1 only when the state has accFlag set and neither hasAccFlag nor
            // accClickMoreShow is set; every other combination sends 0.
            if (state.accFlag) {
                if (!hasAccFlag && !state.accClickMoreShow) {
                    poiOverlay.setAccFlag(1);
                } else {
                    poiOverlay.setAccFlag(0);
                }
            } else {
                poiOverlay.setAccFlag(0);
            }

            // 是否显示中心点
            if (state.searchType == 11 || state.searchType == 21 || state.searchType == 510) {
                if (state.centerX != 0 && state.centerY != 0) {
                    poiOverlay.setCenterFlag(1);
                    Point center = new Point(state.centerX, state.centerY);
                    poiOverlay.setCenterPoint(center);
                } else {
                    poiOverlay.setCenterFlag(0);
                }
            } else {
                poiOverlay.setCenterFlag(0);
            }
            poiOverlay.setSingPoi(state.singleMode);
            poiOverlay.setSingPoiIndex(state.singlePoiIndex);
            // 设置无用数据
            poiOverlay.setUselessData(getSpecialContents());
            poiOverlay.setPbData(result.toByteArray());
            // The building and floor limit which markers are drawn; showFloorPoiOverlay passes a
            // floor id, and resolvePoiResult passes the current floor or an empty string when no
            // floors are shown.
            poiOverlay.setCurrentBuilding(FloorShowLayout.getCurrentBuildingId(), showFloorId);

            poiOverlay.SetOverlayShow(true);
            poiOverlay.UpdateOverlay();
        }

    }

    /**
     * 显示pb发布者相关信息
     */
    private void showIconOverlay() {
        // 底图显示发布者标志（文字图片）
        PoiIconOverlay iconOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiIconOverlay.class);

        if (iconOverlay != null) {
            // The overlay receives the canonical name of the PoiResult class rather than the
            // result object; the dynamic and child overlays get the same string.
            iconOverlay.setData(PoiResult.class.getCanonicalName());
            iconOverlay.setAccFlag(state.accFlag);
            iconOverlay.SetOverlayShow(true);
            iconOverlay.UpdateOverlay();
        }
    }

    /**
     * 显示动态图层、广告图层
     */
    public void showDynamicOverlay(PoiResult result, MapStatus mapStatus) {
        // A null result resets the recommendation layer; a result without image extension data
        // leaves the dynamic layer as it is.
        if (result == null) {
            // 没有poi时，清理动态层
            RecommandModel.getInstance().resetMapLayer();
        } else if (result.hasImgeExt()) {
            // 加载poi点的扩展信息
            byte[] buffer = result.getImgeExt().toByteArray();
            // The same extension bytes go to DynamicMapDataHelper and to the overlay, so both work
            // from one copy of the data.
            DynamicMapDataHelper.updateData(buffer);
            PoiDynamicMapOverlay dmp = MapViewFactory.getInstance().getMapView().getOverlay(PoiDynamicMapOverlay.class);
            if (dmp != null) {
                dmp.setExtData(buffer);
                dmp.setData(PoiResult.class.getCanonicalName());
                // The focused entry's uid is sent only when poiIndex is inside the result; an
                // index past the end leaves the uid unset instead of throwing.
                if (state.poiIndex < result.getContentsCount()) {
                    dmp.setPoiUid(result.getContents(state.poiIndex).getUid());
                }

                if (result.hasOption()) {
                    dmp.setQid(result.getOption().getQid());
                }
                dmp.setScene(2);
                // 根据全局开关，使能广告数据
                dmp.setShowAd(GlobalConfig.getInstance().isRecommandLayerOn());
                // Level and center come from the map status computed for this move; with a null
                // status the overlay keeps its previous position values.
                if (mapStatus != null) {
                    dmp.setLevel(mapStatus.level);
                    dmp.setX(mapStatus.centerPtX);
                    dmp.setY(mapStatus.centerPtY);
                }
                dmp.SetOverlayShow(true);
                dmp.UpdateOverlay();
            }
        }
    }

    /**
     * 显示子结果
     */
    private void showChildOverlays(int index) {
        // moreFocus is set before the overlays are touched and is cleared again only by
        // clearChildOverlays, so it reflects the last call of either.
        moreFocus = true;
        PoiChildItemOverlay cio = MapViewFactory.getInstance().getMapView().getOverlay(PoiChildItemOverlay.class);
        if (cio != null) {
            cio.setPoiIndex(index);
            cio.setData(PoiResult.class.getCanonicalName());
            cio.SetOverlayShow(true);
            cio.setShowSpecialChild(false);
            cio.UpdateOverlay();
        }

        PoiChildPointOverlay cpo = MapViewFactory.getInstance().getMapView().getOverlay(PoiChildPointOverlay.class);
        if (cpo != null) {
            cpo.setPoiIndex(index);
            cpo.setData(PoiResult.class.getCanonicalName());
            cpo.SetOverlayShow(true);
            cpo.UpdateOverlay();
        }
    }

    private void showBkgOverlay() {
        // Nothing is done unless the current or back search type allows the background layer and a
        // result exists.
        if (isPoiBkgEligible()) {
            PoiBkgOverlay bkgOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiBkgOverlay.class);
            if (bkgOverlay != null) {
                String strPoibkgRst = (String) SearchResolver.getInstance().querySearchResult(ResultKey.PoiBKG, SearchResolver.RESULT_TYPE_JSON);
                PoiBKGResult poibkgRet = (PoiBKGResult) SearchResolver.getInstance().querySearchResult(ResultKey.PoiBKG, SearchResolver.RESULT_TYPE_OBJ);
                if (strPoibkgRst != null && poibkgRet != null) {
                    // New data is loaded only when the result's keyword equals the current search
                    // key, so a result for an older keyword is not drawn; the overlay is still
                    // shown with whatever data it held.
                    if (poibkgRet.mKeyWord.equals(state.searchKey)) {
                        bkgOverlay.setData(strPoibkgRst);
                    }
                }

                bkgOverlay.SetOverlayShow(true);
                bkgOverlay.UpdateOverlay();
            }
        }
    }

    /**
     * 显示焦点标志
     */
    private void showFocusMarker() {
        // Needs a POI with coordinates; otherwise the focus overlay is left untouched.
        if (state.poiDetail != null && state.poiDetail.geo != null) {
            // 焦点marker
            GeoPoint ptFocus = new GeoPoint(state.poiDetail.geo.getIntY(), state.poiDetail.geo.getIntX());
            OverlayItem focusItem = new OverlayItem(ptFocus, "", "");
            // Only with useFocusMarker does the item get the focus drawable and the shared tap
            // listener; otherwise it keeps the overlay's default marker and taps are not reported.
            if (state.useFocusMarker) {
                focusItem.setMarker(activity.getResources().getDrawable(R.drawable.icon_focus_marka));
                BaiduMapItemizedOverlay.getInstance().setOnTapListener(tapListener);
            } else {
                BaiduMapItemizedOverlay.getInstance().setOnTapListener(null);
            }
            // Old items are removed first so exactly one focus item is shown.
            BaiduMapItemizedOverlay.getInstance().removeAll();
            BaiduMapItemizedOverlay.getInstance().addItem(focusItem);
            BaiduMapItemizedOverlay.getInstance().show();
        }
    }

    /**
     * Search types 11, 21 and 510 qualify whether they are the current or the back type, and then
     * only when a result exists and its option is absent or has opGel set.
     */
    private boolean isPoiBkgEligible() {
        // 符合poibkg的条件
        if (state.searchType == 11 || state.searchType == 21 || state.searchType == 510 ||
                state.backSearchType == 11 || state.backSearchType == 21 || state.backSearchType == 510) {
            PoiResult result = getPoiResult();
            if (result != null) {
                if (result.getOption() == null || result.getOption().getOpGel()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void searchPoiBkg() {
        PoiBkgOverlay bkgOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiBkgOverlay.class);
        // A request is sent only when the background overlay exists and is visible, the page
        // qualifies and a search key is present.
        if (bkgOverlay != null && bkgOverlay.IsOverlayShow() && isPoiBkgEligible() && !TextUtils.isEmpty(state.searchKey)) {
            // The trimmed key is written back into the state, so later comparisons in
            // showBkgOverlay use the trimmed form; after trimming the key must be 1 to 99
            // characters long.
            state.searchKey = state.searchKey.trim();
            if (state.searchKey.length() != 0 && state.searchKey.length() <= 99) {
                MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                // The map area for the request is derived from the current map status; a null or
                // empty array means no request is sent.
                String[] leftBottom = SearchUtil.getPoiBkgUrl(mapStatus);
                if (leftBottom != null && leftBottom.length > 0) {
                    bkgOverlay.UpdateOverlay();
                    // The id is kept both in poiBkgRequestId and in requestTypes as "poibkg", so
                    // an error for it is dropped silently by update.
                    poiBkgRequestId = SearchManager.getInstance().generalPOISearch(new GeneralPOISearchWrapper(state.searchKey, leftBottom, 5));
                    if (requestTypes != null) {
                        requestTypes.put(poiBkgRequestId, "poibkg");
                    }
                }
            }
        }
    }

    public PoiResult getPoiResult() {
        return state.poiResult;
    }

    /**
     * 解析content.inf
     *
     * @param tmpState
     * @return
     */
    public static Inf parseInfFromState(PoiPageState tmpState) {
        // Prefers the state's own pb bytes when the page came from pb; a parse failure is
        // swallowed and the cached detail result is used instead. The result is null when neither
        // source has data.
        Inf mInf = null;
        if (tmpState != null && tmpState.pbData != null && tmpState.fromPb) {
            try {
                mInf = Inf.parseFrom(tmpState.pbData);
            } catch (Exception e) {
            }
            if (mInf != null) {
                return mInf;
            }
        }
        ResultCache.Item result = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiDetail);
        if (result != null) {
            mInf = (Inf) result.messageLite;
        }

        return mInf;
    }

    /**
     * 获取过滤之后的检索结果
     */
    public List<PoiResult.Contents> getFilteredContents() {
        // A null result gives null and an empty list is returned as is; only a non-empty list is
        // replaced by a new filtered list.
        PoiResult result = getPoiResult();
        List<PoiResult.Contents> contents = result != null ? result.getContentsList() : null;
        List<PoiResult.Contents> filteredContents = new ArrayList<PoiResult.Contents>();
        if (contents != null && !contents.isEmpty()) {
            // With accFlag on and the more-results view not opened, only entries with a positive
            // acc flag are kept; in both branches entries of poi type 2 or 4 are dropped.
            if (getState().accFlag && !getState().accClickMoreShow) {
                for (int i = 0; i < contents.size(); i++) {
                    PoiResult.Contents item = contents.get(i);
                    if (item.getAccFlag() > 0) {
                        if (item.getPoiType() != 2 && item.getPoiType() != 4) {
                            filteredContents.add(item);
                        }
                    }
                }
            } else {
                for (int i = 0; i < contents.size(); i++) {
                    PoiResult.Contents item = contents.get(i);
                    if (item.getPoiType() != 2 && item.getPoiType() != 4) {
                        filteredContents.add(item);
                    }
                }
            }
            contents = filteredContents;
        }
        return contents;
    }

    public List<PoiResult.Contents> getSpecialContents() {
        // Collects exactly the entries getFilteredContents drops by poi type, ignoring the acc
        // filter, and never returns null; null entries are skipped.
        List<PoiResult.Contents> filteredContents = new ArrayList<PoiResult.Contents>();
        if (state != null){
            if (state.poiResult != null){
                List<PoiResult.Contents> contents = state.poiResult.getContentsList();
                if(contents != null && contents.size() > 0){
                    for(int i = 0;i<contents.size();i++){
                        PoiResult.Contents content = contents.get(i);
                        if(content != null){
                            if(content.getPoiType() == 2 || content.getPoiType() == 4) {
                                filteredContents.add(content);
                            }
                        }
                    }
                }
            }
        }

        return filteredContents;
    }

    /**
     * 获取子区域结果, 此处不进行过滤
     */
    public List<PoiResult.Contents> getChildrenContents() {
        // Returns null when there is no result, poiIndex is past the end, or no children group has
        // a father id equal to the focused entry's uid; the first matching group wins.
        List<PoiResult.Contents> contentList = null;
        if (getPoiResult() != null) {
            PoiResult poiResult = getPoiResult();

            if (poiResult != null && poiResult.getContentsCount() > getState().poiIndex) {
                String poiId = poiResult.getContents(getState().poiIndex).getUid();
                List<PoiResult.Children> childrenList = poiResult.getChildrenList();
                if (childrenList != null && !childrenList.isEmpty()) {
                    int length = childrenList.size();
                    for (int i = 0; i < length; i++) {
                        PoiResult.Children children = childrenList.get(i);
                        if (poiId != null && poiId.equals(children.getFaterId())) {
                            contentList = children.getChildrenContentList();
                            break;
                        }
                    }
                }
            }
        }
        return contentList;
    }

    public Bundle buildPlaceBundle() {
        Bundle args = new Bundle();
        // The back values from the state go under the main keys, so the bundle reopens the list
        // the user came from; putBackInfo then adds the return information for the page after
        // that.
        args.putInt("search_type", state.backSearchType);// 返回的展现方式（poi展现方式）
        args.putInt("poi_index", state.backPoiIndex);
        args.putString("uid", state.backPoiUid);
        args.putBoolean("is_poilist", true);
        args.putBoolean("search_box", state.backFromSearch);// 是否是新搜索过来
        args.putBoolean("frompb", state.backFromPb);// 回退请求标识
        args.putByteArray("pb_data", state.pbData);
        args.putBoolean("from_map", true);// 从底图过来
        args.putString("search_key", state.searchKey);
        args.putBoolean("fromtravel", state.fromTravel);// 是否是旅游的搜索结果
        args.putBoolean("is_nearby_search", state.isNearbySearch);// 是否是周边搜索的搜索结果
        args.putInt("center_pt_x", state.centerX);
        args.putInt("center_pt_y", state.centerY);
        putExtBundle(args);
        putBackInfo(args);

        return args;
    }

    public void putBackInfo(Bundle args) {
        // Without a back state the current page becomes the return target; with one, the existing
        // back values are passed on unchanged. The uid falls back to backPoiUid when there is no
        // detail.
        if (!state.useBackState) {
            args.putBoolean("BackFromPb", state.fromPb);
            args.putBoolean("BackFromSearch", state.fromSearch);
            args.putInt("BackSearchType", state.searchType);
            args.putInt("BackPoiIndex", state.poiIndex);
            if (state.poiDetail != null) {
                args.putString("BackPoiUid", state.poiDetail.uid);
            } else {
                args.putString("BackPoiUid", state.backPoiUid);
            }

        } else {
            // backstate
            // 保证pb可以回到pblist页面
            args.putBoolean("BackFromPb", state.backFromPb);
            args.putBoolean("BackFromSearch", state.backFromSearch);
            args.putInt("BackSearchType", state.backSearchType);// 返回的展现方式（poi展现方式）
            args.putInt("BackPoiIndex", state.backPoiIndex);
            args.putString("BackPoiUid", state.backPoiUid);

        }

    }

    public void putExtBundle(Bundle args) {
        args.putBundle("extBundle", state.extBundle);

    }

    /**
     * 组织pb列表args
     *
     * @param index
     * @param curPage
     * @return
     */
    public Bundle buildPoiListBundle(int index, int curPage) {
        // Nearby searches are reopened as search type 21 and all others as 11.
        Bundle args = new Bundle();
        if (state.isNearbySearch) {
            args.putInt("search_type", 21);
        } else {
            args.putInt("search_type", 11);
        }

        args.putInt("poi_index", index);
        // 返回poi列表是调用search请求的，其他情况都是pb请求
        if (!state.useBackState && state.searchType != 510) {
            args.putBoolean("search_box", state.fromSearch);
            args.putBoolean("frompb", state.fromPb);
        } else {
            // backstate 相关
            args.putBoolean("search_box", state.backFromSearch);// 是否是新搜索过来
            args.putBoolean("frompb", state.backFromPb);// 回退请求标识
        }

        args.putByteArray("pb_data", state.pbData);
        args.putBoolean("is_sdk", state.isSdk);
        args.putBoolean("from_map", true);// 从底图过来
        args.putBoolean("is_poilist", true);
        args.putBoolean("fromtravel", state.fromTravel);// 是否是旅游的搜索结果
        args.putBoolean("is_from_detailpage", state.fromDetailPage);
        args.putString("search_key", state.searchKey);
        args.putInt("page_index", curPage);
        args.putBoolean("is_nearby_search", state.isNearbySearch);// 是否是周边搜索的搜索结果
        args.putInt("center_pt_x", state.centerX);
        args.putInt("center_pt_y", state.centerY);
        if (state.accFlag) {
            args.putInt("acc_flag", 1);// 是否有acc点搜索状态
        } else {
            args.putInt("acc_flag", 0);// 是否有acc点搜索状态
        }

        // 动态层相关
        putExtBundle(args);
        args.putString("poidmpstatus", state.dmpStatus);// 回退状态
        args.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return args;
    }


    /**
     * Same arguments as buildPoiListBundle, but always search type 11 with child focus on:
     * poi_index is the parent entry and poichildindex the tapped child.
     */
    public Bundle buildPoiChildBundle(int index, int curPage, int poichildindex) {
        Bundle args = new Bundle();
        args.putInt("search_type", 11);
        args.putBoolean("ispoichildfocus", true);
        args.putInt("poichildindex", poichildindex);
        // poi label 添加参数poi index
        args.putInt("poi_index", index);
        // 返回poi列表是调用search请求的，其他情况都是pb请求
        if (!state.useBackState && state.searchType != 510) {
            args.putBoolean("search_box", state.fromSearch);
            args.putBoolean("frompb", state.fromPb);
        } else {
            // backstate 相关
            args.putBoolean("search_box", state.backFromSearch);// 是否是新搜索过来
            args.putBoolean("frompb", state.backFromPb);// 回退请求标识
        }

        args.putByteArray("pb_data", state.pbData);
        args.putBoolean("from_map", true);// 从底图过来
        args.putBoolean("is_sdk", state.isSdk);
        args.putBoolean("is_poilist", true);
        args.putBoolean("fromtravel", state.fromTravel);// 是否是旅游的搜索结果
        args.putBoolean("is_from_detailpage", state.fromDetailPage);
        args.putString("search_key", state.searchKey);
        args.putInt("page_index", curPage);
        args.putBoolean("is_nearby_search", state.isNearbySearch);// 是否是周边搜索的搜索结果
        args.putInt("center_pt_x", state.centerX);
        args.putInt("center_pt_y", state.centerY);

        if (state.accFlag) {
            args.putInt("acc_flag", 1);// 是否有acc点搜索状态
        } else {
            args.putInt("acc_flag", 0);// 是否有acc点搜索状态
        }

        putExtBundle(args);
        args.putString("poidmpstatus", state.dmpStatus);// 回退状态
        args.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return args;
    }

    /**
     * Opens the tapped POI as search type 510 by uid; putBackInfo adds the return values, which
     * buildBundleForClick then overrides with a back search type of 510.
     */
    public Bundle buildPoiDetailBundle(String puid) {
        Bundle args = new Bundle();
        args.putInt("search_type", 510);
        args.putString("uid", puid);
        // 返回poi列表是调用search请求的，其他情况都是pb请求
        if (state.useBackState) {
            // backstate 相关
            args.putBoolean("search_box", state.backFromSearch);// 是否是新搜索过来
            args.putBoolean("frompb", state.backFromPb);// 回退请求标识
        } else {
            args.putBoolean("search_box", state.fromSearch);
            args.putBoolean("frompb", state.fromPb);

        }
        putBackInfo(args);

        args.putByteArray("pb_data", state.pbData);
        args.putBoolean("from_map", true);// 从底图过来
        args.putBoolean("is_poilist", true);
        args.putBoolean("is_nearby_search", state.isNearbySearch);// 是否是周边搜索的搜索结果
        args.putBoolean("fromtravel", state.fromTravel);// 是否是旅游的搜索结果
        args.putString("search_key", state.searchKey);
        args.putInt("page_index", state.pageIndex);
        args.putInt("center_pt_x", state.centerX);
        args.putInt("center_pt_y", state.centerY);
        if (state.accFlag) {
            args.putInt("acc_flag", 1);// 是否有acc点搜索状态
        } else {
            args.putInt("acc_flag", 0);// 是否有acc点搜索状态
        }

        args.putBoolean("is_from_detailpage", state.fromDetailPage);
        // 动态层相关
        putExtBundle(args);
        return args;
    }

    /**
     * 构造动态层Bundle
     *
     * @return
     */
    public Bundle buildDynamicBundle(MapObj poiObj) {
        // 去除反斜杠
        String strRemoveChar = poiObj.strText.replaceAll("\\\\", "");
        // Writing back changes the caller's MapObj; the replaceAll pattern matches one backslash,
        // so a text A\"B becomes A"B.
        poiObj.strText = strRemoveChar;

        Bundle args = new Bundle();

        args.putString("poi_name", poiObj.strText);
        args.putString("uid", poiObj.strUid);
        args.putInt("poi_x", poiObj.geoPt.getIntX());
        args.putInt("poi_y", poiObj.geoPt.getIntY());
        args.putInt("node_type", poiObj.nType);
        args.putBoolean("from_map", true);// 从底图过来
        // List-related keys and the return information are added only when the page shows a result
        // list; otherwise the bundle holds just the tapped object and the common keys.
        if (state.isPoiList) {
            // poi列表

            args.putBoolean("is_poilist", true);
            args.putBoolean("is_nearby_search", state.isNearbySearch);// 是否是周边搜索的搜索结果
            args.putString("search_key", state.searchKey);
            args.putInt("page_index", state.pageIndex);
            args.putBoolean("fromtravel", state.fromTravel);// 是否是旅游的搜索结果
            args.putByteArray("pb_data", state.pbData);
            args.putString("qid", state.qid);
            args.putInt("center_pt_x", state.centerX);
            args.putInt("center_pt_y", state.centerY);
            if (state.accFlag) {
                args.putInt("acc_flag", 1);
            } else {
                args.putInt("acc_flag", 0);
            }

            args.putBoolean("IsBackEnable", true);

            putBackInfo(args);
        }
        args.putBoolean("is_from_detailpage", state.fromDetailPage);
        // 动态层相关
        putExtBundle(args);
        args.putBoolean("is_poi_dynamic", true);

        // Ad data from the tapped object is packed as JSON under "ldata", with both coordinates
        // passed as 0.0.
        String ldata = ComponentRouter.getInstance().buildAdJson("DynamicRec", poiObj.ad, poiObj.adstyle, poiObj.puid, 0.0, 0.0);
        args.putString("ldata", ldata);
        return args;
    }

    /**
     * 构造GEO类型的bundle
     *
     * @param pt
     * @return
     */
    public Bundle buildGeoBundle(GeoPoint pt) {
        // Resets the click state, as the other tap builders do, before the bundle is filled.
        state.clickState = 0;
        Bundle args = new Bundle();
        args.putBoolean("is_poilist", state.isPoiList);
        args.putBoolean("is_nearby_search", state.isNearbySearch);// 是否是周边搜索的搜索结果
        args.putString("search_key", state.searchKey);
        args.putInt("page_index", state.pageIndex);
        args.putByteArray("pb_data", state.pbData);
        args.putBoolean("search_box", state.fromSearch);
        args.putBoolean("fromtravel", state.fromTravel);// 是否是旅游的搜索结果
        args.putBoolean("from_map", true);
        args.putInt("center_pt_x", state.centerX);
        args.putInt("center_pt_y", state.centerY);
        if (state.accFlag) {
            args.putInt("acc_flag", 1);
        } else {
            args.putInt("acc_flag", 0);
        }

        if (state.isPoiList) {
            args.putBoolean("IsBackEnable", true);
            putBackInfo(args);
        }
        // Longitude and latitude are truncated to int for poi_x and poi_y, e.g. 12958160.7 becomes
        // 12958160.
        args.putInt("poi_x", (int) pt.getLongitude());
        args.putInt("poi_y", (int) pt.getLatitude());
        args.putBoolean("from_geo", true);

        args.putBoolean("is_from_detailpage", state.fromDetailPage);
        args.putString("poidmpstatus", "panel");
        args.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return args;
    }

    /**
     * 构造收藏点的bundle
     *
     * @param poiObj
     * @return
     */
    public Bundle buildFavBundle(MapObj poiObj) {
        state.clickState = 0;
        FavoritePois favoritePois = FavoritePois.getPoiInstance();
        // The tapped object's text is used as the favorite key and is stored again as "FavKey"; an
        // unknown key returns null and no page opens.
        FavSyncPoi info = favoritePois.getFavPoiInfo(poiObj.strText);
        if (info == null) {
            return null;
        }
        Bundle args = new Bundle();
        if (state.isPoiList) {
            args.putBoolean("is_poilist", true);
            args.putBoolean("is_nearby_search", state.isNearbySearch);// 是否是周边搜索的搜索结果
            args.putString("search_key", state.searchKey);
            args.putInt("page_index", state.pageIndex);
            args.putBoolean("fromtravel", state.fromTravel);// 是否是旅游的搜索结果
            args.putByteArray("pb_data", state.pbData);
            args.putInt("center_pt_x", state.centerX);
            args.putInt("center_pt_y", state.centerY);
            if (state.accFlag) {
                args.putInt("acc_flag", 1);
            } else {
                args.putInt("acc_flag", 0);
            }
            args.putBoolean("IsBackEnable", true);
            putBackInfo(args);
        }
        args.putString("poi_name", info.poiName);
        // poi uid
        args.putString("uid", info.poiId);
        // poi 楼层id
        args.putString("floor_id", info.floorId);
        args.putString("building_id", info.buildingId);
        args.putInt("poi_x", poiObj.geoPt.getIntX());
        args.putInt("poi_y", poiObj.geoPt.getIntY());
        // poi node 类型
        args.putInt("node_type", poiObj.nType);

        args.putBoolean("from_map", true);// 从底图过来
        args.putInt("havafav", 1);
        // poi 名称
        args.putString("fav_poi_name", info.poiName);
        args.putInt("city_id", info.cityid);
        // poi 地址
        args.putString("poi_addr", info.content);
        // poi 类型
        args.putInt("poi_type", info.poiType);
        args.putInt("fromfav", 1);
        args.putString("FavKey", poiObj.strText);
        // Extra fields from the favorite's own JSON are copied only when present: empty strings
        // and zero values leave their keys out.
        if (!TextUtils.isEmpty(info.poiJsonData)) {
            // 每个fav的点都有一份属于自己的的json数据
            FavPoiInfo favInfo = FavPoiInfoUtils.parseJsonToFavPoiInfo(info.poiJsonData);
            if (favInfo.resultType != 0) {
                args.putInt("search_type", favInfo.resultType);
            }
            if (!TextUtils.isEmpty(favInfo.placeName)) {
                args.putString("place_name", favInfo.placeName);
            }
            if (!TextUtils.isEmpty(favInfo.placeRate)) {
                args.putString("place_rate", favInfo.placeRate);
            }
            if (!TextUtils.isEmpty(favInfo.placePrice)) {
                args.putString("price", favInfo.placePrice);
            }
            if (!TextUtils.isEmpty(favInfo.tel)) {
                args.putString("tel", favInfo.tel);
            }
            if (favInfo.commentNum != 0) {
                args.putInt("CommentNum", favInfo.commentNum);
            }
            if (!TextUtils.isEmpty(favInfo.imageUrl)) {
                args.putString("ImageUrl", favInfo.imageUrl);
            }
            if (!TextUtils.isEmpty(favInfo.jsonResult)) {
                args.putString("JsonData", favInfo.jsonResult);
            }
        }

        args.putBoolean("is_from_detailpage", state.fromDetailPage);
        // 动态层相关
        putExtBundle(args);
        args.putString("poidmpstatus", "panel");
        args.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return args;
    }

    /**
     * 构造浏览poi的bundle
     *
     * @param poiObj
     * @return
     */
    public Bundle buildPoiBundle(MapObj poiObj) {
        // Same steps as buildDynamicBundle without ad data, plus the "panel" status and the
        // more-results flag.
        state.clickState = 0;
        // 去除反斜杠
        String strRemoveChar = poiObj.strText.replaceAll("\\\\", "");
        poiObj.strText = strRemoveChar;
        Bundle args = new Bundle();

        args.putString("poi_name", poiObj.strText);
        args.putString("uid", poiObj.strUid);
        args.putInt("poi_x", poiObj.geoPt.getIntX());
        args.putInt("poi_y", poiObj.geoPt.getIntY());
        args.putInt("node_type", poiObj.nType);
        args.putBoolean("from_map", true);// 从底图过来

        if (state.isPoiList) {
            // poi列表
            args.putBoolean("is_poilist", true);
            args.putBoolean("is_nearby_search", state.isNearbySearch);// 是否是周边搜索的搜索结果
            args.putString("search_key", state.searchKey);
            args.putInt("page_index", state.pageIndex);
            args.putBoolean("fromtravel", state.fromTravel);// 是否是旅游的搜索结果
            args.putByteArray("pb_data", state.pbData);
            args.putInt("center_pt_x", state.centerX);
            args.putInt("center_pt_y", state.centerY);
            if (state.accFlag) {
                args.putInt("acc_flag", 1);
            } else {
                args.putInt("acc_flag", 0);
            }

            args.putBoolean("IsBackEnable", true);
            putBackInfo(args);
        }

        args.putBoolean("is_from_detailpage", state.fromDetailPage);
        // 动态层相关
        putExtBundle(args);
        args.putString("poidmpstatus", "panel");
        args.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return args;
    }

    /**
     * 组织点击目标的args
     *
     * @param objlist
     * @return
     */
    public Bundle buildBundleForClick(List<MapObj> objlist) {
        Bundle args = null;
        // The list must hold at least one object; only the first is used. Types 3, 4, 31 and 5000
        // get a bundle, 104 and any other type yield null.
        MapObj poi = objlist.get(0);// 得到用户点中的类型
        state.clickState = 0;
        // The list index is offset by the number of type 2 or 4 entries, e.g. a tapped index 2
        // with 3 such entries gives poi_index 5.
        if (poi.nType == 3) {
            // poi列表
            args = buildPoiListBundle(poi.nIndex + getSpecialContents().size(), state.pageIndex);
        } else if (poi.nType == 4) {
            // 浏览poi
            args = buildPoiDetailBundle(poi.strUid);
            args.putInt("BackSearchType", 510);
        } else if (poi.nType == 31) {
            // 子区域点
            args = buildPoiChildBundle(state.poiIndex, state.pageIndex, poi.nIndex);
            ControlLogStatistics.getInstance().addArg("uid", poi.strUid);
            if (this != null) {
                List<PoiResult.Contents> contentList = getChildrenContents();
                // The child's poi type is logged only when the tapped index is inside the child
                // list from getChildrenContents.
                if (contentList != null && poi.nIndex >= 0 && poi.nIndex < contentList.size()) {
                    PoiResult.Contents item = contentList.get(poi.nIndex);
                    if (item != null) {
                        ControlLogStatistics.getInstance().addArg("poitype", item.getPoiType());
                    }
                }
            }

            if (getPoiResult() != null) {
                ControlLogStatistics.getInstance().addArg("puid", getPoiResult().getContents(state.poiIndex).getUid());
            }

            ControlLogStatistics.getInstance().addLog("chi_node_click");
        } else if (poi.nType == 104) {
            return null;
        } else if (poi.nType == 5000) {
            // 动态层
            args = buildDynamicBundle(poi);
            ControlLogStatistics.getInstance().addArg("data_type", poi.dynamicSrc);
            ControlLogStatistics.getInstance().addArg("uid", poi.strUid);
            if (getPoiResult() != null) {
                // With a back state the parent uid is taken at backPoiIndex, otherwise at
                // poiIndex.
                if (state.useBackState) {
                    ControlLogStatistics.getInstance().addArg("puid", getPoiResult().getContents(state.backPoiIndex).getUid());
                } else {
                    ControlLogStatistics.getInstance().addArg("puid", getPoiResult().getContents(state.poiIndex).getUid());
                }
            }
            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            if (mapInfo != null) {
                ControlLogStatistics.getInstance().addArg("level", (int) mapInfo.getMapLevel());
                ControlLogStatistics.getInstance().addArg("bound", mapInfo.getMapBound().toQuery());
            }

            ControlLogStatistics.getInstance().addArg("ad", poi.ad);
            ControlLogStatistics.getInstance().addArg("ad_style", poi.adstyle);
            if (!TextUtils.isEmpty(state.qid)) {
                ControlLogStatistics.getInstance().addArg("qid", state.qid);
            }
            // 统计
            ControlLogStatistics.getInstance().addLog("PoiDMPG.dynamicMap");

        }

        // Every non-null bundle from this method ends with status "panel", overwriting what the
        // builders set, and carries the current more-results flag.
        if (args != null) {
            args.putString("poidmpstatus", "panel");
            args.putBoolean("accClickMoreShow", state.accClickMoreShow);
        }

        return args;
    }

    // *********************底图操作接口**************************

    /**
     * 底图设置模式
     *
     * @param styleId 样式模式
     */
    public void setMapStyle(int styleId) {
        // Style 1 is the value clearPoiOverlays restores when leaving the page.
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        mapView.getController().SetStyleMode(styleId);
    }

    /**
     * 判断结果中是否含有mapbar tag
     *
     * @return <code>true</code>含有, <code>false</code>不含有
     */
    public boolean hasMapTags() {
        // Only filtered entries are checked, and the first non-empty tag returns true; a null list
        // or no tag gives false, which selects the plain PoiOverlay in showPoiOverlay.
        List<PoiResult.Contents> contentList = getFilteredContents();
        if (contentList != null) {
            // 主结果检查mapbar tag
            for (int i = 0; i < contentList.size(); i++) {
                PoiResult.Contents item = contentList.get(i);
                PoiResult.Contents.MapPoitag poitag = item.getMapPoitag();
                if (poitag != null && poitag.hasTag() && !TextUtils.isEmpty(poitag.getTag())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 设置点击回调
     *
     * @param listener
     */
    public void setTapListener(PoiItemizedOverlay.OnTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * 构建每个点对应的泡泡对象，用于item级别taplistener数据获取
     */
    public void buildContentsModel() {
        // A new helper replaces the old one on every call; with no filtered entries it keeps no
        // contents and no center mode.
        this.contentsModel = new PoiOverlayHelper();

        List<PoiResult.Contents> contentList = getFilteredContents();

        if (contentList != null && contentList.size() > 0) {
            // In single mode only the entry at poiIndex of the filtered list is kept, and an index
            // past its end leaves the list empty.
            if (state.singleMode) {
                List<PoiResult.Contents> arrayList = new ArrayList<PoiResult.Contents>();
                if (contentList.size() > state.poiIndex) {
                    arrayList.add(contentList.get(state.poiIndex));
                }

                this.contentsModel.setContents(arrayList);
            } else {
                this.contentsModel.setContents(contentList);
            }
            // 是否显示中心点
            if (state.searchType == 11 || state.searchType == 21 || state.searchType == 510) {
                // Center mode follows the same rule as the plain overlay: search types 11, 21 or
                // 510 with both center coordinates non-zero.
                if (state.centerX != 0 && state.centerY != 0) {
                    contentsModel.setCenterMode(1);
                    Point center = new Point(state.centerX, state.centerY);
                    contentsModel.setCenterPoint(center);
                } else {
                    contentsModel.setCenterMode(0);
                }
            } else {
                contentsModel.setCenterMode(0);
            }

        }
    }

    /**
     * 隐藏地图上的Poi 气泡
     */
    public void clearPoiOverlays() {

        PoiOverlay poiOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiOverlay.class);
        PoiBkgOverlay bkgOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiBkgOverlay.class);
        PoiIconOverlay iconOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiIconOverlay.class);

        if (poiOverlay != null) {
            poiOverlay.clear();
            poiOverlay.SetOverlayShow(false);
            poiOverlay.UpdateOverlay();
        }

        if (bkgOverlay != null) {
            bkgOverlay.clear();
            bkgOverlay.SetOverlayShow(false);
            bkgOverlay.UpdateOverlay();
        }

        if (iconOverlay != null) {
            iconOverlay.clear();
            iconOverlay.SetOverlayShow(false);
            iconOverlay.UpdateOverlay();
        }

        // The dynamic layer is cleared only while the dynamic layer is enabled, so a page that
        // turned it off leaves that layer as it is.
        if (dynamicLayerEnabled) {
            PoiDynamicMapOverlay dmp = MapViewFactory.getInstance().getMapView().getOverlay(PoiDynamicMapOverlay.class);
            if (dmp != null) {
                dmp.clear();
                dmp.SetOverlayShow(false);
                dmp.UpdateOverlay();
            }
        }

        // The map style is reset to 1 unless the page is in change mode and did not come from a
        // search.
        if (!changeMode || state.fromSearch) {
            setMapStyle(1);
        }

        // Clearing the child overlays also resets moreFocus; then the focus marker and the
        // itemized overlay are hidden.
        clearChildOverlays();

        hideFocusOverlay();

        // 隐藏PoiItemizedOverlay，对应有mapbar标签的情况
        PoiItemizedOverlay pio = PoiItemizedOverlay.getInstance();
        if (pio != null) {
            pio.hide();
        }

    }

    /**
     * The focus style of the result markers: 1 a single place, 2 a place of a result list, 3 a
     * place with its child places.
     */
    public void setFocusType(int type) {
        // The overlay is updated right away so the new focus style shows; nothing happens when the
        // map has no PoiOverlay.
        PoiOverlay poiOverlay = MapViewFactory.getInstance().getMapView().getOverlay(PoiOverlay.class);
        if (poiOverlay != null) {
            poiOverlay.setFocusType(type);
            poiOverlay.UpdateOverlay();
        }
    }

    /**
     * 隐藏焦点标志
     */
    public void hideFocusOverlay() {
        // Only hides the focus overlay; its items stay until showFocusMarker replaces them.
        BaiduMapItemizedOverlay.getInstance().hide();
    }

    /**
     * 隐藏地图上的子区域数据
     */
    public void clearChildOverlays() {
        // Reset here and set only by showChildOverlays, so it stays false after any clear.
        moreFocus = false;

        PoiChildItemOverlay childitemo = MapViewFactory.getInstance().getMapView().getOverlay(PoiChildItemOverlay.class);
        if (childitemo != null) {
            childitemo.clear();
            childitemo.SetOverlayShow(false);
            childitemo.UpdateOverlay();
        }

        PoiChildPointOverlay childpointo = MapViewFactory.getInstance().getMapView().getOverlay(PoiChildPointOverlay.class);
        if (childpointo != null) {
            childpointo.clear();
            childpointo.SetOverlayShow(false);
            childpointo.UpdateOverlay();
        }

    }

    /**
     * 计算底图显示状态
     */
    public MapStatus computeMapStatus() {
        MapStatus mapStatus = null;
        // Returns null when the POI has no coordinates; otherwise it takes the current map status
        // and changes its level and center.
        if (state.poiDetail != null && state.poiDetail.geo != null) {

            // Resets the map's position status to normal as a side effect of computing a status.
            MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);

            GeoPoint geoPtCenter = new GeoPoint(state.poiDetail.geo.getIntY(), state.poiDetail.geo.getIntX());
            mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
            float zoom = mapStatus.level;
            // When the result does not allow zooming the current level is kept; note that the
            // center is still moved to the POI below.
            if (!PoiCityHelper.getInstance().checkResult(getPoiResult(), PoiCityHelper.CHECK_CAN_ZOOM)) {
                zoom = mapStatus.level;
            } else if (!state.fromSearch && !state.fromPb || !state.isPoiList || state.isAddrResult || getPoiResult() == null
                    || state.isChildPoi || state.fromDetailPage) {
                // A single POI, an address, a child POI or a page from the detail page uses the
                // stored zoom level if set, else 17 when zooming to the POI or using the focus
                // marker, else keeps the current level.
                if (state.zoomLevel > 0) {
                    zoom = (float) state.zoomLevel;
                } else if (state != null && state.zoomToPoi || state.useFocusMarker) {
                    zoom = 17.0f;
                }
            } else {
                // The list branch fits the results into the screen minus fixed margins: in
                // portrait 1080x1920 at density 3 gives 1080-63=1017 by 1920-501=1419; in
                // landscape the screen height feeds the width and the width feeds the height.
                int screenWidth = SysOSAPIv2.getInstance().getScreenWidth();
                int screenHeight = SysOSAPIv2.getInstance().getScreenHeight();
                int tempWidth = screenWidth;
                int tempHeight = screenHeight;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tempWidth = screenHeight - (int) (21 * SysOSAPIv2.getInstance().getDensity());
                    tempHeight = screenWidth - (int) (167 * SysOSAPIv2.getInstance().getDensity());
                } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tempWidth = (int) (screenWidth - 21 * SysOSAPIv2.getInstance().getDensity());
                    tempHeight = (int) (screenHeight - 167 * SysOSAPIv2.getInstance().getDensity());
                }

                // get server bound first.
                SearchUtil.BoundResult boundGot = SearchUtil.getServerBoundLevel(getPoiResult(), state.accFlag, tempWidth, tempHeight);
                // A server bound is used only with a positive level and positive center
                // coordinates; its level is capped at 17.
                if (boundGot.level > 0 && boundGot.centerX > 0 && boundGot.centerY > 0) {
                    zoom = boundGot.level;
                    getPoiResult();
                    if (zoom > 17.0) {
                        zoom = 17.0f;
                    }

                    mapStatus.centerPtX = boundGot.centerX;
                    mapStatus.centerPtY = boundGot.centerY;
                } else {
                    MapBound bound = SearchUtil.getPoiResultBound(getPoiResult(), state.accFlag);
                    if (bound != null) {
                        // When the bound's corners coincide the result has one point and level 15
                        // is used; otherwise the level fitting the bound is taken, capped at 17.
                        if (bound.leftBottomPt.getIntX() == bound.rightTopPt.getIntX() && bound.leftBottomPt.getIntY() == bound.rightTopPt.getIntY()) {
                            zoom = 15.0f;// 如果地理框的左下角点和右上角点相同，说明poi点只有一个就使用默认级别zoom=15
                        } else {
                            zoom = MapInfoProvider.getMapInfo().getZoomToBound(bound);
                        }

                        if (zoom > 17.0) {
                            zoom = 17.0f;
                        }

                    }
                }
                // 所有poi都在同一室内建筑时直接定位在19级，方便切换楼层
                if (isAllIndoorSameBuilding()) {
                    // A list wholly inside one indoor building overrides the cap with level 19.
                    zoom = 19.0f;
                }
            }

            // From the detail page the level never drops below 16, so a computed 14 becomes 16.
            mapStatus.level = zoom;
            if (state.fromDetailPage) {
                // 来自详情页时级别不低于16
                if (mapStatus.level < 16) {
                    mapStatus.level = 16f;
                }
            }

            // The center always ends on the POI itself, replacing any center taken from the server
            // bound above.
            mapStatus.centerPtX = geoPtCenter.getLongitude();
            mapStatus.centerPtY = geoPtCenter.getLatitude();
        }
        return mapStatus;
    }


    /**
     * Works like computeMapStatus but fits the bound into the given width and height for the
     * scroll status, keeps the server bound's center, and posts the resulting status itself.
     */
    public MapStatus computeScrollMapStatus(int width, int height, PageScrollStatus scrollStatus) {
        MapStatus mapStatus = null;
        if (state.poiDetail != null && state.poiDetail.geo != null) {

            MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);

            GeoPoint geoPtCenter = new GeoPoint(state.poiDetail.geo.getIntY(), state.poiDetail.geo.getIntX());
            mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
            float zoom = mapStatus.level;

            // For the same single-POI cases as computeMapStatus the map centers on the POI with
            // the stored level, 17, or the current level.
            if (!state.fromSearch && !state.fromPb || !state.isPoiList || state.isAddrResult || getPoiResult() == null
                    || state.isChildPoi || state.fromDetailPage) {
                if (state.zoomLevel > 0) {
                    zoom = (float) state.zoomLevel;
                    mapStatus.centerPtX = geoPtCenter.getLongitude();
                    mapStatus.centerPtY = geoPtCenter.getLatitude();
                } else {
                    if (state != null && state.zoomToPoi || state.useFocusMarker) {
                        zoom = 17.0f;
                    }
                    mapStatus.centerPtX = geoPtCenter.getLongitude();
                    mapStatus.centerPtY = geoPtCenter.getLatitude();
                }
            } else {

                // get server bound first.
                SearchUtil.BoundResult boundGot = SearchUtil.getServerBoundLevel(getPoiResult(), state.accFlag, width, height, scrollStatus);
                // A server bound with positive level and center sets both the level, capped at 17,
                // and the center.
                if (boundGot.level > 0 && boundGot.centerX > 0 && boundGot.centerY > 0) {
                    zoom = boundGot.level;
                    getPoiResult();
                    if (zoom > 17.0) {
                        zoom = 17.0f;
                    }

                    mapStatus.centerPtX = boundGot.centerX;
                    mapStatus.centerPtY = boundGot.centerY;
                } else {
                    MapBound bound = SearchUtil.getPoiResultBound(getPoiResult(), state.accFlag, scrollStatus);
                    if (bound != null) {
                        if (bound.leftBottomPt.getIntX() == bound.rightTopPt.getIntX() && bound.leftBottomPt.getIntY() == bound.rightTopPt.getIntY()) {
                            zoom = 15.0f;// 如果地理框的左下角点和右上角点相同，说明poi点只有一个就使用默认级别zoom=15
                        } else {
                            zoom = MapInfoProvider.getMapInfo().getZoomToBound(bound, width, height);
                        }

                        if (zoom > 17.0) {
                            zoom = 17.0f;
                        }

                    }

                    // Without a server bound the center falls back to the POI itself.
                    mapStatus.centerPtX = geoPtCenter.getLongitude();
                    mapStatus.centerPtY = geoPtCenter.getLatitude();
                }
                // 所有poi都在同一室内建筑时直接定位在19级，方便切换楼层
                if (isAllIndoorSameBuilding()) {
                    // Level 19 for one indoor building overrides the cap of 17, as in
                    // computeMapStatus.
                    zoom = 19.0f;
                }

            }

            mapStatus.level = zoom;
            if (state.fromDetailPage) {
                // 来自详情页时级别不低于16
                if (mapStatus.level < 16) {
                    mapStatus.level = 16f;
                }
            }

            // In the middle scroll position the map is shifted so the POI sits above the panel:
            // content height 1800, height 600 and 65dp at density 3 give 900-(300+195)=405; other
            // positions use no offset.
            if (scrollStatus == PageScrollStatus.MID) {
                int yOffet = ScreenUtil2.getContentHeight(activity) / 2
                        - (height / 2 + ScreenUtil2.dipToPx(65, activity));
                mapStatus.yOffset = yOffet;
            } else {
                mapStatus.yOffset = 0;
            }

            // The move is posted here, so callers need not post it again.
            MapStatusEvent mapStatusEvent = new MapStatusEvent(mapStatus, 300L);
            EventBus.getDefault().post(mapStatusEvent);
        }
        return mapStatus;
    }

    /**
     * 处理poi搜索结果数据
     */
    public PoiResult resolvePoiResult() {
        PoiResult result = null;

        // Only a result list that came from a search or pb, current or back, yields a result; any
        // other page returns null after drawing only the focus marker.
        if ((state.fromSearch || state.fromPb || state.backFromSearch || state.backFromPb) && state.isPoiList) {
            // 结果相关参数
            if (state.fromSearch || state.backFromSearch) {
                // 从搜索结果过来
                result = getPoiResult();
            } else if (state.fromPb || state.backFromPb) {
                // 从pb结果过来
                result = getPoiResult();
            }

            // The background layer is skipped for pages opened from the detail page.
            if (!state.fromDetailPage) {
                showBkgOverlay();
            }
            // 显示子检索标识
            if (state.searchType == 11 || state.searchType == 21) {
                // For search types 11 and 21 the child overlays of the focused entry replace the
                // focus marker; other types show the marker and clear the children.
                hideFocusOverlay();
                showChildOverlays(state.poiIndex);
            } else {
                showFocusMarker();
                clearChildOverlays();
            }
        } else {

            showFocusMarker();
            clearChildOverlays();
        }

        // Overlays are drawn for the current floor when indoor floors are shown, otherwise with an
        // empty floor id.
        if (IndoorFloorUitls.hasFloor()) {
            showPoiOverlay(result, FloorShowLayout.getCurrentFloor());
        } else {
            showPoiOverlay(result, "");
        }

        return result;
    }

    /**
     * 移动到Poi点的区域中心
     *
     * @return 设置的底图状态
     */
    public MapStatus moveToPoiBounds(boolean isAnimation) {
        // Order matters: resolvePoiResult draws the overlays, the list views are told to refresh,
        // the status is computed, and only then is the map moved and the dynamic layer placed with
        // that status.
        MapStatus mapStatus = null;
        PoiResult poiResult = resolvePoiResult();

        if (state.isPoiList) {
            if (state.searchType != 11 && state.searchType != 21) {
                notifyChange(5);
            } else {
                notifyChange(3);
            }
        }

        mapStatus = computeMapStatus();

        // 设置定位
        if (isAnimation) {
            // Without animation the status is only computed and returned, not posted; with a null
            // status the event carries null.
            MapStatusEvent mapStatusEvent = new MapStatusEvent(mapStatus, 300L);
            EventBus.getDefault().post(mapStatusEvent);
        }

        showDynamicOverlay(poiResult, mapStatus);

        if (IndoorFloorUitls.hasFloor()) {
            EventBus.getDefault().post(new FloorPoiResultEvent(poiResult));
        }

        return mapStatus;
    }

    private boolean isAllIndoorSameBuilding() {
        // True only when the first entry has a non-empty indoor parent uid and every entry has a
        // non-empty floor and that same parent uid; a null entry or an empty list gives false.
        boolean isAllInParent = false;
        PoiResult poiResult = state.poiResult;
        if (poiResult != null) {
            if (poiResult.getContentsList() != null && !poiResult.getContentsList().isEmpty()) {

                PoiResult.Contents fistPoiContent = poiResult.getContents(0);
                if (fistPoiContent != null) {
                    String uid = fistPoiContent.getIndoorParentUid();
                    if (!TextUtils.isEmpty(uid)) {
                        isAllInParent = true;
                        for (PoiResult.Contents c : poiResult.getContentsList()) {
                            if (c != null) {
                                String floor = c.getIndoorFloor();
                                String parentId = c.getIndoorParentUid();
                                // Matching entries continue the loop; the first entry that fails
                                // ends it with false.
                                if (!TextUtils.isEmpty(floor) && uid.equals(parentId)) {
                                    continue;
                                }
                            }

                            isAllInParent = false;
                            break;
                        }
                    }

                }
            }
        }

        return isAllInParent;
    }

    /**
     * Created on first use by handleShareResult and kept for later calls.
     */
    private ShareTools shareTools = null;

    public void handleShareResult(Context context, int requestCode, int resultCode, Intent data) {
        // The passed context is not used; the tools are built with the task manager's context.
        if (shareTools == null) {
            shareTools = new ShareTools(TaskManagerFactory.getTaskManager().getContext(), 2);
        }
        shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
    }

    public boolean hasSearchContext() {
        // Counts as having search context for a result list, a pb page, or a detail of type 9 or
        // 5; a null detail only prevents the type checks.
        return getState() != null && (getState().isPoiList || getState().poiDetail != null && getState().poiDetail.type == 9 || getState().poiDetail != null && getState().poiDetail.type == 5
                || getState().fromPb);
    }

    public int getLocationRelation() {
        if (LocationManager.getInstance().isLocationValid()) {
            // The current location is truncated to int before comparing, e.g. 12958160.9 becomes
            // 12958160.
            int centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            double pointX = state.poiDetail.geo.getDoubleX();
            double pointY = state.poiDetail.geo.getDoubleY();
            // Squared distance, so the limit of 250000 is a radius of 500 coordinate units:
            // offsets of 300 and 400 give 90000+160000=250000 and still return 2.
            double distance = (pointX - centerX) * (pointX - centerX) + (pointY - centerY) * (pointY - centerY);
            // 是否在当前位置的附近
            if (distance <= 250000) {
                return 2;
            }
            // A POI outside the last located city gives -1, as does a route city state of 2;
            // otherwise that city state is returned.
            if (GlobalConfig.getInstance().getLastLocationCityCode() != state.poiDetail.cityId) {
                return -1;
            }

            int cityType = RouteConfig.getInstance().getCityState();
            if (cityType == 2) {
                return -1;
            }

            return cityType;
        }
        return -1;
    }
}
