/*
 * Drives the car-route screens around one RouteSearchParam. That param holds the start, end,
 * through and via nodes and the strategy, and sits alongside a preference-check array. The
 * controller hands the param to the RouteDataManager singleton to search, and turns finished
 * results into EventBus posts through a single reused RouteEventMessage. onSearchResult is the
 * entry for finished searches: it branches by result type into POI handling, onPbResult,
 * onJsonResult or runSearch, and the last two parse into RouteDataManager before dispatchResult
 * picks the event. Node edits and the bundle builders write searchParam back into
 * RouteDataManager, which is where restoreFromBundle reads it from. Map drawing goes to
 * RouteOverlayManager, navigation to RouteNaviHelper and the navigation manager, and favorites and
 * sharing to their managers, with the focused plan read from RouteDataManager.getCarFocus().
 */
package com.baidu.baidumaps.route.car.icon;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.RoutePoiNode;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.input.RouteBaseController;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.CrossCityRouteUtil;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteFavoriteManager;
import com.baidu.baidumaps.route.util.RouteNaviHelper;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.baidumaps.route.widget.RouteNearbySearchPopup;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.BaiduMapAsyncTask;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

/**
 * Extends RouteBaseController, whose from value (getFrom and setFrom) is copied into every bundle
 * this class builds and is reset in restoreFromBundle.
 */
public class CarRouteController extends RouteBaseController {

    /**
     * Turn drawables indexed 0 to 119 in groups of ten, as the inline markers show. Most slots
     * come in neighbouring pairs of an _up and a _down variant, except the start and destination
     * slots 46 to 49. Many drawables repeat at several indices, so editing one entry changes only
     * that index. Callers index the array directly, so an index outside 0 to 119 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] turnIconResIds = new int[]{
            //0-9
            R.drawable.nsdk_drawable_rg_ic_turn_front_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_front_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_front_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_front_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_front_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_front_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_back_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_back_s_down,
            //10-19
            R.drawable.nsdk_drawable_rg_ic_turn_back_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_back_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_back_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_back_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_front_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_front_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_s_down,
            //20-29
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_s_down,
            //30-39
            R.drawable.nsdk_drawable_rg_ic_turn_ring_out_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_out_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_down,
            //40-49
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_start_s,
            R.drawable.nsdk_drawable_rg_ic_turn_start_s,
            R.drawable.nsdk_drawable_rg_ic_turn_dest_s,
            R.drawable.nsdk_drawable_rg_ic_turn_dest_s,
            //50-59
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_32_down,
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_32_down,
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_32_down,
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_32_down,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s_down,
            //60-69
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_down,
            //70-79
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s_down,
            //80-89
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_down,
            //90-99
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_down,
            //100-109
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            //110-119
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
    };
    /**
     * Created once in the constructor and handed out by getRoutePoiNode. showNearbyPopup takes its
     * own parameter of the same name, which hides this field inside that method.
     */
    private RoutePoiNode routePoiNode;

    /**
     * Field initializers, such as searchParam = null and the all-false preference array, run right
     * after super() and before initParams. initParams therefore overwrites them rather than being
     * overwritten by them.
     */
    public CarRouteController() {
        super();
        initParams();
        routePoiNode = new RoutePoiNode();
    }

    public void setFromBaidu(boolean isFromBaidu) {
        fromBaidu = isFromBaidu;
    }

    public boolean isFromFavorite() {
        return fromFavorite;
    }

