/*
 * Keeps one RouteSearchParam for a route page, sends searches through RouteDataManager, and turns
 * arriving results into RouteEventMessage posts on the default EventBus. Many methods write the
 * shared searchParam back with RouteDataManager.setRouteSearchParam, so the data manager keeps
 * seeing the same start, via and through nodes edited here. handleSearchResult is the entry point
 * when a result arrives: it sorts plan, POI detail and route results by search type, and
 * postRouteEvent maps each route type to an event code and a RouteConfig route type. The
 * resultType field, 9 or 25 in the branches here, picks between WalkPlanHelper with Walk_Search
 * and BikePlanHelper with BIKE_Search. Overlays, popups and map style go through
 * RouteOverlayManager and the map view.
 */
package com.baidu.baidumaps.route.footbike.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.RoutePoiNode;
import com.baidu.baidumaps.route.input.RouteBaseController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.CrossCityRouteUtil;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteNaviHelper;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteThroughPointUtil;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.baidumaps.route.widget.RouteNearbySearchPopup;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

/**
 * Extends RouteBaseController, from which it uses addObserver, getFrom and setFrom.
 */
public class FootBikeRouteController2 extends RouteBaseController {
    /**
     * Set to true by addViaPoint when, for result type 9, adding a via point wiped existing
     * through nodes; nothing in this class resets it.
     */
    public boolean hadThroughNodes;
    /**
     * Set by the walking page before it adds a via point from the map.
     */
    public boolean addingThroughPoint;
    /**
     * Picks the data source in most branches: 9 reads WalkPlanHelper and Walk_Search, 25 reads
     * BikePlanHelper and BIKE_Search. It is set by the constructor, setResultType or
     * restoreFromBundle, and postRouteEvent compares it with the search type.
     */
    private int resultType;
    public boolean isOverviewVisible;
    /**
     * The search parameters that every search below sends; many methods also pass it to
     * RouteDataManager.setRouteSearchParam so the data manager keeps up with edits made here.
     */
    private RouteSearchParam searchParam = null;
    /**
     * One message object reused for every EventBus post; each post overwrites eventType, while
     * data and the bundle keep the previous post's values unless that path sets them again.
     */
    private RouteEventMessage routeEvent = null;
    /**
     * Raised by startRouteSearch and cleared only when a type-18 result is posted, which then
     * disables navigation once.
     */
    private boolean isSearchPending = false;
    private boolean firstShown = false;
    private boolean fromFavorite = false;
    private boolean fromBaidu = false;
    /**
     * applyMapStyle sets this to false on every branch.
     */
    public boolean isStyleChanged;
    private RoutePoiNode poiNode;

    public FootBikeRouteController2(int resultType) {
        super();
        this.resultType = resultType;
        // Must run before any search or event method, since they use searchParam and routeEvent
        // without null checks.
        initSearchParam();
        poiNode = new RoutePoiNode();
    }

    public void setFromBaidu(boolean isFromBaidu) {
        this.fromBaidu = isFromBaidu;
    }

    public boolean isFirstShown() {
        return firstShown;
    }

    public void setFirstShown(boolean firstShow) {
        this.firstShown = firstShow;
    }

    public void setFromFavorite(boolean isFromFavorite) {
        this.fromFavorite = isFromFavorite;
    }

    public boolean isFromBaidu() {
        return this.fromBaidu;
    }

    public RoutePoiNode getPoiNode() {
        return this.poiNode;
    }

    /**
     * 注册观察者
     *
     * @param observer
     */
    public void registerRouteObserver(Observer observer) {
        this.addObserver(observer);
    }

    /**
     * 初始化搜索参数
     */
    private void initSearchParam() {
        // An existing searchParam is kept, but routeEvent is always replaced with a fresh message.
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
        routeEvent = new RouteEventMessage();
    }

    /**
     * @return the searchParam
     */
    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * 开始线路搜索
     *
     * @return
     */
    public boolean startRouteSearch(HashMap<String, Object> sugLog,
            int searchChannel) {
        // The suggestion log is stored inside searchParam, so it stays attached to later searches
        // until overwritten.
        searchParam.sugLog = sugLog;
        // Read back in postRouteEvent case 18; the return value is whatever
        // RouteDataManager.searchCar reports.
        isSearchPending = true;
        return RouteDataManager.getInstance().searchCar(searchParam, searchChannel);
    }

    /**
     * 通过nodes请求搜索线路
     *
     * @return
     */
    public boolean searchWithNodes() {
        // 同时存在沿途点和途经点时，清空途经点
        if (searchParam.mThroughNodes != null
                && searchParam.mThroughNodes.size() > 0
                && searchParam.mViaNodes != null
                && searchParam.mViaNodes.size() > 0) {
            // The list is cleared and then dropped, so addViaPoint later builds a new one and
            // clearViaNodes becomes a no-op. Example: one through node plus one via node sends a
            // search carrying only the through node.
            searchParam.mViaNodes.clear();
            searchParam.mViaNodes = null;
        }

        // Returns whatever RouteDataManager.searchWalk reports for the request.
        return RouteDataManager.getInstance().searchWalk(searchParam);
    }

    /**
     * 请求搜索攻略
     *
     * @return
     */
    public boolean startSearchPlan() {
        return RouteDataManager.getInstance().searchBike(searchParam);
    }

    /**
     * 通过参数搜索路线
     *
     * @return
     */
    public boolean startRouteByParam() {
        return RouteDataManager.getInstance().searchBus(searchParam);
    }

    /**
     * 根据关键字搜索
     *
     * @param keyword
     * @return
     */
    public boolean searchByKeyword(String keyword) {
        return RouteDataManager.getInstance().searchNearbyKeyword(searchParam,
                keyword);
    }

    // 搜索附近
    public boolean searchNearbyKeyword(String keyword) {
        // Same delegation as searchByKeyword, both using the current searchParam as the search
        // context.
        return RouteDataManager.getInstance().searchNearbyKeyword(searchParam,
                keyword);
    }

    /**
     * 根据uid搜索poi
     *
     * @param uid  百度地图数据库poi唯一标识
     * @param inst poi点信息
     */
    public void showPoiDetail(String uid, Bundle inst) {
        // Only wraps the uid and bundle and hands the request to RouteRequestManager; the caller
        // gets nothing back.
        PoiDetailSearchWrapper wrapper = new PoiDetailSearchWrapper(uid, inst);
        RouteRequestManager.getInstance().poiDetailSearch(wrapper);
    }

    /**
     * 恢复bundle中的数据
     *
     * @param bundle
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle != null) {
            // Refresh is turned off before the parameters are rebuilt, and this method never turns
            // it back on.
            RouteDataManager.getInstance().setRefreshEnabled(false);

            if (searchParam == null) {
                searchParam = new RouteSearchParam();
            }
            // The parameters come from RouteDataManager, not from the bundle; the bundle only
            // supplies the result type and source flags.
            searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());

            if (bundle.containsKey("routeType")) {
                resultType = bundle.getInt("routeType");
            }
            // Read after routeType, so when both keys exist result_type wins: routeType 9 with
            // result_type 25 leaves resultType at 25. With neither key the old resultType stays.
            if (bundle.containsKey("result_type")) {
                resultType = bundle.getInt("result_type");
            }

            // Runs after the copy so the check sees the restored nodes.
            CrossCityRouteUtil.checkSearchParam(searchParam);

            if (bundle.containsKey("from")) {
                setFrom(bundle.getString("from"));
            } else {
                // A missing "from" key resets the source to null instead of keeping an earlier
                // value.
                setFrom(null);
            }

            if (bundle.containsKey("is_from_favorite_page")) {
                // Can only set the flag to true; a false value or a missing key leaves
                // fromFavorite as it was.
                if (bundle.getBoolean("is_from_favorite_page")) {
                    fromFavorite = true;
                }

            }

            if (bundle.containsKey("is_from_baidu")) {
                // Unlike fromFavorite, the bundle value is taken as is, so false clears the flag.
                fromBaidu = bundle.getBoolean("is_from_baidu");
            }

        }
    }

    /**
     * 线路搜索结果类型
     *
     * @return
     */
    public int getResultType() {
        return resultType;
    }


    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public Intent buildBikeRouteIntent(Context context) {
        Intent intent = null;
        // Returns null when BikePlanHelper has no plan, so callers must check before starting an
        // activity.
        WalkPlan walkPlan = BikePlanHelper.getPlan();
        if (walkPlan != null) {
            intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRouteResultDetailMap", true);
            // Both result_type and routeType carry 25, the same two keys restoreFromBundle reads.
            bundle.putInt("result_type", 25);
            // The parameters go into RouteDataManager before the intent is returned, because the
            // bundle carries only type flags, not the route.
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("routeType", 25);
            intent.putExtra("com.baidu.BaiduMap.MAP_BUNDLE", bundle);
            intent.setAction("com.baidu.BaiduMap.map_act_view_route");
        }
        return intent;
    }