    public void setFromFavorite(boolean isFromFavorite) {
        fromFavorite = isFromFavorite;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    /**
     * Only stores the value. The plan used for navigation, sharing and favorites is read from
     * RouteDataManager.getCarFocus(), not from this field.
     */
    public void setFocusIndex(int mCarFocus) {
        focusIndex = mCarFocus;
    }

    public boolean isFromBaidu() {
        return fromBaidu;
    }

    public RoutePoiNode getRoutePoiNode() {
        return routePoiNode;
    }

    /**
     * 页面数据通路参数信息
     */
    private RouteSearchParam searchParam = null;

    private int routeDataIndex = 0;

    /**
     * EventBus消息对象
     */
    private RouteEventMessage eventMessage = null;

    /**
     * 焦点信息
     */
    private int focusIndex = 0;

    /**
     * Fixed at 18. It is only passed to cancelSearch by cancelListener and exposed through
     * getZoomLevel.
     */
    private int zoomLevel = 18;

    /**
     * 标识一次搜索请求是否就绪
     */
    private boolean hasPendingSearch = false;

    /**
     * 偏好设置数据
     */
    private boolean[] preferenceChecks = {false, false, false, false};

    /**
     * 是否需要播报路线时间
     */
    private boolean playDurationTts = false;

    /**
     * 是否来源于收藏夹
     */
    private boolean fromFavorite = false;

    /**
     * Set either from its bundle key in restoreFromBundle or through setFromBaidu, and read back
     * only through isFromBaidu.
     */
    private boolean fromBaidu = false;

    /**
     * 取消进度框时同时取消搜索
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        // Cancels the search in RouteDataManager first and then dismisses the shared progress
        // dialog, so backing out of the dialog also stops the request.
        @Override
        public void onCancel(DialogInterface dialog) {
            RouteDataManager.getInstance().cancelSearch(getZoomLevel());
            MProgressDialog.dismiss();
        }
    };

    /**
     * 初始化参数
     */
    private void initParams() {
        // The constructor calls this right after the field initializer set searchParam to null, so
        // a new param is created there. The check only keeps an instance that already exists.
        if(searchParam == null) {
            searchParam = new RouteSearchParam();
        }
        // Replaces the four-false default from the field initializer with the stored checks, whose
        // length comes from RouteUtils.
        preferenceChecks = RouteUtils.loadPreferenceChecks();
        // One message object is created here and reused for every post in this class. Each post
        // changes only eventType, and sometimes data or the bundle, so fields set by an earlier
        // post stay on the object.
        eventMessage = new RouteEventMessage();
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    public int getCarStrategy() {
        return searchParam.mCarStrategy;
    }

    public void setCarStrategy(int carStrategy) {
        // Negative strategies are clamped to 0: -1 is stored as 0, while 3 is stored as 3.
        // getCarStrategy, getResultList and getRouteListItems read the clamped value from
        // searchParam.
        carStrategy = (carStrategy < 0) ? 0 : carStrategy;
        searchParam.mCarStrategy = carStrategy;
    }

    public boolean searchRoute(HashMap<String, Object> sugLog, int action) {
        // A null sugLog keeps the previous one in searchParam instead of clearing it.
        if (sugLog != null) {
            searchParam.sugLog = sugLog;
        }
        // Marks that this controller started a search. dispatchResult consumes the flag on the
        // next type-18 result to turn navi sync off once.
        hasPendingSearch = true;
        return RouteDataManager.getInstance().searchCar(searchParam, action);
    }

    public boolean[] getPreferences() {
        // Returns a copy, so callers may edit it freely. Changes only take effect through
        // setPreferences or setPreference.
        return preferenceChecks.clone();
    }

    public void savePreference(int checkPrefer) {
        RouteUtils.savePreference(checkPrefer);
    }

    public void setPreferences(boolean[] preferenceCheck) {
        // Stores a copy of the caller's array, so later edits to that array do not reach the
        // controller. A null argument throws NullPointerException.
        this.preferenceChecks = preferenceCheck.clone();
    }

    public void setPreference(boolean flag, int position) {
        // Writes in place. position must lie inside the current array, otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        preferenceChecks[position] = flag;
    }

    public void resetPreferences() {
        // Discards edits made through setPreference or setPreferences by reloading the stored
        // checks.
        preferenceChecks = RouteUtils.loadPreferenceChecks();
    }

    public int getPreferenceValue() {
        // Collapses the check array into the single value the route utilities use. savePreference
        // stores that value and toPreferenceChecks turns it back into an array.
        return RouteUtils.getPreferValue(preferenceChecks);
    }

    /**
     * This method, isRouteTypeAvailable and isRouteSearchable all delegate to the same
     * checkSearchParam call on the current searchParam, so they always agree.
     */
    public boolean isRouteRequestReady() {
        return RouteDataManager.getInstance().checkSearchParam(searchParam);
    }

    public boolean isRouteTypeAvailable() {
        return RouteDataManager.getInstance().checkSearchParam(searchParam);
    }

    public boolean isRouteSearchable() {
        return RouteDataManager.getInstance().checkSearchParam(searchParam);
    }

    public boolean searchKeyword(String keyword) {
        // Returns RouteDataManager's answer for starting a nearby keyword search around the
        // current searchParam.
        return RouteDataManager.getInstance().searchNearbyKeyword(searchParam, keyword);
    }

    public void searchPoiDetail(String uid, Bundle data) {
        RouteRequestManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(uid, data));
    }

    /**
     * A null bundle leaves everything untouched. Otherwise the param is refilled from
     * RouteDataManager's stored copy rather than from the bundle, and only the source and flag
     * keys below come from the bundle itself.
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle != null) {
            // Refresh is turned off before the param is copied. The flag belongs to
            // RouteDataManager and is not turned back on anywhere in this class.
            RouteDataManager.getInstance().setRefreshEnabled(false);
            if(searchParam == null){
                searchParam = new RouteSearchParam();
            }
            // The result of copy is not assigned, so the values land in the existing searchParam
            // object and references to it stay valid.
            searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
            // Preferences come from the saved value here, not from loadPreferenceChecks as in
            // initParams.
            preferenceChecks = RouteUtils.toPreferenceChecks(RouteUtils.getSavedPreference());
            CrossCityRouteUtil.checkSearchParam(searchParam);
            if(bundle.containsKey("from")){
                setFrom(bundle.getString("from"));
            } else {
                // Without a from key, the inherited source is reset to null, so a previous source
                // does not carry into the bundles built later.
                setFrom((String)null);
            }
            if(bundle.containsKey("tts_play_duration")){
                // Overwritten only when the key is present, so an earlier true survives a bundle
                // without the key.
                playDurationTts = bundle.getBoolean("tts_play_duration", false);
            }
            // Only ever set to true here; a false value or a missing key keeps the current value.
            // dispatchResult clears the flag when a car result arrives.
            if (bundle.containsKey("is_from_favorite_page") &&
                    bundle.getBoolean("is_from_favorite_page")) {
                fromFavorite = true;
            }
            if (bundle.containsKey("is_from_baidu")) {
                fromBaidu = bundle.getBoolean("is_from_baidu");
            }
        }
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void fillListItems(ArrayList<HashMap<String, Object>> listItem, int carFocus) {
        RouteUtils.fillListItems(listItem, carFocus);
    }

    /**
     * Selects the group items from the result type, the clamped strategy and the focus.
     * getRouteListItems is the same call fixed to type 18 with the focus taken from
     * RouteDataManager.
     */
    public ArrayList<HashMap<String, Object>> getResultList(int resultType, int carFocus) {
        return RouteUtils2.buildResultGroupItems(resultType, getCarStrategy(), carFocus);
    }

    public void addRouteObserver(Observer observer) {
        RouteResultDispatcher.getInstance().addListener(observer);
    }

    /**
     * Besides unregistering from the dispatcher, it nulls RouteDataManager's routeObserver and
     * routeCallback fields, whichever observer was passed.
     */
    public void removeRouteObserver(Observer observer) {
        RouteResultDispatcher.getInstance().removeListener(observer);
        RouteDataManager.getInstance().routeObserver = null;
        RouteDataManager.getInstance().routeCallback = null;
    }

    /**
     * 异步搜索回调：处理结果并通过EventBus通知
     */
    public void onSearchResult(Integer resultType) {
        // Branch order: type 1 reads the POI answer, type 6 the POI detail, type 19 goes through
        // runSearch and any other type through onJsonResult. The last two differ only in when the
        // progress dialog closes: 19 parses first and closes after, while 18 closes before
        // parsing. resultType is unboxed with intValue, so a null argument throws
        // NullPointerException.
        if(1 == resultType.intValue()) {
            MProgressDialog.dismiss();
            // the places along the car route come as the croutesearch answer (as the bike's, 26)
            RouteDataManager.getInstance().setPoiResult((PoiResult) SearchResolver.getInstance().queryMessageLiteResult(26));
            PoiResult poiResult = RouteDataManager.getInstance().getPoiResult();
            // A missing or empty result only shows a toast and posts nothing. Otherwise event 1034
            // is posted, with the PoiResult already stored in RouteDataManager.
            if (poiResult == null || poiResult.getContentsCount() == 0) {
                MToast
                    .show(MapSdk.getAppContext(), "未搜索到结果");
            } else {
                eventMessage.eventType = 1034;
                EventBus.getDefault().post(eventMessage);
            }
        } else if (6 == resultType.intValue()) {
            MProgressDialog.dismiss();
            // The detail answer is looked up in ResultCache by the id returned here. A cache miss
            // does nothing, and the dialog is already closed.
            String resultID = (String) SearchResolver.getInstance().querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_JSON);
            ResultCache.Item item = ResultCache.getInstance().get(resultID);
            if (item != null) {
                Inf inf = (Inf) item.messageLite;
                onPbResult(inf);
            }
        } else if (19 != resultType.intValue()) {
            String resultID = (String) SearchResolver.getInstance().querySearchResult(resultType.intValue(), SearchResolver.RESULT_TYPE_JSON);
            onJsonResult(resultID, resultType.intValue());
        } else {
            runSearch(resultType.intValue());
        }
    }