    public Intent buildWalkRouteIntent() {
        Intent intent = null;
        WalkPlan walkPlan = WalkPlanHelper.getPlan();
        if (walkPlan != null) {
            intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRouteResultDetailMap", true);
            // Same layout as buildBikeRouteIntent with type 9 and WalkPlanHelper's plan; null when
            // there is no walk plan.
            bundle.putInt("result_type", 9);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("routeType", 9);
            intent.putExtra("com.baidu.BaiduMap.MAP_BUNDLE", bundle);
            intent.setAction("com.baidu.BaiduMap.map_act_view_route");
        }
        return intent;
    }

    public void addPlanObserver(Observer observer) {
        // 线路攻略的监听
        RouteResultDispatcher.getInstance().addListener(observer);

    }

    public void removePlanObserver(Observer observer) {
        // 线路攻略的移除
        RouteResultDispatcher.getInstance().removeListener(observer);

        // Besides removing the observer, both RouteDataManager listener fields are nulled,
        // dropping whatever listener any other code set there.
        RouteDataManager.getInstance().resultListener = null;
        RouteDataManager.getInstance().planListener = null;
    }

    /**
     * 处理搜索返回的结果
     *
     * @param searchType
     */
    public void handleSearchResult(Integer searchType) {
        /**
         * 攻略搜索结果处理
         */
        if (1 == searchType.intValue()) {
            // searchType is unboxed on every branch, so it must not be null. Type 1 carries plan
            // results: the progress dialog closes first, then resultType picks the source.
            MProgressDialog.dismiss();
            // Stays null for any resultType other than 9 or 25, which leads straight to the
            // no-results toast.
            PoiResult planResult = null;

            /**
             * 根据不同地图区分数据源
             */
            if (getResultType() == 9) {
                // 获取步行攻略数据
                planResult = (PoiResult) SearchResolver.getInstance()
                        .queryMessageLiteResult(ResultKey.Walk_Search);
                // 缓存步行攻略数据
                RouteDataManager.getInstance().setPoiResult(planResult);
            } else if (getResultType() == 25) {
                // 获取骑车攻略数据
                planResult = (PoiResult) SearchResolver.getInstance()
                        .queryMessageLiteResult(ResultKey.BIKE_Search);
                // 缓存骑车攻略数据
                RouteDataManager.getInstance().setPoiResult(planResult);
            }

            // Zero contents counts the same as no result; in the 9 and 25 branches setPoiResult
            // has already stored it either way.
            if (planResult == null || planResult.getContentsCount() == 0) {
                MToast.show(MapSdk.getAppContext(), "未搜索到结果");
            } else {
                // Event 1034 is posted only for a non-empty plan result, after it has been cached
                // in RouteDataManager.
                routeEvent.eventType = 1034;
                EventBus.getDefault().post(routeEvent);

            }

        } else if (6 == searchType.intValue()) {
            MProgressDialog.dismiss();
            // For type 6 the JSON string serves as the key into ResultCache; a miss ends the
            // branch with no event.
            String data = (String) SearchResolver.getInstance()
                    .querySearchResult(searchType.intValue(), SearchResolver.RESULT_TYPE_JSON);
            ResultCache.Item item = ResultCache.getInstance().get(data);
            if (item != null) {
                Inf inf = (Inf) item.messageLite;
                showPoiFromInf(inf);
            }

        } else if (19 == searchType.intValue()) {
            // Type 19 reads its result inside searchRoute; every other type is read here and
            // passed in.
            searchRoute(searchType.intValue());
        } else {
            // Any type other than 1, 6 or 19, such as 7, 9, 10, 18, 22 or 25, is parsed through
            // searchRouteByJson.
            String searchResult = (String) SearchResolver.getInstance()
                    .querySearchResult(searchType.intValue(), SearchResolver.RESULT_TYPE_JSON);
            searchRouteByJson(searchResult, searchType.intValue());
        }
    }