    /**
     * Has two exits. If the content has an ext source name and ComponentRouter opens it, overlays
     * are cleared and reset and nothing is posted. Otherwise a bundle holding the message bytes is
     * posted as event 1033.
     */
    public void onPbResult(Inf inf) {
        if (inf != null && inf.getContent() != null && inf.getContent().hasExt()) {
            String name = inf.getContent().getExt().getSrcName();
            if (!TextUtils.isEmpty(name)) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("from", "fromRoute");
                boolean rt = ComponentRouter.getInstance().openInfWithParams(name, inf, data);
                if (rt) {
                    clearOverlay();
                    resetOverlays();
                    return;
                }
            }
        }
        // Reached both when there is no usable source name and when the router returns false.
        Bundle data = new Bundle();
        data.putBoolean("from_map", true);
        data.putBoolean("frompb", true);
        data.putInt("search_type", 6);
        // The full message travels as bytes under pb_data. The name, uid and address keys below
        // are added only when ext is present.
        data.putByteArray("pb_data", inf.toByteArray());
        if(inf.getContent() != null && inf.getContent().hasExt()){
            Inf.Content.Ext ext = inf.getContent().getExt();
            if(ext != null){
                data.putString("poi_name", ext.getDetailInfo().getName());
                data.putString("uid", inf.getContent().getUid());
                data.putString("poi_addr", ext.getDetailInfo().getPoiAddress());
            }
        }
        eventMessage.eventType = 1033;
        eventMessage.setBundle(data);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * @explain:显示路书Tip信息
     */
    public static void showCars(Cars cars) {
        // Both static helpers write to RouteResultDetailMapPage's static carRouteTip. They need no
        // controller instance, but that tip object must exist or a NullPointerException follows.
        RouteResultDetailMapPage.carRouteTip.updateTipFromCars(cars);
    }

    /**
     * @explain:显示路书Tip信息
     */
    public static void showTips(String tips) {
        RouteResultDetailMapPage.carRouteTip.setTip(tips);
    }

    /**
     * 解析搜索结果并分发
     * 
     * @param resultType
     */
    private void runSearch(int resultType) {
        // Reads the JSON result for the type, parses it into RouteDataManager with the current
        // searchParam, and dispatches only when parsing reports success. onSearchResult sends only
        // type 19 here, so the type-13 exception never applies and the dialog always closes after
        // parsing.
        boolean ret = RouteDataManager.getInstance().parseResult(
                (String) SearchResolver.getInstance().querySearchResult(resultType, SearchResolver.RESULT_TYPE_JSON), resultType, true,
                searchParam);
        if (resultType != 13) {
            MProgressDialog.dismiss();
        }
        if (ret) {
            dispatchResult(resultType);
        }

    }

    public int getRouteDataIndex() {
        return routeDataIndex;
    }

    /**
     * Closes the dialog before parsing for every type except 7, then parses with the current
     * searchParam and dispatches on success. A failed parse posts nothing.
     */
    private void onJsonResult(String resultID, int resultType) {
        if (resultType != 7) {
            MProgressDialog.dismiss();
        }
        boolean ret = RouteDataManager.getInstance().parseResult(
                resultID, resultType, true, searchParam);
        if (ret) {
            dispatchResult(resultType);
        }
    }