    /**
     * 进入Poi详情
     *
     * @param inf
     */
    public void showPoiFromInf(Inf inf) {
        // srcName不为空时尝试使用cs打开poi详情
        boolean useCs = false;
        if (inf != null && inf.getContent() != null
                && inf.getContent().hasExt()) {
            String ugc = inf.getContent().getExt().getSrcName();
            if (!TextUtils.isEmpty(ugc)) {
                // The customData map tags the request with from=fromRoute for the component that
                // opens the detail.
                HashMap<String, Object> customData = new HashMap<>();
                customData.put("from", "fromRoute");
                // 使用cs进行poi详情的返回
                useCs = ComponentRouter.getInstance().openInfWithParams(ugc, inf, customData);
            }
        }
        // When the component router reports success the route overlays are cleared; otherwise,
        // including when inf has no ext or an empty srcName, the detail opens through an event.
        if (useCs) {
            clearOverlays();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_map", true);
            bundle.putBoolean("frompb", true);
            bundle.putInt("search_type", 6);
            // This path serialises inf, so inf must not be null here.
            bundle.putByteArray("pb_data", inf.toByteArray());
            if (inf.getContent() != null && inf.getContent().hasExt()) {
                Inf.Content.Ext ext = inf.getContent().getExt();
                if (ext != null) {
                    // Name, uid and address are added only when ext exists; the full pb_data bytes
                    // go in either way.
                    bundle.putString("poi_name", ext.getDetailInfo().getName());
                    bundle.putString("uid", inf.getContent().getUid());
                    bundle.putString("poi_addr", ext.getDetailInfo().getPoiAddress());
                }
            }

            // Event 1033 carries the bundle; setBundle leaves it on the shared routeEvent for
            // later posts as well.
            routeEvent.eventType = 1033;
            routeEvent.setBundle(bundle);
            EventBus.getDefault().post(routeEvent);
        }

    }

    /**
     * 处理线路搜索结果
     *
     * @param searchType
     */
    private void searchRoute(int searchType) {
        String data = (String) SearchResolver.getInstance().querySearchResult(
                searchType, SearchResolver.RESULT_TYPE_JSON);

        // parseResult decides whether anything is shown; a false return still closes the dialog
        // but posts no event.
        boolean showRouteResult = RouteDataManager.getInstance().parseResult(
                data, searchType, true, searchParam);

        if (searchType != 13) {
            MProgressDialog.dismiss();
        }

        if (showRouteResult) {
            postRouteEvent(searchType);
        }

    }

    private void searchRouteByJson(String jsonData, int searchType) {
        // Type 7 keeps the progress dialog open; every other type closes it before parsing.
        if (searchType != 7) {
            MProgressDialog.dismiss();
        }

        // Same parse call as searchRoute, using this controller's searchParam.
        boolean showRouteResult = RouteDataManager.getInstance()
                .parseResult(jsonData, searchType, true, searchParam);
        if (showRouteResult) {
            postRouteEvent(searchType);
        }
    }

    private void postRouteEvent(int searchType) {
        // Maps a route search type to an event code and, for most types, a RouteConfig route type:
        // 9 to 2, 10 to 1, 18 to 0, 19 to 1, 25 to 3. Types 7 and 22 leave the route type alone;
        // any other type posts nothing.
        switch (searchType) {
            case 7:
                routeEvent.eventType = 1006;
                routeEvent.data = 7;
                EventBus.getDefault().post(routeEvent);
                break;

            case 9:
                // The route type is set only when RouteConfig.getInstance() returns an instance.
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(2);
                }
                // 1013 means the result matches this controller's own type; a type-9 result
                // reaching a controller with resultType 25 posts 1044 instead.
                if (resultType == searchType) {
                    routeEvent.eventType = 1013;
                } else {
                    routeEvent.eventType = 1044;
                }
                routeEvent.data = 9;
                EventBus.getDefault().post(routeEvent);
                break;

            case 10:
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(1);
                }
                // Cases 10, 18 and 19 do not set data, so subscribers see the data value left by
                // the previous post.
                routeEvent.eventType = 1024;
                EventBus.getDefault().post(routeEvent);
                break;