    /**
     * Maps a parsed result type to a route type in RouteConfig and an EventBus event: 7 gives
     * 1006, 9 gives 1044 with route type 2, 10 gives 1024 and 19 gives 1025 with route type 1, 25
     * gives 1045 with route type 3, and 22 gives 1030. Type 18 posts nothing and instead updates
     * flags, preferences and navi state. Any other type is ignored.
     */
    private void dispatchResult(int resultType) {
        switch (resultType) {
            case 7:
                eventMessage.eventType = 1006;
                eventMessage.data = 7;
                EventBus.getDefault().post(eventMessage);
                break;
            case 9:
                // The config instance is null-checked before each setRouteType, so a missing
                // config only skips the route-type update while the event is still posted.
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(2);
                }
                eventMessage.eventType = 1044;
                eventMessage.data = 9;
                EventBus.getDefault().post(eventMessage);
                break;
            case 10:
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(1);
                }
                // Cases 10 and 19 leave eventMessage.data untouched, so subscribers see whatever
                // value an earlier post left there.
                eventMessage.eventType = 1024;
                EventBus.getDefault().post(eventMessage);
                break;
            case 19:
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(1);
                }
                eventMessage.eventType = 1025;
                EventBus.getDefault().post(eventMessage);
                break;
            case 25:
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(3);
                }
                eventMessage.eventType = 1045;
                eventMessage.data = 25;
                EventBus.getDefault().post(eventMessage);
                break;
            case 22:
                eventMessage.eventType = 1030;
                eventMessage.data = 22;
                EventBus.getDefault().post(eventMessage);
                break;
            case 18:
                // A fresh car result no longer counts as coming from favorites, so startNavi takes
                // the navigation-manager path afterwards.
                setFromFavorite(false);
                // Only the first car result after a searchRoute call turns navi sync off. The flag
                // is then cleared, so later type-18 results skip this step.
                if (hasPendingSearch) {
                    RouteNaviHelper.getInstance().setNeedSync(false);
                    hasPendingSearch = false;
                }
                /**
                 * 校准偏好参数：当前的偏好设置，以车型API返回为准
                 */
                if (RouteDataManager.getInstance().carResult != null
                        && RouteDataManager.getInstance().carResult.getOption() != null) {
                    // The prefer value from the returned option overwrites both the in-memory
                    // checks and the saved preference, replacing whatever was toggled before the
                    // search.
                    int prefer = RouteDataManager.getInstance().carResult.getOption().getPrefer();
                    preferenceChecks = RouteUtils.toPreferenceChecks(prefer);
                    savePreference(prefer);
                }
                if (RouteConfig.getInstance() != null) {
                    RouteConfig.getInstance().setRouteType(0);
                }
                // Runs after the route type is set to 0, so RouteConfig is already updated when
                // the navi helper is notified.
                RouteNaviHelper.getInstance().onCarRouteResult();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the current searchParam in RouteDataManager, where restoreFromBundle reads it back.
     * The returned bundle carries only the from value, and only when it is non-null.
     */
    public Bundle buildRouteBundle() {
        Bundle bundle = new Bundle();
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    // ---------------Map Module---------------------
    public void startOverview(int state, boolean isCollapsed) {
        // Map style 3 is set before the route is drawn at level 18. This is the same number as
        // zoomLevel, but this literal does not read that field.
        RouteUtils2.setMapStyle(3);
        RouteOverlayManager.getInstance().showRoute(state, 18, isCollapsed);
    }

    public void setTopBottomHeight(int topAndBottomHight) {
        RouteOverlayManager.getInstance().setTopBottomHeight(topAndBottomHight);
    }

    public void setBottomHeight(int bottomHight) {
        RouteOverlayManager.getInstance().setBottomHeight(bottomHight);
    }

    public void focusPoi(int carFocus) {
        RouteOverlayManager.getInstance().focusRoute(carFocus);
    }

    /**
     * Order matters: old overlays are cleared, the listener is registered in RouteUtils, and then
     * the stored POI result is drawn. With no POI result, only the clear takes effect.
     */
    public void showRouteOverlay(BaiduMapItemizedOverlay.OnTapListener listener) {
        clearOverlay();
        setTapListener(listener);
        showPoiResult();
    }

    /**
     * 显示detail结果poi标注
     */
    public void showPoiResult() {
        // Draws nothing for a null or empty result, leaving the map as it was after any earlier
        // clear.
        PoiResult result = RouteDataManager.getInstance().getPoiResult();
        if (result != null && result.getContentsCount() != 0) {
            RouteOverlayManager.getInstance().showPoiResult(result);
        }
    }

    /**
     * 清除覆盖物
     */
    public void clearOverlay() {
        RouteOverlayManager.getInstance().clearOverlays();
    }

    /**
     * resetOverlays, restoreOverlays and clearOverlayCache are plain forwards to
     * RouteOverlayManager. onPbResult calls clearOverlay and then resetOverlays when a component
     * takes over.
     */
    public void resetOverlays() {
        RouteOverlayManager.getInstance().resetOverlays();
    }

    public void restoreOverlays() {
        RouteOverlayManager.getInstance().restoreOverlays();
    }

    public void clearOverlayCache() {
        RouteOverlayManager.getInstance().clearCache();
    }

    /**
     * 同步参数
     * 
     * @param sp
     */
    public void syncNaviRoute(RouteSearchParam sp) {
        // Both navi helpers here act only when RouteUtils holds a valid car result; otherwise the
        // call does nothing.
        if (RouteUtils.getCars() != null && RouteUtils.isCarsValid(RouteUtils.getCars())) {
            RouteNaviHelper.getInstance().syncRoute(sp);
        }
    }

    public void clearNaviCache() {
        if (RouteUtils.getCars() != null && RouteUtils.isCarsValid(RouteUtils.getCars())) {
            RouteNaviHelper.getInstance().clearCache();
        }
    }

    /**
     * 通路参数更新
     */
    public void clearViaNodes() {
        // The emptied list is written back to RouteDataManager. When there is no via list, nothing
        // is stored.
        if (searchParam != null && searchParam.mViaNodes != null) {
            searchParam.mViaNodes.clear();
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        }

    }

    /**
     * 通路参数更新
     * 
     * @param index
     */
    public void removeNode(int index) {
        // index counts through nodes first and via nodes after them. With 2 through nodes, index 1
        // removes the second through node, while index 3 becomes 3 − 2 = 1 and removes the second
        // via node. If index hits a null through entry, it is reduced as well and turns negative
        // (1 − 2 = −1), so nothing is removed. The param is stored back even when nothing changed.
        if (searchParam != null) {
            if (searchParam.mThroughNodes != null) {
                int nodesSize = searchParam.mThroughNodes.size();
                if (searchParam.mThroughNodes.size() > index
                        && searchParam.mThroughNodes
                                .get(index) != null) {
                    searchParam.mThroughNodes.remove(index);
                } else {
                    index -= nodesSize;
                }
            }
            if (index >= 0 && searchParam.mViaNodes != null
                    && searchParam.mViaNodes.size() > index
                    && searchParam.mViaNodes.get(index) != null) {
                searchParam.mViaNodes.remove(index);
            }
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        }
    }

    /**
     * Builds a type-1 via node and keeps at most one: an existing list is emptied before the add,
     * so a second call replaces the first. searchParam must be non-null here, whereas
     * clearViaNodes and removeNode check it.
     */
    public void addViaNode(Point pt, String keyword, String uid) {

        RouteSearchNode viaNode = new RouteSearchNode();
        viaNode.type = 1;
        viaNode.pt = pt;
        viaNode.keyword = keyword;
        viaNode.uid = uid;
        viaNode.throughType = "through_type_viapoint";
        if (searchParam.mViaNodes == null) {
            searchParam.mViaNodes = new ArrayList<RouteSearchNode>();
        } else if (searchParam.mViaNodes.size() >= 1) {
            /**
             * 只保留一个途经点
             */
            searchParam.mViaNodes.clear();
        }
        searchParam.mViaNodes.add(viaNode);
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
    }

    /**
     * 起点为我的位置构建搜索点
     */
    public void fillStartNode(Context ctx) {
        // Overwrites the start node in place. Location coordinates are truncated to int when
        // building the Point. Without a valid location the point becomes (0.0, 0.0), but the
        // keyword and city id are still set. The city id comes from the map centre, not from the
        // location.
        searchParam.mStartNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.mStartNode.pt = new Point((int) LocationManager
                    .getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance()
                    .getCurLocation(null).latitude);
        } else {
            searchParam.mStartNode.pt = new Point(0.0, 0.0);
        }
        searchParam.mStartNode.keyword = ctx
                .getString(R.string.nav_text_mylocation);
        searchParam.mStartCityId = RouteUtils2.getMapCenterCityId();

    }

    /**
     * 指定名称为路线起点或终点时返回0，否则返回8
     * 
     * @param ndStr
     */
    public int getRouteTypeState(String ndStr) {
        // 8 is returned both when there is no car result and when the name matches neither end. 0
        // is returned only for an exact TextUtils.equals match: with a start named A, "A" gives 0
        // and "C" gives 8.
        int routeTypeState = 8;
        Cars cars = RouteUtils.getCars();
        if (cars != null) {
            if (TextUtils.equals(RouteUtils.getStartName(cars), ndStr) || 
                    TextUtils.equals(RouteUtils.getEndName(cars), ndStr)) {
                routeTypeState = 0;
            } else {
                routeTypeState = 8;
            }
        }
        return routeTypeState;
    }

    /**
     * Returns false without a valid location or a car result. The node name is matched against the
     * start name first, then the end name; if neither matches, distance stays 0 and the answer is
     * false. Otherwise the AppTools.getDistanceByMc distance to the truncated current location
     * must be at least 10 for true.
     */
    public boolean isFarFromLocation(String routeNode) {
        boolean result = false;
        if (!LocationManager.getInstance().isLocationValid()) {
            return result;
        }
        Cars cars = RouteUtils.getCars();
        if (cars != null) {
            double distance = 0;
            Point startPt = null;
            if (TextUtils.equals(RouteUtils.getStartName(cars),
                    routeNode)) {
                startPt = RouteUtils.getStartPoint(cars);
            } else if (TextUtils.equals(RouteUtils.getEndName(cars),
                    routeNode)) {
                startPt = RouteUtils.getEndPoint(cars);
            }
            if (startPt != null) {
                distance = AppTools.getDistanceByMc(startPt, new Point(
                        (int) LocationManager.getInstance()
                        .getCurLocation(null).longitude,
                        (int) LocationManager.getInstance()
                        .getCurLocation(null).latitude));
            }
            if (distance >= 10) {
                result = true;
            }
        }
        return result;
    }

    public Bundle getBusBundle(Context m_context) {
        // Returns null without a bus result. Otherwise it stores searchParam in RouteDataManager
        // and tags the bundle with result_type 10, the type dispatchResult maps to event 1024.
        Bus busPlan = RouteDataManager.getInstance().busResult;
        if (busPlan != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 10);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
            return bundle;
        }
        return null;
    }

    public Bundle getTransitBundle(Context m_context) {
        // Performs the same busResult check and side effect as getBusBundle, but tags the bundle
        // with type 19, which dispatchResult maps to event 1025.
        Bus busPlan = RouteDataManager.getInstance().busResult;
        if (busPlan != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 19);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
            return bundle;
        }
        return null;
    }

    public Bundle getWalkBundle() {
        // Depends on WalkPlanHelper's plan rather than RouteDataManager, and tags the bundle with
        // type 9; getBikeBundle does the same with BikePlanHelper and type 25.
        WalkPlan walkPlan = WalkPlanHelper.getPlan();
        if (walkPlan != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 9);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
            return bundle;
        }
        return null;
    }

    public Bundle getBikeBundle() {
        WalkPlan bikePlan = BikePlanHelper.getPlan();
        if (bikePlan != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 25);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
            return bundle;
        }
        return null;
    }

    /**
     * Plays only once: the flag is cleared after the first playback, so later calls do nothing
     * until restoreFromBundle sets it again from tts_play_duration.
     */
    private void playDurationTts(String durationText) {
        if (playDurationTts) {
            MapTTSPlayer player = MapTTSPlayer.getInstance();
            player.initPlayer();
            player.setPlayModeAsync();
            player.playTTSText(durationText, true);
            this.playDurationTts = false;
        }
    }

    /**
     * 异步计算路线时长并播报
     */
    public void playDurationAsync() {
        // The flag is checked on the calling thread and again inside playDurationTts, which runs
        // on the background thread. The time is read for plan index 0, not the focused plan. A
        // time of 0 or less plays nothing and leaves the flag set.
        if (playDurationTts) {
            new BaiduMapAsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    int durationTime = RouteUtils.getTotalTime(
                            RouteUtils.getCars(), 0);
                    if (durationTime > 0) {
                        playDurationTts(StringFormatUtils.formatTimeString(durationTime));
                    }
                    return null;
                }

            }.execute();
        }
    }

    /**
     * 点选周边POI后显示添加/删除途经点的popup
     *
     * @param context
     * @param routePoiNode 结果实体
     * @param isDestnation 是否为添加
     */
    public void showNearbyPopup(Context context, RoutePoiNode routePoiNode, boolean isDestnation,
            BaiduMapItemizedOverlay.OnTapListener listener) {
        // 1 获取popup布局
        View nearbyView = new RouteNearbySearchPopup(context);
        ((RouteNearbySearchPopup) nearbyView).setPoiName(routePoiNode.name);
        // 2 根据 添加 或者 删除 设置 popup 中按钮的样式
        if (isDestnation) {
            ((RouteNearbySearchPopup) nearbyView).setLeftBtnText(context.getResources().getString(
                            R.string.route_nearby_search_add_dest));
            ((RouteNearbySearchPopup) nearbyView)
                    .setLeftBtnDrawable(R.drawable.icon_route_nearby_search_set_waypoints);
            ((RouteNearbySearchPopup) nearbyView)
                    .setLeftContentBg(R.drawable.route_nearby_search_popup_add_left);
        } else {
            ((RouteNearbySearchPopup) nearbyView).setLeftBtnText(context.getResources().getString(
                            R.string.route_nearby_search_del_dest));
            ((RouteNearbySearchPopup) nearbyView)
                    .setLeftBtnDrawable(R.drawable.icon_route_nearby_search_del_waypoints);
            ((RouteNearbySearchPopup) nearbyView)
                    .setLeftContentBg(R.drawable.route_nearby_search_popup_del_left);
        }
        // 3 添加覆盖物并显示popup
        showThroughNodeOverlay((RouteNearbySearchPopup) nearbyView, routePoiNode, listener);
    }

    /**
     * Turns the popup view into a map marker. The POI point is projected to screen pixels and back
     * to get the marker's GeoPoint, with y passed before x. The view's drawing cache then becomes
     * the marker bitmap. Returns null when no bitmap is produced, which makes
     * showThroughNodeOverlay skip drawing.
     */
    private OverlayItem buildPopupOverlayItem(RouteNearbySearchPopup popupView,
            RoutePoiNode routePoiNode) {
        Point origPoint = new Point();
        MapViewFactory.getInstance().getMapView().getProjection()
                .toPixels(new GeoPoint(routePoiNode.point.getDoubleY(),
                        routePoiNode.point.getDoubleX()), origPoint);
        GeoPoint markerPoint = MapViewFactory.getInstance().getMapView()
                .getProjection()
                .fromPixels(origPoint.getIntX(), origPoint.getIntY());
        OverlayItem markItem = new OverlayItem(markerPoint,
                routePoiNode.name, "");
        // A horizontal anchor of 0.5 and a vertical anchor of 1.0 place the bitmap's bottom centre
        // on the point.
        markItem.setAnchor(0.5f, 1.0f);
        // calculate popup actual size.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measure and layout must come before buildDrawingCache; a view that has not been laid out
        // has zero size.
        popupView.layout(0, 0, popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
        popupView.buildDrawingCache();
        Bitmap b = popupView.getDrawingCache();
        // The left and right click rectangles are attached before the bitmap check, so they are
        // added even when the item is then discarded.
        markItem.addClickRect(popupView.getLeftContentSizeBundle());
        markItem.addClickRect(popupView.getRightContentSizeBundle());
        if (b != null) {
            Drawable marker = new BitmapDrawable(b);

            popupView.setDrawingCacheEnabled(false);
            markItem.setMarker(marker);
        } else {
            markItem = null;
        }
        return markItem;
    }

    /**
     * Centres the marker (anchor 0.5, 0.5) on the end node's point, passing y before x as the
     * other GeoPoint builds do. searchParam.mEndNode.pt must be non-null.
     */
    private OverlayItem buildEndOverlayItem(){
        OverlayItem item = new OverlayItem(
                new GeoPoint(searchParam.mEndNode.pt
                        .getIntY(), searchParam.mEndNode.pt
                        .getIntX()), "promo", "");
        item.setAnchor(0.5f, 0.5f);
        item.setMarker(MapSdk.getAppContext().getResources()
                .getDrawable(R.drawable.wanda_chest_icon));
        return item;
    }

    /**
     * Inflates the pop layout and renders it to a bitmap the same way as buildPopupOverlayItem,
     * but with a negative horizontal anchor. Returns null only when inflation gives null. If no
     * bitmap is produced, the item is still returned, just without a marker set here.
     */
    private OverlayItem buildChestPopItem(Context context){
        OverlayItem popItem = null;
            popItem = new OverlayItem(
                    new GeoPoint(searchParam.mEndNode.pt
                            .getIntY(), searchParam.mEndNode.pt
                            .getIntX()), "promo", "");
            popItem.setAnchor(-0.15f, 1.0f);
            View view = (LayoutInflater.from(context)).inflate(R.layout.wanda_pop_layout, null);
            if(view == null){
                popItem = null;
            } else {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.buildDrawingCache();
                Bitmap b = view.getDrawingCache();
                if (b != null) {
                    Drawable marker = new BitmapDrawable(b);
                    view.setDrawingCacheEnabled(false);
                    popItem.setMarker(marker);
                }
            }
        return popItem;
    }

    /**
     * Needs a car result, and either the last end entry of its option or the end node in
     * searchParam must carry the flag value 1. The end marker and, if it could be built, the pop
     * item are then shown together. The searchParam flag is also set to 1, so later calls show the
     * overlay even when a new result lacks the flag. Returns whether anything was shown.
     */
    public boolean showChestOverlay(Context context){
        boolean rst = false;
        Cars cars = RouteDataManager.getInstance().carResult;
        if(cars == null) {
            return rst;
        }
        int size = cars.getOption().getEndCount();
        if(cars.getOption().getEnd(size-1).getBwanda() == 1
                || searchParam.mEndNode.bWanda == 1) {
            List<OverlayItem> items = new ArrayList<>();
            OverlayItem chestItem = buildEndOverlayItem();
            items.add(chestItem);
            OverlayItem popItem = buildChestPopItem(context);
            if(popItem != null){
                items.add(popItem);
            }
            searchParam.mEndNode.bWanda = 1;
            RouteOverlayManager.getInstance().showChestItems(items);
            rst = true;
        }
        return rst;
    }

    /**
     * Redraws only the end marker while the manager reports the chest overlay as shown; the pop
     * item is not rebuilt here.
     */
    public void refreshChestOverlay(){
        if(RouteOverlayManager.getInstance().isChestShown()){
            List<OverlayItem> items = new ArrayList<>();
            OverlayItem chestItem = buildEndOverlayItem();
            items.add(chestItem);
            RouteOverlayManager.getInstance().showChestItems(items);
        }
    }

    /**
     * The listener is handed to RouteUtils rather than kept in this controller; showRouteOverlay
     * relies on this call happening before the POIs are drawn.
     */
    public void setTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        RouteUtils.setOnTapListener(listener);
    }

    /**
     * 通路点popup显示
     * 
     * @param popupView
     * @param routePoiNode
     * @param listener
     */
    public void showThroughNodeOverlay(RouteNearbySearchPopup popupView,
            RoutePoiNode routePoiNode,
            BaiduMapItemizedOverlay.OnTapListener listener) {
        // Adds the popup item to the list RouteUtils returns, or to a new list when it returns
        // null, and shows the combined list. When the popup could not be rendered, nothing is
        // shown and the list is left unchanged.
        ArrayList<OverlayItem> overlayItems = RouteUtils.getThroughNodeOverlayItems();
        OverlayItem item = buildPopupOverlayItem(popupView, routePoiNode);
        if (overlayItems == null) {
            overlayItems = new ArrayList<OverlayItem>();
        }
        if (item != null) {
            overlayItems.add(item);
            RouteOverlayManager.getInstance().showThroughNodeItems(overlayItems, listener);
        }
    }

    /**
     * Routes opened from favorites start navigation directly. Otherwise, when navigation is
     * enabled, the focused plan is converted and handed to the navigation manager with the end
     * node, and a false return falls back to the direct start. When navigation is disabled,
     * nothing happens.
     */
    public void startNavi() {
        if (fromFavorite) {
            RouteUtils.startNaviDirectly();
        } else if (NavigationSupport.getInstance().isNavigationEnabled()) {

            RouteNode endNode = RouteUtils.getEndRouteNode(RouteUtils.getCars());
            boolean rtn = BaiduNaviManager.getInstance().selectRouteToNavi(
                    RouteUtils.toNaviRoute(RouteDataManager.getInstance().getCarFocus()), true, false,
                    endNode);
            if (!rtn) {
                RouteUtils.startNaviDirectly();
            }
        }
    }


    /**
     * Stays at -1 until setSelectedIndex is called; only the two accessors below read or write it.
     */
    private int selectedIndex = -1;
    /**
     * Created by shareRoute with the first context passed in, and kept for later calls and for
     * getShareTools; null until then.
     */
    private ShareTools shareTools = null;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int ssi) {
        selectedIndex = ssi;
    }

    /**
     * 获取当前路线的收藏key
     * @return 如果存在收藏key则返回，如果不存在返回null
     */
    public String getExistingFavKey() {
        // Builds a favorite record from the current car result and the start and end node types
        // and names, with the start city taken from the map centre, then asks FavoriteRoutes for a
        // matching key. The key is returned only when stored info exists and its action type is
        // not 2; otherwise null, which favoriteRoute treats as not yet saved.
        FavSyncRoute route = new FavSyncRoute();
        int startCityId = 0;
        startCityId = RouteUtils2.getMapCenterCityId();
        route.buildFavCarRouteFromRoute(RouteDataManager.getInstance().carResult, searchParam.mStartNode.type,
                searchParam.mEndNode.type, searchParam.mStartNode.keyword,
                searchParam.mEndNode.keyword, startCityId, null);
        String routeKey = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
        FavSyncRoute ret = FavoriteRoutes.getRouteInstance().getFavRouteInfo(routeKey);
        if (ret == null ) {
            routeKey = null;
        } else if (ret.getActionType() == 2) {
            routeKey = null;
        }
        return routeKey;
    }

    public ArrayList<HashMap<String, Object>> getRouteListItems() {
        return RouteUtils2.buildResultGroupItems(18,
                getCarStrategy(), RouteDataManager.getInstance().getCarFocus());
    }

    /**
     * Converts seconds to hours and minutes, dropping leftover seconds. For 5430, 5430 / 3600 = 1
     * with remainder 1830, and 1830 / 60 = 30, giving 1小时30分钟. The hour part needs strictly more
     * than 3600, so 3600 itself gives 60分钟 and 59 gives 0分钟.
     */
    private String formatDuration(int duration) {
        StringBuffer buffer = new StringBuffer();
        if (duration > 3600) {
            buffer.append(duration / 3600).append("小时");
            duration %= 3600;
        }
        buffer.append(duration / 60).append("分钟");
        return buffer.toString();
    }

    /**
     * Does nothing while RouteDataManager holds no shareUrlResult. The description starts with the
     * start and end names, adds the focused plan's duration and distance when positive and the
     * taxi price when non-empty, and always ends with the share URL. Without a car result, only
     * the URL part is built and the distance, duration and navigation keys are left out.
     */
    public void shareRoute(Context context) {
        ShareUrlResult shareResult = RouteDataManager.getInstance().shareUrlResult;
        if (shareResult != null) {
            if (shareTools == null) {
                shareTools = new ShareTools(context, 1);
            }
            Bundle bundle = new Bundle();
            String title = "示例导航";
            String desc;
            String shareUrl;
            String shareImgPath = "";

            StringBuffer descB = new StringBuffer();
            Cars cars = RouteUtils.getCars();
            if (cars != null) {
                int totalLength = RouteUtils.getTotalLength(
                        RouteUtils.getCars(), RouteDataManager.getInstance().getCarFocus());
                int totalTime = RouteUtils.getTotalTime(
                        RouteUtils.getCars(), RouteDataManager.getInstance().getCarFocus());
                // With start A, end B, 5430 seconds and a taxi price of 50, the text reads A到B,
                // then a new line with 1小时30分钟, the formatted distance and ，打车约50元.
                descB.append(RouteUtils.getStartName(cars)).append("到")
                        .append(RouteUtils.getEndName(cars));
                if (totalTime > 0) {
                    descB.append("\n").append(formatDuration(totalTime));
                }
                if (totalLength > 0) {
                    descB.append("，全程约").append(
                            StringFormatUtils.formatDistanceString(totalLength));
                }
                String taxiTotalPrice = RouteUtils.getTaxiPrice(RouteDataManager.getInstance().getCarFocus());
                if (!TextUtils.isEmpty(taxiTotalPrice) && !TextUtils.isEmpty(taxiTotalPrice)) {
                    descB.append("，打车约").append(taxiTotalPrice).append("元");
                }
                // The bundle values are read again from RouteUtils instead of reusing the locals.
                // Both reads use the same focus from RouteDataManager, so they match the
                // description.
                bundle.putInt("distance", RouteUtils.getTotalLength(
                        RouteUtils.getCars(), RouteDataManager.getInstance().getCarFocus()));
                bundle.putInt("duration", RouteUtils.getTotalTime(
                        RouteUtils.getCars(), RouteDataManager.getInstance().getCarFocus()));
                bundle.putString("nav_start_end",
                        RouteUtils.getStartName(cars) + "到" +
                                RouteUtils.getEndName(cars));
                bundle.putInt("nav_type", 18);
            }
            descB.append("\n详情：").append(RouteDataManager.getInstance().shareUrlResult.mUrl)
                    .append(" -[示例导航]");
            desc = descB.toString();
            shareUrl = RouteDataManager.getInstance().shareUrlResult.mUrl;
            bundle.putString("subject", title);
            bundle.putString("content", desc);
            bundle.putString("filepath", shareImgPath);
            bundle.putString("share_url", shareUrl);
            shareTools.share(bundle);
        }
    }

    /**
     * Toggles the favorite. With no existing key, the focused plan is added and the return code 1,
     * 0, −1 or −2 selects event 1000, 1001, 1005 or 1004. With a key, the entry is deleted and
     * 1002 or 1003 reports success or failure. An add code outside those four leaves eventType as
     * the previous post set it, and the event is posted either way.
     */
    public void favoriteRoute() {
        String key = getExistingFavKey();
        if (key == null) {
            int ret = RouteFavoriteManager.getInstance().addFavorite(
                    18,
                    RouteDataManager.getInstance().getCarFocus(), searchParam, 0);
            if (ret == 1) {
                eventMessage.eventType = 1000;
            } else if (ret == 0) {
                eventMessage.eventType = 1001;
            } else if (ret == -1) {
                eventMessage.eventType = 1005;
            } else if (ret == -2) {
                eventMessage.eventType = 1004;
            }
        } else {
            if (RouteFavoriteManager.getInstance().deleteFavorite(key)) {
                eventMessage.eventType = 1002;
            } else {
                eventMessage.eventType = 1003;
            }
        }
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Sends the start and end points, names and city ids plus the current city, tagged 18, and
     * returns true when the request id is non-zero. A null searchParam gives false without sending
     * a request.
     */
    public boolean requestShareUrl() {

        if (searchParam != null) {
            int carShareUrlID = RouteRequestManager.getInstance().carRouteShareUrlSearch(
                    new CarRouteShareUrlSearchWrapper(searchParam.mCurrentCityId, searchParam.mStartNode.pt, searchParam.mStartNode.keyword,
                    searchParam.mStartCityId, searchParam.mEndNode.pt, searchParam.mEndNode.keyword,
                    searchParam.mEndCityId, 18));
            if (carShareUrlID == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    public ShareTools getShareTools() {
        return shareTools;
    }
}