            case 18:
                // A type-18 result always clears the favourite source flag.
                setFromFavorite(false);
                // Only a search started through startRouteSearch disables navigation here, and
                // only once per such search.
                if (isSearchPending) {
                    RouteNaviHelper.getInstance().setNaviEnabled(false);
                    isSearchPending = false;
                }
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(0);
                }
                routeEvent.eventType = 1027;
                EventBus.getDefault().post(routeEvent);
                break;

            case 19:
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(1);
                }
                routeEvent.eventType = 1025;
                EventBus.getDefault().post(routeEvent);
                break;

            case 22:
                routeEvent.eventType = 1030;
                routeEvent.data = 22;
                EventBus.getDefault().post(routeEvent);
                break;

            case 25:
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(3);
                }
                // Mirrors case 9: 1013 when resultType is 25, else 1045.
                if (resultType == searchType) {
                    routeEvent.eventType = 1013;
                } else {
                    routeEvent.eventType = 1045;
                }
                routeEvent.data = 25;
                EventBus.getDefault().post(routeEvent);
                break;

            default:
                break;
        }
    }

    /**
     * 构造路线攻略跳回路线结果Bundle
     *
     * @return Bundle 设置好数据的bundle
     */
    public Bundle buildRouteBundle() {
        Bundle bundle = new Bundle();
        // 将参数存入数据中心
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);

        // "from" is copied only when set, so a null source leaves the key absent.
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }

        return bundle;
    }

    public void applyMapStyle(int pos, int vehicleType, boolean needOverview) {
        final MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // Every branch sets style mode 1 and clears isStyleChanged; vehicleType 2 or 3 also passes
        // needOverview to the foot or bike overview flag, and any other value only resets the
        // style.
        if (vehicleType == 2) {
            RouteOverlayManager.getInstance().setFootOverview(needOverview);
            mapView.getController().SetStyleMode(1);
            isStyleChanged = false;
        } else if (vehicleType == 3) {
            RouteOverlayManager.getInstance().setBikeOverview(needOverview);
            mapView.getController().SetStyleMode(1);
            isStyleChanged = false;
        } else {
            mapView.getController().SetStyleMode(1);
            isStyleChanged = false;
        }
    }

    /**
     * 显示完整路线时去除顶部和底部的高度
     *
     * @param topAndBottomHight 顶部和底部高度
     */
    public void setTopBottomHeight(final int topAndBottomHight) {
        RouteOverlayManager.getInstance().setTopHeight(topAndBottomHight);
    }

    /**
     * 显示完整路线将显示区域去除底部的高度
     *
     * @param bottomHight 底部高度
     */
    public void setBottomHeight(final int bottomHight) {
        RouteOverlayManager.getInstance().setBottomHeight(bottomHight);
    }

    /**
     * 刷新地图Overlays
     *
     * @param onTapListener
     */
    public void refreshOverlays(final BaiduMapItemizedOverlay.OnTapListener onTapListener) {
        // Overlays are cleared first, then the tap listener is installed, then the cached POI
        // result is re-added, so stale items are gone before new ones are set.
        clearOverlays();
        setTapListener(onTapListener);
        refreshPoiOverlay();
    }

    /**
     * 刷新poi
     */
    public void refreshPoiOverlay() {
        PoiResult result = RouteDataManager.getInstance().getPoiResult();
        // A null or empty cached result adds nothing, leaving the overlays as cleared.
        if (result != null && result.getContentsCount() != 0) {
            RouteOverlayManager.getInstance().setPoiResult(result);
        }
    }

    /**
     * 清除所有Overlays
     */
    public void clearOverlays() {
        RouteOverlayManager.getInstance().clearOverlays();
    }

    /**
     * 显示所有Overlays
     */
    public void showOverlays() {
        RouteOverlayManager.getInstance().showOverlays();
    }

    /**
     * 隐藏所有Overlays
     */
    public void hideOverlays() {
        RouteOverlayManager.getInstance().hideOverlays();
    }

    /**
     * 清除途经点信息
     */
    public void clearViaNodes() {
        // With a null searchParam or list this is a no-op, and RouteDataManager is not updated
        // either.
        if (searchParam != null && searchParam.mViaNodes != null) {
            searchParam.mViaNodes.clear();
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        }
    }

    /**
     * 清除沿途点信息
     */
    public void clearThroughNodes() {
        if (searchParam != null && searchParam.mThroughNodes != null) {
            // Same pattern as clearViaNodes, applied to the through list.
            searchParam.mThroughNodes.clear();
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        }
    }

    /**
     * 骑车   步行页添加途经点
     *
     * @param pt
     * @param keyword
     * @param uid
     */
    public void addViaPoint(Point pt, String keyword, String uid) {
        // The new node is type 1 with the given point, keyword and uid, tagged
        // through_type_viapoint.
        RouteSearchNode node = new RouteSearchNode();
        node.type = 1;
        node.pt = pt;
        node.keyword = keyword;
        node.uid = uid;
        node.throughType = "through_type_viapoint";

        // Holds at most one via node: a missing list is created and an existing one is emptied
        // before the add. Example: a via list [A] plus addViaPoint(B) gives [B].
        if (searchParam.mViaNodes == null) {
            searchParam.mViaNodes = new ArrayList<>();
        } else if (searchParam.mViaNodes.size() >= 1) {
            searchParam.mViaNodes.clear();
        }

        // 步行时添加途经点会清空沿途点
        if (getResultType() == 9) {
            if (searchParam.mThroughNodes != null) {
                if (searchParam.mThroughNodes.size() >= 1) {
                    // The walking page clears the flag once it has told the user.
                    hadThroughNodes = true;
                }
                // The through list is emptied even when already empty; only the non-empty case
                // raises hadThroughNodes. Other result types keep their through nodes.
                searchParam.mThroughNodes.clear();
            }
        }

        searchParam.mViaNodes.add(node);
        // Stored in RouteDataManager so later reads of the data manager's parameters see the
        // single via node.
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
    }


    public void clearAllNodes() {
        // Unlike clearViaNodes, setRouteSearchParam runs even when searchParam is null.
        if (searchParam != null) {
            if (searchParam.mThroughNodes != null) {
                searchParam.mThroughNodes.clear();
            }
            if (searchParam.mViaNodes != null) {
                searchParam.mViaNodes.clear();
            }
        }
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
    }

    /**
     * 置起点为我的位置
     *
     * @param context
     */
    public void fillStartNode(Context context) {
        // Assumes searchParam.mStartNode already exists; it is not created here.
        searchParam.mStartNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()) {
            // Longitude and latitude are cast to int, dropping any fraction: 12958160.7 becomes
            // 12958160. getCurLocation is called once per coordinate.
            searchParam.mStartNode.pt = new Point(
                    (int) LocationManager.getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
        } else {
            // Without a valid location the start point falls back to (0.0, 0.0) while still being
            // labelled as my location.
            searchParam.mStartNode.pt = new Point(0.0, 0.0);
        }
        searchParam.mStartNode.keyword = context
                .getString(R.string.nav_text_mylocation);
        // The start city comes from the map centre, not from the location fix.
        searchParam.mStartCityId = RouteUtils2.getMapCenterCityId();
    }

    /**
     * @param startName 起点或终点的文案
     * @return 起点或终点的状态
     */
    public int getStartLocationStatus(String startName) {
        // Returns 0 only when startName equals the start or end name of the current plan for
        // resultType 9 or 25; no plan, no match or another type gives 8. TextUtils.equals treats
        // two nulls as equal, so a null name matches a null plan name.
        int status = 8;
        switch (getResultType()) {
            case 9:
                WalkPlan walkPlan = WalkPlanHelper.getPlan();
                if (walkPlan != null) {
                    if (TextUtils.equals(WalkPlanHelper.getStartName(walkPlan), startName) ||
                            TextUtils.equals(WalkPlanHelper.getEndName(walkPlan), startName)) {
                        status = 0;
                    } else {
                        status = 8;
                    }
                }
                break;
            case 25:
                WalkPlan bikePlan = BikePlanHelper.getPlan();
                if (bikePlan != null) {
                    if (TextUtils.equals(BikePlanHelper.getStartName(bikePlan), startName) ||
                            TextUtils.equals(BikePlanHelper.getEndName(bikePlan), startName)) {
                        status = 0;
                    } else {
                        status = 8;
                    }
                }
                break;
            default:
                status = 8;
                break;
        }
        return status;
    }

    /**
     * @param startName 起点或终点的文案
     * @return 距离我当前位置是否不小于10米
     */
    public boolean isFarFromStart(String startName) {
        boolean isFar = false;
        // An invalid location gives false without looking at the plan.
        if (!LocationManager.getInstance().isLocationValid()) {
            isFar = false;
        } else {
            if (getResultType() == 9) {
                WalkPlan walkPlan = WalkPlanHelper.getPlan();
                Point pt = null;
                if (walkPlan != null) {
                    // The start name is checked before the end name, so if both match, the
                    // distance is measured to the start point.
                    if (TextUtils.equals(WalkPlanHelper.getStartName(walkPlan), startName)) {
                        pt = WalkPlanHelper.getStartPoint(walkPlan);
                    } else if (TextUtils.equals(WalkPlanHelper.getEndName(walkPlan), startName)) {
                        pt = WalkPlanHelper.getEndPoint(walkPlan);
                    }

                    // If startName matches neither endpoint, pt stays null, distance stays 0 and
                    // the result is false.
                    double distance = 0;
                    if (pt != null) {
                        distance = AppTools.getDistanceByMc(pt,
                                new Point(
                                        (int) LocationManager.getInstance().getCurLocation(null).longitude,
                                        (int) LocationManager.getInstance().getCurLocation(null).latitude));
                    }
                    // The boundary is inclusive: a distance of 10 gives true, 9.9 gives false.
                    isFar = distance >= 10;
                }
            } else if (getResultType() == 25) {
                // Same as the type-9 branch but reading BikePlanHelper; any other result type
                // returns false.
                WalkPlan walkPlan = BikePlanHelper.getPlan();
                Point pt = null;
                if (walkPlan != null) {
                    if (TextUtils.equals(BikePlanHelper.getStartName(walkPlan), startName)) {
                        pt = BikePlanHelper.getStartPoint(walkPlan);
                    } else if (TextUtils.equals(BikePlanHelper.getEndName(walkPlan), startName)) {
                        pt = BikePlanHelper.getEndPoint(walkPlan);
                    }

                    double distance = 0;
                    if (pt != null) {
                        distance = AppTools.getDistanceByMc(pt,
                                new Point(
                                        (int) LocationManager.getInstance().getCurLocation(null).longitude,
                                        (int) LocationManager.getInstance().getCurLocation(null).latitude));
                    }
                    isFar = distance >= 10;
                }
            }
        }
        return isFar;
    }

    /**
     * 构建公交详情Bundle
     *
     * @param context 上下文
     * @return 构建好的Bundle
     */
    public Bundle buildBusBundle(Context context) {
        // Returns null when RouteDataManager holds no bus result; otherwise a bundle with
        // result_type 10 and, if set, the source.
        Bundle bundle = null;
        Bus busPlan = RouteDataManager.getInstance().busResult;
        if (busPlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 10);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        }
        return bundle;
    }

    /**
     * 构造搜索攻略列表Bundle
     *
     * @param context 上下文
     * @return Bundle 设置好数据的bundle
     */
    public Bundle buildTransferBundle(Context context) {
        Bundle bundle = null;
        Bus busPlan = RouteDataManager.getInstance().busResult;
        if (busPlan != null) {
            bundle = new Bundle();
            // result_type 19 here against 10 in buildBusBundle; both still require a bus result.
            bundle.putInt("result_type", 19);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        }

        return bundle;

    }

    public Bundle buildWalkingBundle() {
        // Always returns a bundle, with result_type and routeType both 18, whether or not any
        // walking result exists.
        Bundle bundle = new Bundle();

        bundle.putInt("result_type", 18);

        // 将参数存入数据中心
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        // 包参数
        bundle.putInt("routeType", 18);

        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }

        return bundle;

    }

    /**
     * 根据MarkerPOI构建气泡并添加到地图
     *
     * @param node 兴趣点
     */
    public void showNearbyPopup(Context context, final RoutePoiNode node, boolean isAdd, final BaiduMapItemizedOverlay.OnTapListener onTapListener) {
        RouteNearbySearchPopup routeNearbySearchPopup = new RouteNearbySearchPopup(context);
        routeNearbySearchPopup.setPoiName(node.name);
        // isAdd picks the add-destination text, icon and left background; false picks the delete
        // set.
        if (isAdd) {
            routeNearbySearchPopup.setLeftBtnText(context.getResources().getString(R.string.route_nearby_search_add_dest));
            routeNearbySearchPopup.setLeftBtnDrawable(R.drawable.icon_route_nearby_search_set_waypoints);
            routeNearbySearchPopup.setLeftContentBg(R.drawable.route_nearby_search_popup_add_left);
        } else {
            routeNearbySearchPopup.setLeftBtnText(context.getResources().getString(R.string.route_nearby_search_del_dest));
            routeNearbySearchPopup.setLeftBtnDrawable(R.drawable.icon_route_nearby_search_del_waypoints);
            routeNearbySearchPopup.setLeftContentBg(R.drawable.route_nearby_search_popup_del_left);
        }
        // The popup view is only configured here; addPopupOverlay turns it into a bitmap item and
        // adds it to the map.
        addPopupOverlay(routeNearbySearchPopup, node, onTapListener);
    }

    public void setTapListener(final BaiduMapItemizedOverlay.OnTapListener onTapListener) {

        // Only result types 9 and 25 install a listener, both through RouteThroughPointUtil; other
        // types leave it untouched.
        if (getResultType() == 9) {
            RouteThroughPointUtil.setOnTapListener(onTapListener);
        } else if (getResultType() == 25) {
            RouteThroughPointUtil.setOnTapListener(onTapListener);
        }
    }

    /**
     * 添加气泡
     *
     * @param node
     * @param onTapListener
     */
    public void addPopupOverlay(RouteNearbySearchPopup routeNearbySearchPopup, final RoutePoiNode node,
                                final BaiduMapItemizedOverlay.OnTapListener onTapListener) {
        ArrayList<OverlayItem> overlayItems = null;
        // For types 9 and 25 the popup joins the existing through-point overlay items; other types
        // start from a new empty list.
        if (getResultType() == 9) {
            overlayItems = RouteThroughPointUtil
                    .getOverlayItems();
        } else if (getResultType() == 25) {
            overlayItems = RouteThroughPointUtil.getOverlayItems();
        }


        OverlayItem overlayItem = buildPopupOverlayItem(routeNearbySearchPopup, node);
        if (overlayItems == null) {
            overlayItems = new ArrayList<>();
        }

        // When the popup cannot be drawn, buildPopupOverlayItem returns null and nothing is added,
        // not even the existing items.
        if (overlayItem != null) {
            overlayItems.add(overlayItem);
            RouteOverlayManager.getInstance().addOverlayItems(overlayItems,
                    onTapListener);
        }

    }

    /**
     * 构建气泡浮层
     *
     * @param node 兴趣点
     * @return 气泡浮层
     */
    private OverlayItem buildPopupOverlayItem(RouteNearbySearchPopup routeNearbySearchPopup, final RoutePoiNode node) {

        // The GeoPoint is built with node.point's y first and x second, projected to pixels, then
        // turned back with fromPixels, so the item uses the position the current map projection
        // resolves.
        Point mcPoint = new Point();
        MapViewFactory
                .getInstance()
                .getMapView()
                .getProjection()
                .toPixels(
                        new GeoPoint(node.point.getDoubleY(), node.point.getDoubleX()),
                        mcPoint);

        GeoPoint geoPoint = MapViewFactory
                .getInstance()
                .getMapView()
                .getProjection()
                .fromPixels(mcPoint.getIntX(), mcPoint.getIntY());

        final OverlayItem overlayItem = new OverlayItem(geoPoint, node.name, "");
        // Anchor (0.5, 1.0) puts the bottom centre of the bubble on the point, so the bubble draws
        // above it.
        overlayItem.setAnchor(0.5f, 1.0f);

        // UNSPECIFIED specs let the popup take its natural size; it is measured and laid out
        // before buildDrawingCache because the cache needs a sized view.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        routeNearbySearchPopup.measure(widthMeasureSpec, heightMeasureSpec);
        routeNearbySearchPopup.layout(0, 0, routeNearbySearchPopup.getMeasuredWidth(), routeNearbySearchPopup.getMeasuredHeight());
        routeNearbySearchPopup.buildDrawingCache();
        Bitmap bitmap = routeNearbySearchPopup.getDrawingCache();

        // The left and right content areas become separate click rectangles so taps on either side
        // can be told apart.
        overlayItem.addClickRect(routeNearbySearchPopup.getLeftContentSizeBundle());
        overlayItem.addClickRect(routeNearbySearchPopup.getRightContentSizeBundle());

        if (bitmap != null) {
            Drawable marker = new BitmapDrawable(bitmap);
            routeNearbySearchPopup.setDrawingCacheEnabled(false);
            overlayItem.setMarker(marker);
        } else {
            // A null drawing cache yields null, which addPopupOverlay treats as nothing to add.
            return null;
        }
        return overlayItem;
    }

    /**
     * 高亮marker
     *
     * @param markerIndex
     */
    public void highlightOverlay(int markerIndex) {
        // Negative indexes such as -1 are ignored.
        if (markerIndex >= 0) {
            RouteOverlayManager.getInstance().highlightItem(markerIndex);
        }
    }


    /**
     * Cancelling the progress dialog cancels the pending search for the current resultType, then
     * dismisses the dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(final DialogInterface dialog) {
            RouteDataManager.getInstance().cancelSearch(getResultType());
            MProgressDialog.dismiss();
        }
    };
}
