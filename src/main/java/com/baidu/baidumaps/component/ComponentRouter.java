/*
 * Routes the app's entry points to separately packaged business components, such as scenery,
 * hotel, catering, movie, transit and takeout, through a component framework, so callers pass a
 * component name and a target page rather than the components' own classes. A single instance,
 * created eagerly, turns a POI's server data type, business type and catalog id into a
 * CategoryInfo. That object names the component and its list, detail and map targets. The router
 * then fills a ComBaseParams with serialized POI data, cached search results, the map viewport and
 * the current location, and sends a ComRequest. Many jump methods build a DISPATCH request and go
 * through dispatchComRequest, which reports a missing manager or a ComException as false; POI
 * search uses invoke instead, and map-tapped details are built asynchronously once the component
 * platform has started. The remaining helpers build ldata JSON strings, parse key=value parameter
 * strings and test city codes against fixed numeric ranges.
 */
package com.baidu.baidumaps.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.ComponentRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.nearby.model.NearbySearchState;
import com.baidu.baidumaps.poi.listener.OnPoiDetailListener;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailFragment;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.track.page.TrackWebPage;
import com.baidu.offlinesearch.CityLookup;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.BaseFragmentManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.webview.ComWebViewFragment;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.message.CustomObjectComRequest;
import com.baidu.mapframework.component2.message.base.CustomObjectCreateCallback;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PoiDetailViewModel;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务组件之间的导流helper类 使用业务组件框架进行解耦
 *
 */
public class ComponentRouter {
    /**
     * Half the side of the square search box built around the map centre, also sent as
     * search_radius to list and movie pages. The field is package-private and non-final, so a
     * change affects every request built after it.
     */
    int searchRadius = 5000;//搜索半径写死
    /**
     * The static initializer creates the instance before any caller can reach getInstance, so
     * getInstance never returns null and every caller shares this object and its searchRadius.
     */
    private static ComponentRouter instance;

    static {
        instance = new ComponentRouter();
    }

    private ComponentRouter() {
    }

    public static ComponentRouter getInstance() {
        return instance;
    }

    /**
     * Poi页面跳转详情页时预加载component
     *
     * @param poiResult poi数据
     */
    public void createPoiComponent(PoiResult poiResult) {
        // Empty strings are used when the result or its place info is missing; isCategorySupported
        // returns false for an empty type, so no component is created in that case.
        String type = "";
        String businessType = "";
        if (poiResult != null && poiResult.getPlaceInfo() != null) {
            type = poiResult.getPlaceInfo().getDDataType();
            businessType = poiResult.getPlaceInfo().getDBusinessType();
        }
        // Only a supported category reaches resolveCategoryInfo, so componentName is non-null
        // here. createComponentEntity starts loading that component before the detail page opens,
        // and a ComException from it is swallowed rather than passed to the caller.
        if (getInstance().isCategorySupported(type, businessType, null)) {
            final String comId = getInstance().resolveCategoryInfo(type, businessType, null).componentName;
            try {
                ComponentManager.getComponentManager().createComponentEntity(comId, new ComCreateCallback() {
                    @Override
                    public void onComCreateFinished(ComCreateStatus comCreateStatus) {
                        if (comCreateStatus == ComCreateStatus.SUCCESS) {
                        }
                    }
                });
            } catch (ComException e1) {
                //do nothing
            }
        }
    }


    /********************************************************list**************************************************************************/


    /**
     * 在兴趣面中搜索
     *
     * @param type        服务器下发的类型
     * @param businesstype 服务器下发的businesstype
     * @param categoryid   服务器下发的categoryid
     * @param bundle      参数配置
     * @param callback    加载完成回调
     */

    public void openPoiList(String type, String businesstype, String categoryid, Bundle bundle, ComPlaceFilter.StateHolder mStateHolder, CustomObjectCreateCallback<BaseFragment> callback) {

        // The CategoryInfo is not checked here, so callers are expected to have tested
        // isCategorySupported first; for an unsupported type the component name passed on is null.
        // The name serves as both the com token and the request id, and the page key is fixed to
        // "list".
        String comId = resolveCategoryInfo(type, businesstype, categoryid).componentName;
        BaseFragmentManager.getInstance().asyncRequestBaseFragmentByComToken(comId, "list", comId, buildListParams(bundle,mStateHolder), callback);
    }

    /**
     * 以bundle中的参数异步打开组件页面
     *
     * @param bundle      参数配置
     * @param callback    加载完成回调
     */

    public void openComWithBundle(String comName,Bundle bundle, CustomObjectCreateCallback<BaseFragment> callback) {
        final String comId = comName;
        com.baidu.mapframework.component.comcore.message.ComParams parameters = new ComBaseParams();
        // Every bundle entry is copied as a base parameter under its own key. The bundle must be
        // non-null because keySet is read without a check; as in openPoiList, the name is both
        // token and id and the page key is "list".
        java.util.Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            parameters.putBaseParameter(key, bundle.get(key));
        }

        BaseFragmentManager.getInstance().asyncRequestBaseFragmentByComToken(comId, "list",
                comId, parameters, callback);
    }

    /**
     * Builds the same key set as dispatchPoiSearch, but reads the search flags and the centre from
     * a Bundle and the POI result from the state holder, which must be non-null. A key missing
     * from the bundle yields the Bundle default for its type: null, false or 0.
     */
    private com.baidu.mapframework.component.comcore.message.ComParams buildListParams(Bundle bundle,ComPlaceFilter.StateHolder mStateHolder) {

        com.baidu.mapframework.component.comcore.message.ComParams parameters = new ComBaseParams();

        PoiResult poiResult = mStateHolder.poiResult;
        //poi详情页参数
        if (poiResult != null && poiResult.hasPlaceInfo()) {
            // pb_data carries the whole serialized PoiResult, but only when it has place info; qid
            // and ldata are copied out of its option only when each one is present.
            parameters.putBaseParameter("pb_data", poiResult.toByteArray());
        }
        if (poiResult != null && poiResult.hasOption()) {
            if (poiResult.getOption().hasQid()) {
                parameters.putBaseParameter("qid", poiResult.getOption().getQid());
            }
            if (poiResult.getOption().hasLdata()) {
                parameters.putBaseParameter("ldata", poiResult.getOption().getLdata());
            }
        }

        //poi列表页参数
        parameters.putBaseParameter("search_box", bundle.getString("search_box"));
        // place_name is filled from the bundle's place_type key, not from a place_name key;
        // page_index always starts at 0 and result_key is fixed at 1.
        parameters.putBaseParameter("is_poilist", bundle.getBoolean("is_poilist"));
        parameters.putBaseParameter("place_name", bundle.getString("place_type"));
        parameters.putBaseParameter("page_index", 0);
        parameters.putBaseParameter("result_key", 1);
        parameters.putBaseParameter("search_type", bundle.getInt("search_type"));
        parameters.putBaseParameter("is_force_search", bundle.getBoolean("is_force_search"));
        parameters.putBaseParameter("is_nearby_search", bundle.getBoolean("is_nearby_search"));
        // Optional strings are added only when non-empty, so the component sees an absent key
        // rather than an empty value.
        if (!TextUtils.isEmpty(bundle.getString("search_from"))) {
            parameters.putBaseParameter("search_from", bundle.getString("search_from"));
        }
        if (!TextUtils.isEmpty(bundle.getString("nearby_name"))) {
            parameters.putBaseParameter("nearby_name", bundle.getString("nearby_name"));
        }
        if (!TextUtils.isEmpty(bundle.getString("search_key"))) {
            parameters.putBaseParameter("search_key", bundle.getString("search_key"));
        }
        // When the map status is known, the box is a square of side twice searchRadius centred on
        // the map centre, with the radius added to y for the left-bottom corner and subtracted for
        // the right-top corner. Example: centre (12000, 4000) and radius 5000 give left_bottom
        // (7000, 9000) and right_top (17000, -1000). Without a map status, neither the box nor
        // map_level is sent.
        MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
        if (mapSt != null) {
            parameters.putBaseParameter("left_bottom_pt_x", (int) mapSt.centerPtX - this.searchRadius);
            parameters.putBaseParameter("left_bottom_pt_y", (int) mapSt.centerPtY + this.searchRadius);
            parameters.putBaseParameter("right_top_pt_x", (int) mapSt.centerPtX + this.searchRadius);
            parameters.putBaseParameter("right_top_pt_y", (int) mapSt.centerPtY - this.searchRadius);
            parameters.putBaseParameter("map_level", (int) mapSt.level);
        }
        // center_pt_x and center_pt_y come from the caller's bundle, not from the map status used
        // for the box, so the two centres can differ.
        parameters.putBaseParameter("center_pt_x", bundle.getInt("center_pt_x"));
        parameters.putBaseParameter("center_pt_y", bundle.getInt("center_pt_y"));
        parameters.putBaseParameter("search_radius", this.searchRadius);
        // The boolean acc_flag is sent as the integer 1 or 0.
        boolean isAccFlags = bundle.getBoolean("acc_flag");
        if (isAccFlags) {
            parameters.putBaseParameter("acc_flag", 1);
        } else {
            parameters.putBaseParameter("acc_flag", 0);
        }
        // The current location's longitude and latitude are cast to int, so any fractional part is
        // dropped.
        parameters.putBaseParameter("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        parameters.putBaseParameter("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        // object_poilist is an entity parameter holding the cached list result itself, not its
        // bytes; it is null when no list result is cached.
        parameters.putEntityParameter("object_poilist", getCachedPoiResult());

        //扩展参数
        java.util.Set<String> keySet = bundle.keySet();
        // Only when frompb is set is every bundle entry also copied raw, after the computed keys.
        // Keys such as search_type are then put a second time with the bundle's own value.
        if (bundle.getBoolean("frompb")) {
            for (String key : keySet) {
                parameters.putBaseParameter(key, bundle.get(key));
            }
        }

        return parameters;
    }

    /**
     * Convenience form that opens the list page: PageType.LIST, with isFromSearch, isPoiList and
     * isAccFlags all false.
     */
    public boolean searchPoiList(PoiResult poiResult, int poi_x, int poi_y, String searchFrom, String searchKey, boolean isAreaSearch, boolean isForeSearch,
                                 String nearByName, int searchType, Bundle extBundle) {
        return searchPoiWithPageType(poiResult, poi_x, poi_y, searchFrom, searchKey, isAreaSearch, isForeSearch, nearByName,
                PageType.LIST, false, false, false, searchType,extBundle);
    }

    public boolean searchPoiWithPageType(PoiResult poiResult, int poi_x, int poi_y, String searchFrom, String searchKey, boolean isAreaSearch, boolean isForeSearch,
                                         String nearByName, PageType pt, boolean isFromSearch, boolean isPoiList, boolean isAccFlags, int searchType,Bundle extBundle) {
        // A null result returns false before the component framework is touched. The category is
        // resolved from the result's own place info with no catalog id, so a life POI needs a
        // cinema or movie business type to route.
        if (poiResult == null) {
            return false;
        }
        String businessType = null;
        String type = null;
        if (poiResult.getPlaceInfo() != null) {
            businessType = poiResult.getPlaceInfo().getDBusinessType();
            type = poiResult.getPlaceInfo().getDDataType();
        }
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        // An unrecognized data type yields an empty CategoryInfo, and the method returns false
        // without building a request.
        CategoryInfo ci = resolveCategoryInfo(type, businessType, null);
        if (ci.isEmpty()) {
            return false;
        }

        // The request goes to the resolved component with action DISPATCH. The target starts as
        // listTarget and becomes mapTarget only for PageType.MAP; for the aoi type both are null.
        final ComRequest request = factory.newComRequest(ci.componentName, "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(ci.listTarget);
        if (pt == PageType.MAP) {
            parameters.setTargetParameter(ci.mapTarget);
        }
        // extBundle is passed whole as a single parameter, unlike buildListParams, which spreads
        // bundle keys out one by one.
        parameters.putBaseParameter("extBundle",extBundle);
        return dispatchPoiSearch(type, poiResult, parameters, request, poi_x, poi_y, searchFrom, searchKey, isAreaSearch, isForeSearch,
                nearByName, isFromSearch, isPoiList, isAccFlags, searchType);
    }

    /********************************************************search_poi**************************************************************************/
    /******************************************************** poi detail *************************************************************************/
    public boolean openPoiDetailFromMap(final String typeName, final PoiPageState stateHolder, final OnPoiDetailListener callback, final Bundle bundle) {
        // The source of the catalog id depends on stateHolder.searchType. For 6 or 510 it is read
        // from the single POI detail, which must then be non-null. For 11 or 21 it is read from
        // the list entry at poiIndex when that entry exists. Any other type leaves it empty.
        // Example: searchType 21 with poiIndex 3 reads getContents(3).getNewCatalogId().
        String catalogID = "";
        if (stateHolder.searchType == 6
                || stateHolder.searchType == 510) {
            catalogID = stateHolder.poiDetail.newCatelogId;
        } else if (stateHolder.searchType == 11
                || stateHolder.searchType == 21) {
            int poiIndex = stateHolder.poiIndex;
            if (stateHolder.poiResult != null && stateHolder.poiResult.getContents(poiIndex) != null) {
                catalogID = stateHolder.poiResult.getContents(poiIndex).getNewCatalogId();
            }
        }

        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        // getCategoryInfo passes no business type, so a life POI routes to the movie component
        // only when its catalog id equals 090300; the other types route on typeName alone.
        CategoryInfo ci = getCategoryInfo(typeName, catalogID);
        if (ci.isEmpty()) {
            return false;
        }

        // CREATE_OBJECT is used instead of DISPATCH because dispatchMapPoi wraps the request in a
        // CustomObjectComRequest, and the component answers with a PoiDetailViewModel delivered
        // through the callback.
        final ComRequest request = factory.newComRequest(ci.componentName, "CREATE_OBJECT");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(ci.detailTarget);
        // extraData entries are put first; dispatchMapPoi then puts its own keys after them, so a
        // fixed key such as uid follows any extra key of the same name.
        if (stateHolder.extraData != null) {
            Set<String> keySet = stateHolder.extraData.keySet();
            for (String key : keySet) {
                parameters.putBaseParameter(key, stateHolder.extraData.get(key));
            }
        }
        return dispatchMapPoi(request, parameters, stateHolder, callback, bundle);
    }

    /**
     * Handles a detail opened from external API data: the catalog id comes from the PoiDetailInfo,
     * and dispatchPoiDetail sends the request through ComponentRedirector rather than straight to
     * the component manager.
     */
    public boolean openPoiDetailFromInfo(String typeName, PoiDetailInfo poiDetailInfo, OpenApiController openApiController) {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        CategoryInfo ci = getCategoryInfo(typeName, poiDetailInfo.newCatelogId);
        if (ci.isEmpty()) {
            return false;
        }

        final ComRequest request = factory.newComRequest(ci.componentName, "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(ci.detailTarget);
        return dispatchPoiDetail(request, parameters, poiDetailInfo, openApiController);
    }

    /**
     * Opens the detail page for one entry tapped in a result list. typeName and the entry's
     * catalog id select the component, and the rest of the list state travels in stateHolder.
     */
    public boolean openPoiContent(String typeName, PoiResult.Contents poi, int poiIndex, ComPlaceFilter.StateHolder stateHolder) {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        CategoryInfo ci = getCategoryInfo(typeName, poi.getNewCatalogId());
        if (ci.isEmpty()) {
            return false;
        }

        final ComRequest request = factory.newComRequest(ci.componentName, "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(ci.detailTarget);
        return dispatchPoiContent(request, poi, poiIndex, stateHolder, parameters);
    }

    public boolean openInfWithParams(String typeName, Inf poi, Map<String, Object> params) {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        // An Inf without content gives a null catalog id, so of the recognized types only scope,
        // hotel, cater and aoi can open in that case. Caller params are copied before dispatchInf
        // adds uid, is_poilist, search_type and pb_data.
        CategoryInfo ci = getCategoryInfo(typeName, poi.hasContent() ? poi.getContent().getNewCatalogId() : null);
        if (ci.isEmpty()) {
            return false;
        }
        final ComRequest request = factory.newComRequest(ci.componentName, "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(ci.detailTarget);
        if (params != null) {
            for (String key : params.keySet()) {
                parameters.putBaseParameter(key, params.get(key));
            }
        }
        return dispatchInf(request, parameters, poi);
    }

    /**
     * Reads the POI detail entry from the search result cache and casts its message to Inf;
     * returns null when no entry is cached.
     */
    private Inf getSearchCachedInf() {
        Inf inf = null;
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiDetail);
        if (item != null) {
            inf = (Inf) item.messageLite;
        }
        if (inf == null) {
            inf = null;
        }
        return inf;
    }

    /**
     * 从详情页初始化组件页面
     *
     * @param request   Com请求
     * @param poi       侧栏点数据
     * @param poiIndex  poi点的index
     * @param stateHolder  用于存储详情页所需的各种字段的对象
     * @param parameters 组件参数
     * @return Com框架请求结果，成功或失败
     */
    private boolean dispatchPoiContent(ComRequest request, PoiResult.Contents poi, int poiIndex,
                                       ComPlaceFilter.StateHolder stateHolder, com.baidu.mapframework.component.comcore.message.ComParams parameters) {
        // from is fixed to fromList and is_poilist to true, marking the list as the origin; the
        // centre, page index, search key and result type come from the list's state holder.
        parameters.putBaseParameter("uid", poi.getUid());
        parameters.putBaseParameter("pano", poi.getPano());
        parameters.putBaseParameter("indoor_pano", poi.getIndoorPano());
        parameters.putBaseParameter("from", "fromList");
        parameters.putBaseParameter("poi_index", poiIndex);
        parameters.putBaseParameter("is_poilist", true);
        parameters.putBaseParameter("search_key", stateHolder.curKey);
        parameters.putBaseParameter("center_pt_x", stateHolder.centerX);
        parameters.putBaseParameter("center_pt_y", stateHolder.centerY);
        parameters.putBaseParameter("page_index", stateHolder.pageIndex);
        parameters.putBaseParameter("search_type", stateHolder.resultType);

        // pb_data carries the serialized list result whenever one is held, without the place-info
        // test that buildListParams and dispatchPoiSearch apply.
        if (stateHolder.poiResult != null) {
            parameters.putBaseParameter("pb_data", stateHolder.poiResult.toByteArray());

            if (stateHolder.poiResult.hasOption()) {
                if (stateHolder.poiResult.getOption().hasQid()) {
                    parameters.putBaseParameter("qid", stateHolder.poiResult.getOption().getQid());
                }

                if (stateHolder.poiResult.getOption().hasLdata()) {
                    parameters.putBaseParameter("ldata", stateHolder.poiResult.getOption().getLdata());
                }
            }
        }
        if (stateHolder.isAccFlags) {
            parameters.putBaseParameter("acc_flag", 1);
        } else {
            parameters.putBaseParameter("acc_flag", 0);
        }
        // Parameters are attached only after every key is put; dispatchComRequest returns false
        // when the manager is missing or throws.
        request.setParams(parameters);
        return dispatchComRequest(request);

    }

    /**
     * 分发业务组件之间需要跳转的请求
     *
     * @param request     Com请求
     * @param openApiController 外部地图调起的数据
     * @param poi         poi点数据
     * @param parameters  组件参数
     * @return Com框架请求结果，成功或失败
     */
    private boolean dispatchPoiDetail(final ComRequest request, ComBaseParams parameters, PoiDetailInfo poi, OpenApiController openApiController) {
        // search_type is fixed at 6 here, as in dispatchInf, and search_key carries the POI name;
        // poi.geo must be non-null for the coordinate reads.
        parameters.putBaseParameter("uid", poi.uid);
        parameters.putBaseParameter("street_id", poi.streetId);
        parameters.putBaseParameter("pano", poi.pano);
        parameters.putBaseParameter("indoor_pano", poi.indoor_pano);
        parameters.putBaseParameter("is_poilist", false);
        parameters.putBaseParameter("search_key", poi.name);
        parameters.putBaseParameter("poi_x", poi.geo.getIntX());
        parameters.putBaseParameter("poi_y", poi.geo.getIntY());
        parameters.putBaseParameter("search_type", 6);
        // pb_data comes from the search cache rather than from poi, so a PoiDetail entry must be
        // cached before this call; the returned Inf is serialized without a null check.
        parameters.putBaseParameter("pb_data", getCachedDetailInf().toByteArray());

        if (!TextUtils.isEmpty(poi.ldata)) {
            parameters.putBaseParameter("ldata", poi.ldata);
        }

        request.setParams(parameters);

        // ComponentRedirector in CLEAN_MODE receives the finished request together with the
        // open-API controller, and its redirect result is returned as this method's result.
        ComponentRedirector componentRedirector = new ComponentRedirector(openApiController, EntryHelper.EntryMode.CLEAN_MODE);
        return componentRedirector.redirect(request);
    }

    private boolean dispatchInf(ComRequest request, ComBaseParams parameters, Inf inf) {
        // An Inf without content sends an empty uid; pb_data holds the full serialized Inf, so the
        // detail data travels with the request.
        parameters.putBaseParameter("uid", inf.hasContent() ? inf.getContent().getUid() : "");
        parameters.putBaseParameter("is_poilist", false);
        parameters.putBaseParameter("search_type", 6);
        parameters.putBaseParameter("pb_data", inf.toByteArray());
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * Same lookup as getSearchCachedInf: the cached PoiDetail message as an Inf, or null when
     * nothing is cached.
     */
    private Inf getCachedDetailInf() {
        Inf inf = null;

        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiDetail);
        if (item != null) {
            inf = (Inf) item.messageLite;
        }

        return inf;
    }

    /**
     * 从地图点击初始化组件页面
     *
     * @param request   Com请求
     * @param parameters 组件参数
     * @param  stateHolder  用于存储详情页所需的各种字段的对象
     * @return Com框架请求结果，成功或失败
     */
    private boolean dispatchMapPoi(final ComRequest request, ComBaseParams parameters,
                                   final PoiPageState stateHolder, final OnPoiDetailListener callback, final Bundle bundle) {
        // stateHolder.poiDetail must be non-null for the uid read. The bundle must also be
        // non-null, because its frompb flag is read below and it becomes the fallback fragment's
        // arguments.
        parameters.putBaseParameter("uid", stateHolder.poiDetail.uid);
        parameters.putBaseParameter("street_id", stateHolder.streetId);
        parameters.putBaseParameter("pano", stateHolder.pano);
        parameters.putBaseParameter("indoor_pano", stateHolder.indoorPano);
        parameters.putBaseParameter("from", "fromMap");
        parameters.putBaseParameter("poi_index", stateHolder.poiIndex);
        parameters.putBaseParameter("is_poilist", stateHolder.isPoiList);
        parameters.putBaseParameter("search_key", stateHolder.searchKey);
        parameters.putBaseParameter("center_pt_x", stateHolder.centerX);
        parameters.putBaseParameter("center_pt_y", stateHolder.centerY);
        parameters.putBaseParameter("page_index", stateHolder.pageIndex);

        // movie_id is sent only when the movie id is non-empty and the POI's dataType is exactly
        // "movie".
        if (!TextUtils.isEmpty(stateHolder.movieId) && TextUtils.equals(stateHolder.dataType, "movie")) {
            parameters.putBaseParameter("movie_id", stateHolder.movieId);
        }
        parameters.putBaseParameter("search_type", stateHolder.searchType);
        parameters.putBaseParameter("street_id", stateHolder.streetId);

        // When frompb is false, pb_data is taken from the search cache: the detail Inf for
        // searchType 6, or the list PoiResult for 11 or 21. Nothing is added for 510 or any other
        // type. When frompb is true, this step adds no pb_data.
        if (!bundle.getBoolean("frompb")) {
            if (stateHolder.searchType == 6) {
                if (getSearchCachedInf() != null) {
                    parameters.putBaseParameter("pb_data", getSearchCachedInf().toByteArray());
                }
            } else if (stateHolder.searchType == 11
                    || stateHolder.searchType == 21) {
                if (getCachedPoiResult() != null) {
                    parameters.putBaseParameter("pb_data", getCachedPoiResult().toByteArray());
                }
            }
        }

        // ldata is guarded by the hasLdata flag, not by an emptiness test on the string.
        if (stateHolder.hasLdata) {
            parameters.putBaseParameter("ldata", stateHolder.ldata);
        }

        // The parameters are fixed on the request here, before the request is captured by the
        // callback below, so the later createObject call sends exactly these values.
        request.setParams(parameters);
        // The object is created only after the component platform has initialized. This method
        // therefore returns true before the detail exists, and the outcome reaches the caller only
        // through callback.onPoiDetailReady.
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
            @Override
            public void onFinish(ComManager platform) {
                // The component named in the request builds the view model; platform.createObject
                // hands it to onCreateObject, which may receive null.
                CustomObjectComRequest<PoiDetailViewModel> customObjectComRequest = new CustomObjectComRequest<>(request, new CustomObjectCreateCallback<PoiDetailViewModel>() {
                    @Override
                    public void onCreateObject(PoiDetailViewModel poiDetailViewModel) {
                        // Only a view model that also has a fragment counts as success, and only
                        // then is the component's own fragment used.
                        if (poiDetailViewModel != null && poiDetailViewModel.getBaseFragment() != null) {
                            if (poiDetailViewModel.getBaseFragment() instanceof ComWebViewFragment) {
                                ComWebViewFragment comWebViewFragment = (ComWebViewFragment) poiDetailViewModel.getBaseFragment();
                                comWebViewFragment.preLoadWebPage();//此处提前创建WV
                            }
                            callback.onPoiDetailReady(poiDetailViewModel);
                        } else {
                            // Otherwise the callback still gets a view model holding a
                            // PoiPlaceDetailFragment built from the same bundle, so onPoiDetailReady
                            // never receives null.
                            if (poiDetailViewModel == null) {
                                poiDetailViewModel = new PoiDetailViewModel();
                            }
                            PoiPlaceDetailFragment fragment = new PoiPlaceDetailFragment();
                            poiDetailViewModel.setBaseFragment(fragment);
                            fragment.setArguments(bundle);
                            callback.onPoiDetailReady(poiDetailViewModel);
                        }
                    }
                });
                platform.createObject(customObjectComRequest);
            }
        });
        return true;
    }

    /****************************************** poi detail *********************************************/

    /****************************************** misc *****************************************************/
    /**
     * 获取component taruget 信息
     *
     * @param type 服务器下发的类型
     * @param categoryId category id
     * @return 组件路由信息
     */
    public CategoryInfo getCategoryInfo(String type, String categoryId) {
        // Shortcut that passes no business type, so the life branch of resolveCategoryInfo can
        // match only on the catalog id.
        return resolveCategoryInfo(type, null, categoryId);
    }

    /**
     * Maps the server data type to a component name and its list, detail and map targets. It
     * always returns an object; for a null or unrecognized type every field stays null, which
     * isEmpty reports. Example: type cater gives component cater, list and map target
     * catering_poi_list, and detail target catering_poi_detail.
     */
    public CategoryInfo resolveCategoryInfo(String type, String businessType, String categoryId) {
        CategoryInfo ci = new CategoryInfo();

        if (TextUtils.equals(type, "scope")) {
            ci.componentName = "scenery";
            ci.listTarget = "scenery_list";
            ci.detailTarget = "scenery_detail";
            ci.mapTarget = "scenery_list";
        } else if (TextUtils.equals(type, "hotel")) {
            ci.componentName = "hotel";
            ci.listTarget = "hotel_list";
            ci.detailTarget = "hotel_detail";
            ci.mapTarget = "hotel_map";
        } else if (TextUtils.equals(type, "cater")) {
            ci.componentName = "cater";
            ci.listTarget = "catering_poi_list";
            ci.detailTarget = "catering_poi_detail";
            ci.mapTarget = "catering_poi_list";
        } else if (TextUtils.equals(type, "life")) {
            // life maps to the movie component only for business type cinema or movie, or for
            // catalog id 090300; any other life POI leaves the object empty. Example: type life,
            // business type null and catalog 090300 give detail target cinema_detail_page.
            if (TextUtils.equals(businessType, "cinema") || TextUtils.equals(businessType, "movie") || TextUtils.equals(categoryId, "090300")) {
                ci.componentName = "movie";

                ci.listTarget = "cinema_list_page";
                ci.detailTarget = "cinema_detail_page";
                ci.mapTarget = "cinema_list_page";
            }
        } else if (TextUtils.equals(type, "aoi")) {
            ci.componentName = "aoi";
            ci.detailTarget = "aoi_detail";
        }

        return ci;
    }

    /**
     * Routing result for one POI category. It is a non-static inner class, so each instance holds
     * a reference to the router. isEmpty tests only componentName, so a category counts as
     * routable even when the particular target in use is null.
     */
    public class CategoryInfo {
        public String componentName;
        public String listTarget;//列表页
        public String detailTarget;//详情页
        public String mapTarget;//地图页

        boolean isEmpty() {
            return TextUtils.isEmpty(componentName);
        }
    }

    /**
     * Chooses the target in searchPoiWithPageType: MAP picks mapTarget, while LIST keeps
     * listTarget.
     */
    public enum PageType {
        MAP,
        LIST,
    }

    /**
     * Builds the component-side street view parameters, which mirror the bundle built in
     * openStreetView. Without a uid, the view is located by coordinates and street id, with
     * move_dir 0 and mode day, and address fields are added only when addrResult exists. With a
     * uid, a non-empty street id is preferred as the uid, and the POI name and position are sent.
     */
    private ComBaseParams buildStreetViewParams(final PoiPageState stateHolder) {
        ComBaseParams parameters = new ComBaseParams();
        if (TextUtils.isEmpty(stateHolder.poiDetail.uid)) {
            parameters.putBaseParameter("from_source", "geo");
            parameters.putBaseParameter("loc_x", stateHolder.poiDetail.geo.getIntX());
            parameters.putBaseParameter("loc_y", stateHolder.poiDetail.geo.getIntY());
            parameters.putBaseParameter("panoid", stateHolder.poiDetail.streetId);
            parameters.putBaseParameter("move_dir", 0);
            parameters.putBaseParameter("mode", "day");
            if (stateHolder.addrResult != null) {
                parameters.putBaseParameter("poi_name", stateHolder.addrResult.address);
                parameters.putBaseParameter("street_name", stateHolder.addrResult.addressDetail.street);
                parameters.putBaseParameter("street_num", stateHolder.addrResult.addressDetail.streetNum);
            }
        } else {
            if (!TextUtils.isEmpty(stateHolder.poiDetail.streetId)) {
                parameters.putBaseParameter("uid", stateHolder.poiDetail.streetId);
            } else {
                parameters.putBaseParameter("uid", stateHolder.poiDetail.uid);
            }
            parameters.putBaseParameter("type", "street");
            parameters.putBaseParameter("from_source", "poi");
            parameters.putBaseParameter("poi_name", stateHolder.poiDetail.name);
            parameters.putBaseParameter("poi_x", stateHolder.poiDetail.geo.getIntX());
            parameters.putBaseParameter("poi_y", stateHolder.poiDetail.geo.getIntY());
        }

        return parameters;
    }

    /**
     * Common dispatch path: returns the manager's dispatch result, or false when no manager exists
     * or a ComException is thrown, so callers see one boolean and never the exception.
     */
    private boolean dispatchComRequest(ComRequest request) {
        boolean result = false;
        try {
            if (ComponentManager.getComponentManager() != null) {
                result = ComponentManager.getComponentManager().dispatch(request);
            }
        } catch (ComException ex) {
            //do nothing
        }

        return result;
    }

    /**
     * Unlike dispatch, invoke returns an arbitrary object. Only a Boolean result is honoured;
     * null, any other type, a missing manager or a ComException all give false.
     */
    private boolean invokeComponent(ComRequest request) {
        boolean result = false;
        try {
            if (ComponentManager.getComponentManager() != null) {
                Object invokeResult = ComponentManager.getComponentManager().invoke(request);
                if (invokeResult != null && invokeResult instanceof Boolean) {
                    result = (Boolean) invokeResult;
                }
            }
        } catch (ComException ex) {
            //do nothing
        }

        return result;
    }

    /**
     * Returns the cached list result, or null when none is cached; each call queries the cache
     * again.
     */
    private PoiResult getCachedPoiResult() {
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiList);
        return null == item ? null : (PoiResult) item.messageLite;
    }

    /**
     * Fills the same keys as buildListParams, but from explicit arguments: search_box is the
     * isFromSearch boolean here, place_name is the data type, and the centre comes from poi_x and
     * poi_y.
     */
    private boolean dispatchPoiSearch(String type, PoiResult poiResult, ComBaseParams parameters,
                                      ComRequest request, int poi_x, int poi_y, String searchFrom, String searchKey,
                                      boolean isAreaSearch, boolean isForeSearch,
                                      String nearByName, boolean isFromSearch, boolean isPoiList, boolean isAccFlags, int searchType) {
        //poi详情页参数
        if (poiResult != null && poiResult.hasPlaceInfo()) {
            parameters.putBaseParameter("pb_data", poiResult.toByteArray());
        }
        if (poiResult != null && poiResult.hasOption()) {
            if (poiResult.getOption().hasQid()) {
                parameters.putBaseParameter("qid", poiResult.getOption().getQid());
            }
            if (poiResult.getOption().hasLdata()) {
                parameters.putBaseParameter("ldata", poiResult.getOption().getLdata());
            }
        }

        //poi列表页参数
        parameters.putBaseParameter("search_box", isFromSearch);
        parameters.putBaseParameter("is_poilist", isPoiList);
        parameters.putBaseParameter("place_name", type);
        parameters.putBaseParameter("page_index", 0);
        parameters.putBaseParameter("result_key", 1);
        parameters.putBaseParameter("search_type", searchType);
        parameters.putBaseParameter("is_force_search", isForeSearch);
        parameters.putBaseParameter("is_nearby_search", isAreaSearch);
        if (!TextUtils.isEmpty(searchFrom)) {
            parameters.putBaseParameter("search_from", searchFrom);
        }
        if (!TextUtils.isEmpty(nearByName)) {
            parameters.putBaseParameter("nearby_name", nearByName);
        }
        if (!TextUtils.isEmpty(searchKey)) {
            parameters.putBaseParameter("search_key", searchKey);
        }
        MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
        if (mapSt != null) {
            parameters.putBaseParameter("left_bottom_pt_x", (int) mapSt.centerPtX - this.searchRadius);
            parameters.putBaseParameter("left_bottom_pt_y", (int) mapSt.centerPtY + this.searchRadius);
            parameters.putBaseParameter("right_top_pt_x", (int) mapSt.centerPtX + this.searchRadius);
            parameters.putBaseParameter("right_top_pt_y", (int) mapSt.centerPtY - this.searchRadius);
            parameters.putBaseParameter("map_level", (int) mapSt.level);
        }
        parameters.putBaseParameter("center_pt_x", poi_x);
        parameters.putBaseParameter("center_pt_y", poi_y);
        parameters.putBaseParameter("search_radius", this.searchRadius);
        if (isAccFlags) {
            parameters.putBaseParameter("acc_flag", 1);
        } else {
            parameters.putBaseParameter("acc_flag", 0);
        }
        parameters.putBaseParameter("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        parameters.putBaseParameter("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        parameters.putEntityParameter("object_poilist", getCachedPoiResult());
        // The target is set to open_com_page as the last step before the request is invoked, after
        // the category target chosen in searchPoiWithPageType.
        parameters.setTargetParameter("open_com_page");
        request.setParams(parameters);
        boolean dispatchResult = false;
        // invokeComponent is used instead of dispatch, so the result is whatever Boolean the
        // component returns, and false for any other reply.
        dispatchResult = invokeComponent(request);

        return dispatchResult;

    }


    /**
     * 进入我的位置页面
     */
    public void openMyWorldPage(String from) {
        // The flag bits 1, 2 and 8 combine to 11 and are passed under webshell_flag_key. The page
        // opens as TrackWebPage through the task manager, with a fixed URL and the promote flag
        // set.
        int webshellFlag = 1 | 2 | 8;
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", "http://portal.example/zt/y2015/myworld/mobile/index.html");
        bundle.putBoolean("webview_from_promote", true);
        bundle.putInt("webshell_flag_key", webshellFlag);
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), TrackWebPage.class.getName(), bundle);
    }

    /****************************************** misc ******************************************/


    /**
     * 根据云控配置判断城市是否支持uber或顺风车
     */
    public boolean isCitySupportedByRentcar(String city,boolean is_filght){
        // Reads the rentcar component's cloud-control text. A plain substring test first decides
        // which of the two supported-city keys it mentions; the text is then parsed as a JSON
        // array whose first object holds a limit object with those keys as arrays of city strings.
        // Empty config text returns false.
        String configPreference= ComponentManager.getComponentManager().getComponentCloudControlContent("map.android.baidu.rentcar");
        boolean isSupport=false;
        if(!TextUtils.isEmpty(configPreference)){
            String uberSupportCity="";
            String shunfengcheSupportCity="";
            if(configPreference.contains("uberSupportCity")){
                uberSupportCity="uberSupportCity";
            }
            if(configPreference.contains("shunfengcheSupportCity")){
                shunfengcheSupportCity="shunfengcheSupportCity";
            }
            if (!(TextUtils.isEmpty(uberSupportCity) && TextUtils.isEmpty(shunfengcheSupportCity))) {
                JSONArray jsonArray=null;
                // Any exception, such as text that is not a JSON array or a missing limit object,
                // is swallowed, and the method returns false because a match would already have
                // returned.
                try {
                    // The first key's list is searched first and returns true on an exact match;
                    // the second list is reached only when the first is absent or has no match. A
                    // null city never matches, because equals is called on the list entry.
                    if(!TextUtils.isEmpty(uberSupportCity)){
                        jsonArray=new JSONArray(configPreference).getJSONObject(0).getJSONObject("limit").getJSONArray(uberSupportCity);
                        for(int i=0;i<jsonArray.length();i++){
                            if(jsonArray.getString(i).equals(city)){
                                isSupport=true;
                                return isSupport;
                            }
                        }
                    }
                    if(!TextUtils.isEmpty(shunfengcheSupportCity)){
                        jsonArray=new JSONArray(configPreference).getJSONObject(0).getJSONObject("limit").getJSONArray(shunfengcheSupportCity);
                        for(int i=0;i<jsonArray.length();i++){
                            if(jsonArray.getString(i).equals(city)){
                                isSupport=true;
                                break;
                            }
                        }
                    }
                }catch(Exception e){}
            }
        }
        return isSupport;
    }

    public static void reportRentcarFromBus() {
        HashMap<String,Object> bundle=new HashMap<String,Object>();
        RouteSearchParam mSearchParam = new RouteSearchParam();
        // The current route search parameters are copied into a fresh object before being read.
        // Start and end are added only for nodes whose point passes RouteUtils2.isValidPoint, with
        // their int coordinates boxed as Double.
        mSearchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
        if (mSearchParam != null && mSearchParam.mStartNode != null && RouteUtils2.isValidPoint(mSearchParam.mStartNode.pt)) {
            bundle.put("start_mercator_x", Double.valueOf(mSearchParam.mStartNode.pt.getIntX()));
            bundle.put("start_mercator_y", Double.valueOf(mSearchParam.mStartNode.pt.getIntY()));
            bundle.put("start_keyword", mSearchParam.mStartNode.keyword);
        }
        if (mSearchParam != null && mSearchParam.mEndNode != null && RouteUtils2.isValidPoint(mSearchParam.mEndNode.pt)) {
            bundle.put("end_mercator_x", Double.valueOf(mSearchParam.mEndNode.pt.getIntX()));
            bundle.put("end_mercator_y", Double.valueOf(mSearchParam.mEndNode.pt.getIntY()));
            bundle.put("end_keyword", mSearchParam.mEndNode.keyword);
        }
        // category_from and ldata mark the bus detail page as the source. The launch goes through
        // ComponentLauncher by component and target name rather than through a ComRequest.
        bundle.put("category_from", "bus_detail");
        bundle.put("ldata", ComponentRouter.getInstance().buildSrcFromJson("bus_detail"));
        ComponentLauncher.launch("rentcar", "startcar_from_bus_detail",bundle);
    }

    public void jumpTaxi(PoiPageState stateHolder, int taxiType, int source_from) {
        Bundle wBundle = new Bundle();
        // poiDetail must be non-null; its double coordinates and name become the starting
        // location, and taxiType is passed as the airport flag.
        wBundle.putDouble("taxi_from_where_loc_lng", stateHolder.poiDetail.geo.getDoubleX());
        wBundle.putDouble("taxi_from_where_loc_lat", stateHolder.poiDetail.geo.getDoubleY());
        wBundle.putString("taxi_from_where_text", stateHolder.poiDetail.name);
        wBundle.putInt("taxi_from_has_airport", taxiType);
        wBundle.putInt("source_from", source_from);
        // source_from decides ldata: 2 or 8 give special_poi, 6 or 7 give route_bus, and 9 or 10
        // give route_driveandwalk; any other value sends no ldata. Example: source_from 7 puts
        // {"src_from":"route_bus"}.
        switch (source_from) {
            case 2:
            case 8:
                wBundle.putString("ldata", ComponentRouter.getInstance().buildSrcFromJson("special_poi"));
                break;
            case 6:
            case 7:
                wBundle.putString("ldata", ComponentRouter.getInstance().buildSrcFromJson("route_bus"));
                break;
            case 9:
                wBundle.putString("ldata", ComponentRouter.getInstance().buildSrcFromJson("route_driveandwalk"));
                break;
            case 10:
                wBundle.putString("ldata", ComponentRouter.getInstance().buildSrcFromJson("route_driveandwalk"));
                break;
            default:
                break;
        }
        ComponentLauncher.openTaxi(wBundle);
    }

    /**
     * Returns a one-key JSON object string such as {"src_from":"bus_detail"}. A null value leaves
     * the key out under org.json rules, giving {}; a JSONException is logged and the string built
     * so far is still returned.
     */
    public String buildSrcFromJson(String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("src_from", value);
        } catch (JSONException e) {
            LogUtil2.error(ComponentRouter.class.getSimpleName(), "exception", e);
        }
        return json.toString();
    }

    /**
     * isAd and adStyle are always put; puid is put only when non-empty, and rec_x and rec_y only
     * when both are non-zero.
     */
    public String buildAdJson(String value, String isAd, String adStyle, String puid, double rec_x, double rec_y) {
        JSONObject json = new JSONObject();
        try {
            json.put("src_from", value);
            json.put("ad", isAd);
            json.put("ad_style", adStyle);
            if (!TextUtils.isEmpty(puid)) {
                json.put("puid", puid);
            }
            if (rec_x != 0 && rec_y != 0) {
                // US symbols keep the decimal separator a dot whatever the device locale. The
                // pattern keeps at most three fraction digits and forces no integer digit, so
                // 116.40739 becomes 116.407, 2.0 becomes 2 and 0.5 becomes .5.
                DecimalFormat df = new DecimalFormat(".###", new DecimalFormatSymbols(Locale.US));
                json.put("rec_x", df.format(rec_x));
                json.put("rec_y", df.format(rec_y));
            }
        } catch (JSONException e) {
            LogUtil2.error(ComponentRouter.class.getSimpleName(), "exception", e);
        }
        return json.toString();
    }

    /**
     * 处理component需要传递的参数
     * @param componentUrl
     * @return
     */
    public boolean jumpByComponentUrl(String componentUrl) {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComBaseParams parameters = new ComBaseParams();
        Bundle bundle = new Bundle();

        ComRequest request = null;

        // Everything after the first ? is treated as a query string; with no ?, indexOf gives -1,
        // so start is 0 and the whole string is used.
        if (!TextUtils.isEmpty(componentUrl)) {
            // Each &-separated pair is split on =, and only pairs with both a key and a value are
            // kept, taking just the text between the first and second =. Example:
            // x?comName=hotel&target=hotel_list&k= yields comName hotel and target hotel_list, and
            // k is dropped.
            int start = componentUrl.indexOf("?") + 1;
            componentUrl = componentUrl.substring(start);

            String[] kvArr = componentUrl.split("&");
            if (kvArr != null && kvArr.length > 0) {
                for (int i = 0; i < kvArr.length; ++i) {
                    String[] kVPair = kvArr[i].split("=");
                    if (kVPair != null && kVPair.length > 1) {
                        bundle.putString(kVPair[0], kVPair[1]);
                    }
                }
            }
            // comName selects the component and target the page; every kept pair, comName and
            // target included, is also copied as a string base parameter by putUrlParams.
            String name = bundle.getString("comName");
            request = factory.newComRequest(name, "DISPATCH");
            parameters.setTargetParameter(bundle.getString("target"));
        }

        // putUrlParams runs even for an empty url, where it adds nothing; an empty or null url
        // leaves request null, and the method returns false.
        putUrlParams(parameters, componentUrl);

        if (request == null) {
            return false;
        }
        // from is added as the integer 1 after the url pairs.
        parameters.putBaseParameter("from", 1);
        request.setParams(parameters);
        return dispatchComRequest(request );
    }

    /**
     * 处理component需要传递的参数
     * @param bundle bundle key包括component：组件的domain+path；params：组件需要传递的参数,格式：key1=value1&key2=value2
     * @return
     */
    public boolean jumpByBundle(Bundle bundle) {
        // The bundle's component string holds the component address and its params string holds
        // key=value pairs. A null bundle, like an empty component, returns false.
        String url = null;
        String params = null;
        if (bundle != null){
            url = bundle.getString("component");
            params = bundle.getString("params");
        }

        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComBaseParams parameters = new ComBaseParams();
        Bundle exBundle = new Bundle();

        ComRequest request = null;

        // Only category and target are taken from the address query; its other pairs are not
        // forwarded to the component.
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf("?") + 1;
            url = url.substring(start);
            String[] kvArr = url.split("&");
            if (kvArr != null && kvArr.length > 0) {
                for (int i = 0; i < kvArr.length; ++i) {
                    String[] kVPair = kvArr[i].split("=");
                    if (kVPair != null && kVPair.length > 1) {
                        exBundle.putString(kVPair[0], kVPair[1]);
                    }
                }
            }
            // Here the component name comes from the category key, not from comName as in
            // jumpByComponentUrl.
            String name = exBundle.getString("category");
            request = factory.newComRequest(name, "DISPATCH");
            parameters.setTargetParameter(exBundle.getString("target"));
        }

        if (request == null) {
            return false;
        }
        // Each pair in the params string becomes a string base parameter after the target is set.
        putUrlParams(parameters, params);
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 从url中提取出参数
     * @param parameters
     * @param url
     */
    public void putUrlParams(com.baidu.mapframework.component.comcore.message.ComParams parameters,
                                     String url){
        // Values are put as raw strings with no URL decoding. A pair without = or with an empty
        // value is skipped, and for k=a=b only a is kept. A null or empty string adds nothing.
        if(!TextUtils.isEmpty(url)){
            String[] kvArr = url.split("&");
            if (kvArr != null && kvArr.length > 0) {
                for (int i = 0; i < kvArr.length; ++i) {
                    String[] kVPair = kvArr[i].split("=");
                    if (kVPair != null && kVPair.length > 1) {
                        parameters.putBaseParameter(kVPair[0], kVPair[1]);
                    }
                }
            }
        }
    }



    /**
     * 跳转到电影购票页面
     * @return
     */
    public boolean jumpMovieTicket(int x, int y, String uid, String poiName) {
        // Opens the movie component's ticket page for one cinema, sending its position, uid and
        // name, and returns the dispatch result.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("movie", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("movie_ticket_page");
        parameters.putBaseParameter("center_pt_x", x);
        parameters.putBaseParameter("center_pt_y", y);
        parameters.putBaseParameter("uid",uid);
        parameters.putBaseParameter("poi_name", poiName);
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 进入周末频道列表页
     * @return
     */
    public boolean jumpWeekendList() {
        // Opens the weekend component's list page with only a target and no further parameters.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("weekend", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("weekend_go_list_page");
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 进入周末频道详情页
     * @param jsonParam 详情页参数
     * @return
     */
    public boolean jumpWeekendDetail(String jsonParam) {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("weekend", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("weekend_go_detail_page");
        HashMap<String, Object> map = new HashMap<>();
        // The JSON string is sent untouched under param, set through setBaseParameters as a whole
        // map rather than key by key.
        map.put("param", jsonParam);
        parameters.setBaseParameters(map);
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 点击搜索旅游项目后进入兴趣面搜索
     * @param content
     * @return
     */
    public boolean jumpScenery(Map<String, Object> content) {
        // Caller content is copied first; islocal, read from the shared nearby search state, is
        // put last.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("scenery", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("scenery_search_channel");
        if (content != null) {
            for (String key : content.keySet()) {
                parameters.putBaseParameter(key, content.get(key));
            }
        }
        parameters.putBaseParameter("islocal", NearbySearchState.getInstance().isLocal);
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 1-专题页，2-热门列表，3-推荐路线，4-周边美食
     * @param type
     * @return
     */
    public boolean jumpSceneryBaseline(int type, View view) {
        // view is read only for type 1, where a String tag becomes the title and any other tag
        // leaves it null; other types may pass any view. A type outside 1 to 4 leaves the target
        // null, and from is baseline in every case.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("scenery", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        String target = null;
        String title = null;
        switch (type) {
            case 1 :
                target = "scenery_special_topic";
                Object tagObj = view.getTag();
                if (tagObj != null && tagObj instanceof String) {
                    title = (String) tagObj;
                }
                parameters.putBaseParameter("title", title);
                break;
            case 2 :
                target = "scenery_toplist";
                break;
            case 3 :
                target = "scenery_route_recommend";
                break;
            case 4 :
                target = "scenery_nearby_cater";
                break;
        }
        parameters.setTargetParameter(target);
        parameters.putBaseParameter("from", "baseline");
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 进入团购列表页
     * @param content
     * @return
     */
    public boolean jumpGroupon(Map<String, Object> content) {
        // Copies optional content into the groupon channel request; a null map sends only the
        // target.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("groupon", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("groupon_channel");
        if (content != null) {
            for (String key : content.keySet()) {
                parameters.putBaseParameter(key, content.get(key));
            }
        }
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 进入电影频道
     * @param centerPtX
     * @param centerPtY
     * @return
     */
    public boolean jumpMovieHotAt(int centerPtX, int centerPtY) {
        // Centres on the caller's coordinates with the router's searchRadius and sets
        // is_from_nearby to true.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("movie", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("hot_movie_page");
        parameters.putBaseParameter("center_pt_x", centerPtX);
        parameters.putBaseParameter("center_pt_y", centerPtY);
        parameters.putBaseParameter("search_radius", searchRadius);
        parameters.putBaseParameter("is_from_nearby", true);

        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 导流到酒店频道
     *
     * @param content  参数内容,非必填
     * @return
     */
    public boolean jumpHotel(Map<String, Object> content) {
        // Copies optional content into the hotel channel request; a null map sends only the
        // target.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("hotel", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("hotel_search_channel");
        if (content != null) {
            Set<String> keySet = content.keySet();
            for (String key : keySet) {
                parameters.putBaseParameter(key, content.get(key));
            }
        }
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 导流到美食频道
     *
     * @param content  参数内容,非必填
     * @return
     */
    public boolean jumpCater(Map<String, Object> content) {
        // Copies optional content into the cater channel request; a null map sends only the
        // target.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("cater", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("cater_search_channel");
        if (content != null) {
            Set<String> keySet = content.keySet();
            for (String key : keySet) {
                parameters.putBaseParameter(key, content.get(key));
            }
        }

        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 导流到周边电影
     *
     * @param isFromNearBy 是否从周边入口进入电影
     * @return
     */
    public boolean jumpMovieNearby(boolean isFromNearBy) {
        // Routes through jumpMovieHot, so the centre is the current location and only the nearby
        // flag differs.
        Map<String, Object> param = new HashMap<>();
        param.put("is_from_nearby", isFromNearBy);
        return jumpMovieHot(param);
    }

    /**
     * 导流到电影热门
     *
     * @param content  参数内容,非必填
     * @return
     */
    public boolean jumpMovieHot(Map<String, Object> content) {
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("movie", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("hot_movie_page");
        // 以当前定位地点为中心
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // The current location is truncated to int coordinates; getCurLocation is given null, as
        // in the list builders.
        int mlocX = (int) locData.longitude;
        int mlocY = (int) locData.latitude;
        parameters.putBaseParameter("center_pt_x", mlocX);
        parameters.putBaseParameter("center_pt_y", mlocY);
        parameters.putBaseParameter("search_radius", searchRadius);
        // Content is copied after the centre and radius, so a caller's own center_pt or
        // search_radius keys are put after them.
        if (content != null) {
            Set<String> keySet = content.keySet();
            for (String key : keySet) {
                parameters.putBaseParameter(key, content.get(key));
            }
        }

        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 进入地铁页面
     *
     * @param bundle  参数内容,非必填
     * @return
     */
    public boolean jumpSubway(Bundle bundle) {
        // Every bundle entry becomes a base parameter; a null bundle opens the main page with the
        // target only.
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("subway", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("subway_main_page");
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                parameters.putBaseParameter(key, bundle.get(key));
            }
        }
        request.setParams(parameters);
        return dispatchComRequest(request);
    }

    /**
     * 打开国际频道主页
     */
    public boolean jumpInternationalDefault() {
        // The request is sent with no parameters attached, so no target is given.
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.international", "DISPATCH");
        return dispatchComRequest(comRequest );
    }

    /**
     * 打开国际频道,带有parameters
     *
     * @param map
     * @return
     */
    public boolean jumpInternationalWithParams(Map<String, String> map, String target) {
        // map must be non-null because its keys are iterated without a check; each value is a
        // String.
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.international", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(target);
        for (String key : map.keySet()) {
            parameters.putBaseParameter(key, map.get(key));
        }

        comRequest.setParams(parameters);
        return dispatchComRequest(comRequest );
    }

    /**********
     * 跳转到外卖首页
     *
     * @return
     */
    public boolean jumpTakeout(Map<String, String> map) {
        final ComRequest comRequest = new DefaultComRequestFactory().newComRequest("takeout", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        // The map travels as one ext parameter rather than as base parameters, and no target is
        // set.
        parameters.putExtParameter("ext", map);
        comRequest.setParams(parameters);
        return dispatchComRequest(comRequest);
    }

    /**
     * from : from信息，作为entering_from传入外卖组件
     */
    public boolean jumpTakeoutWithFrom(String from) {
        // Wraps from in a one-entry map under entering_from and sends it as the ext parameter,
        // with no target.
        final ComRequest comRequest = new DefaultComRequestFactory().newComRequest("takeout", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        HashMap<String, String> val = new HashMap<>();
        val.put("entering_from", from);
        parameters.putExtParameter("ext", val);
        comRequest.setParams(parameters);
        return dispatchComRequest(comRequest);
    }

    /**
     * 跳转到外卖店铺首页
     *
     * @param map
     * @return
     */
    public boolean jumpShopMenu(HashMap<String, String> map) {
        // The whole map is sent as a single param value under the shop menu target.
        final ComRequest comRequest = new DefaultComRequestFactory().newComRequest("takeout", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("jump_to_shop_menu_page");
        parameters.putBaseParameter("param", map);
        comRequest.setParams(parameters);
        return dispatchComRequest(comRequest);
    }

    /**
     * 打开商户入驻页面（结果页“添加商户”），由商户组件处理
     */
    public boolean openShopEntry() {
        // Opens the shop component's entry page with a target only, returning the dispatch result.
        final ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.shop", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("shop_entry_page");
        comRequest.setParams(parameters);
        return dispatchComRequest(comRequest);
    }

    /**
     * 跳转到公交组件,target为dispatch时组件内的目标页面
     */
    public boolean jumpBus(HashMap<String, String> map, String target) {
        // param is sent only for a non-null map.
        final ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.bus", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(target);
        if (map != null) {
            parameters.putBaseParameter("param", map);
        }
        // ldata is always the JSON object with src_from set to route_tickets, built with
        // JsonBuilder.
        JsonBuilder mJsonBuilder = new JsonBuilder();
        mJsonBuilder.object();
        mJsonBuilder.key("src_from").value("route_tickets");
        mJsonBuilder.endObject();
        parameters.putBaseParameter("ldata", mJsonBuilder.getJson());
        comRequest.setParams(parameters);
        return dispatchComRequest(comRequest);
    }

    /**
     * 跳转到国际频道的指定页面
     *
     * @param cityID
     * @param target
     * @param from
     * @return
     */
    public boolean jumpInternational(int cityID, String target, String from) {
        // Opens an international page named by target, passing the city id and from unchanged.
        final ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.international", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter(target);
        parameters.putBaseParameter("city_id", cityID);
        parameters.putBaseParameter("from", from);
        comRequest.setParams(parameters);
        return dispatchComRequest(comRequest);
    }

    /**
     * 跳转到公交API搜索框
     *
     * @param cityId
     * @param keyword
     * @param from 写入ldata的src_from
     * @return
     */
    public boolean jumpBusSearch(int cityId, String keyword, String from) {
        final ComRequest comRequest = new DefaultComRequestFactory().newComRequest("map.android.baidu.bus", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("bus_search_channel");
        parameters.putBaseParameter("city_id", cityId);
        // ldata wraps from as src_from; if building it throws, ldata is left out and the request
        // is still sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("src_from", from);
            parameters.putBaseParameter("ldata", jsonObject.toString());
        } catch (Exception e) {

        }
        // keyword goes under param only when non-empty.
        if (!TextUtils.isEmpty(keyword)) {
            parameters.putBaseParameter("param", keyword);
        }
        comRequest.setParams(parameters);
        return dispatchComRequest(comRequest);
    }

     /****************************************** misc ******************************************/


    /**
     * 跳转到电影购票页面
     *
     * @param curStateHolder curStateHolder
     * @return
     */
    public boolean startRentcarFromStateHolder(PoiPageState curStateHolder) {
        // Opens the movie ticket page for the shown POI when it has non-empty ticket info and a
        // detail; otherwise returns false without dispatching.
        if (!TextUtils.isEmpty(curStateHolder.movieTicketInfo) && curStateHolder.poiDetail != null) {
            PoiDetailInfo poiDetailInfo = curStateHolder.poiDetail;
            return ComponentRouter.getInstance().jumpMovieTicket(poiDetailInfo.geo.getIntX(), poiDetailInfo.geo.getIntY(),
                    poiDetailInfo.uid, poiDetailInfo.name);
        }
        return false;
    }


    /**
     * poi详情页打开街景
     *
     * @param stateHolder stateHolder
     */
    public void openStreetView(PoiPageState stateHolder) {
        Bundle bundle = new Bundle();
        // hasPano stays false unless a pano flag equals 1. With no uid, the state's flag or the
        // address flag is checked, and only when addrResult exists. With a uid, the state's flag
        // or the POI detail's flag is checked.
        boolean hasPano = false;
        if (TextUtils.isEmpty(stateHolder.poiDetail.uid)) {
            bundle.putString("from_source", "geo");
            bundle.putInt("loc_x", stateHolder.poiDetail.geo.getIntX());
            bundle.putInt("loc_y", stateHolder.poiDetail.geo.getIntY());
            bundle.putString("panoid", stateHolder.poiDetail.streetId);
            bundle.putInt("move_dir", 0);
            if (stateHolder.addrResult != null) {
                if (stateHolder.pano == 1 || stateHolder.addrResult.pano == 1) {
                    hasPano = true;
                }
                bundle.putString("poi_name", stateHolder.addrResult.address);
                bundle.putString("street_name", stateHolder.addrResult.addressDetail.street);
                bundle.putString("street_num", stateHolder.addrResult.addressDetail.streetNum);
            }
        } else {
            if (stateHolder.pano == 1 || stateHolder.poiDetail.pano == 1) {
                hasPano = true;
            }
            if (!TextUtils.isEmpty(stateHolder.poiDetail.streetId)) {
                bundle.putString("uid", stateHolder.poiDetail.streetId);
            } else {
                bundle.putString("uid", stateHolder.poiDetail.uid);
            }
            bundle.putString("type", "street");
            bundle.putString("from_source", "poi");
            bundle.putString("poi_name", stateHolder.poiDetail.name);
            bundle.putInt("poi_x", stateHolder.poiDetail.geo.getIntX());
            bundle.putInt("poi_y", stateHolder.poiDetail.geo.getIntY());
        }

        // Without a panorama a toast is shown and nothing is opened.
        if (!hasPano) {
            MToast.show(MapSdk.getAppContext(), "这里暂时没有街景哦~");
        } else {
            // The bundle and buildStreetViewParams carry the same location fields, and both are
            // handed together to openStreetScape.
            ComBaseParams parameters = buildStreetViewParams(stateHolder);
            NetworkMonitor.getInstance().openStreetScape(bundle, parameters);
        }
    }

    public boolean isCityInServiceArea(double x, double y, int cityCode) {
        // A non-positive cityCode is replaced by the id looked up from the coordinates truncated
        // to int.
        if (cityCode <= 0) {
            cityCode = CityLookup.getCityId((int) x, (int) y);
        }
        // The first test is true for 2909 through 2934 inclusive, and the second for 9000 and
        // above. Example: 2915 and 9100 return true; 2935 and 0 return false.
        boolean isOverSeas = (cityCode == 2909 || cityCode >= 2910)
                && cityCode <= 2934;
        boolean isHKAndAM = cityCode >= 9000;
        return (cityCode > 0 && isOverSeas) || isHKAndAM;
    }

    /**
     * 判断最近定位点所在城市是否与支持打车业务，
     *
     * @param x
     * @param y
     * @return
     */
    public boolean isLastLocationInServiceArea(double x, double y) {
        // Offline, the city comes from an offline lookup of x and y; online, x and y are ignored
        // and the last located city code from the global config is used. Both branches apply the
        // same ranges as isCityInServiceArea.
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            int cityCode = CityLookup.getCityId((int) x, (int) y);
            boolean isOverSeas = (cityCode == 2909 || cityCode >= 2910)
                    && cityCode <= 2934;
            boolean isHKAndAM = cityCode >= 9000;
            if (isOverSeas || isHKAndAM) {
                return true;
            }
        } else {
            int cityCode = GlobalConfig.getInstance().getLastLocationCityCode();
            boolean isOverSeas = (cityCode == 2909 || cityCode >= 2910)
                    && cityCode <= 2934;
            boolean isHKAndAM = cityCode >= 9000;
            if ((cityCode > 0 && isOverSeas) || isHKAndAM) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断常驻地所在城市是否与支持打车业务，
     *
     * @param x
     * @param y
     * @return
     */
    public boolean isRoamCityInServiceArea(double x, double y) {
        // Same as isLastLocationInServiceArea, except that online it uses the roam city id.
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            int cityCode = CityLookup.getCityId((int) x, (int) y);
            boolean isOverSeas = (cityCode == 2909 || cityCode >= 2910)
                    && cityCode <= 2934;
            boolean isHKAndAM = cityCode >= 9000;
            if (isOverSeas || isHKAndAM) {
                return true;
            }
        } else {
            int cityCode = GlobalConfig.getInstance().getRoamCityId();
            boolean isOverSeas = (cityCode == 2909 || cityCode >= 2910)
                    && cityCode <= 2934;
            boolean isHKAndAM = cityCode >= 9000;
            if ((cityCode > 0 && isOverSeas) || isHKAndAM) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为海外城市
     *
     * @param x
     * @param y
     * @return
     */
    public boolean isOverseasCity(double x, double y) {
        // Only codes of 9000 and above count here; the 2909 to 2934 range is not tested. As in the
        // area checks, the coordinates are used only when no network is available.
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            int curCity = CityLookup.getCityId((int) x, (int) y);
            if (curCity >= 9000) {
                return true;
            }
        } else {
            int cityCode = GlobalConfig.getInstance().getLastLocationCityCode();
            if (cityCode >= 9000) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求posture组件下载数据文件
     */
    public void downloadPostureFile() {
        // A QUERY request sent with a null callback, so the caller gets no completion signal; a
        // ComException is only logged.
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.posture", "QUERY");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("download_file");
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().request(request, null);
        } catch (ComException e) {
            LogUtil2.error(ComponentRouter.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * 跳转到交通广播页面
     */
    public void jumpTrafficRadio(String from) {
        // Calls the manager directly instead of dispatchComRequest, so the dispatch result is
        // dropped and a ComException is logged.
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.trafficradio", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("trafficradio_main_page");
        parameters.putBaseParameter("from", from);
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            LogUtil2.error(ComponentRouter.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * 通知交通广播进入地图
     */
    public void invokeEnterMap() {
        // Sends a QUERY request to the traffic radio component with a null callback;
        // invokeLeaveMap sends the matching invoke_leave_map target.
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.trafficradio", "QUERY");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("invoke_enter_map");
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().request(request, null);
        } catch (ComException e) {
            LogUtil2.error(ComponentRouter.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * 通知交通广播退出地图
     */
    public void invokeLeaveMap() {
        // Counterpart of invokeEnterMap, with the invoke_leave_map target and the same logging on
        // ComException.
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.trafficradio", "QUERY");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("invoke_leave_map");
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().request(request, null);
        } catch (ComException e) {
            LogUtil2.error(ComponentRouter.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * 跳转到取号页面
     */
    public boolean jumpCaterGetNumber(String thirdFrom, String thirdId, String UID, String from) {
        ComRequest request = new DefaultComRequestFactory().newComRequest("cater", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("catering_poi_getnumber");
        parameters.putBaseParameter("third_from", thirdFrom);
        parameters.putBaseParameter("third_id", thirdId);
        parameters.putBaseParameter("uid", UID);
        parameters.putBaseParameter("from", from);
        request.setParams(parameters);
        // Returns the dispatch result, or false after a ComException is logged.
        boolean result = false;
        try {
            result = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            LogUtil2.error(ComponentRouter.class.getSimpleName(), "exception", e);
        }
        return result;
    }

    /**
     * 跳转到国际频道周边页
     * @return 是否跳转成功
     */
    public boolean jumpInternationalNearby(String addr, double x, double y, int cityid) {
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.international", "DISPATCH");
        ComBaseParams parameters = new ComBaseParams();

        parameters.setTargetParameter("international_nearby_page");

        parameters.putBaseParameter("from", "poipoint");
        // nearby_name is sent only when addr is non-empty.
        if (!TextUtils.isEmpty(addr)) {
            parameters.putBaseParameter("nearby_name", addr);
        }
        // poi_x and poi_y are sent as doubles, unlike the int coordinates in the other POI
        // requests.
        parameters.putBaseParameter("poi_x", x);
        parameters.putBaseParameter("poi_y", y);
        parameters.putBaseParameter("city_id", cityid);
        request.setParams(parameters);

        boolean result = false;
        try {
            result = ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            LogUtil2.error(ComponentRouter.class.getSimpleName(), "exception", e);
        }
        return result;
    }

    /**
     * 跳转到公交结果页面打车
     */
    public void jumpBusResultRentcar(ViewGroup parentView) {
        // Needs a stored bus result with an option, plus non-null start and end points and names;
        // otherwise nothing is launched.
        Bus pbBus = RouteDataManager.getInstance().busResult;
        if (pbBus != null) {
            Bus.Option opBus = pbBus.getOption();
            if (opBus != null) {
                Point startPoint = RouteUtils2.getStartPoint(opBus);
                Point endPoint = RouteUtils2.getEndPoint(opBus);
                String startName = RouteUtils2.getStartName(opBus);
                String endName = RouteUtils2.getEndName(opBus);
                if (startPoint != null && endPoint != null && startName != null && endName != null) {
                    // cityId stays 0 when the result has no current city.
                    int cityId = 0;
                    if (pbBus.hasCurrentCity()) {
                        cityId = pbBus.getCurrentCity().getCode();
                    }
                    // The parent ViewGroup goes into the param map alongside the endpoints, and
                    // the launch is given a null callback.
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("parent", parentView);
                    param.put("start_name", startName);
                    param.put("start_point", startPoint);
                    param.put("end_name", endName);
                    param.put("end_point", endPoint);
                    param.put("city_id", cityId);
                    ComponentLauncher.launchWithCallback("map.android.baidu.rentcar", "bus_result", param, null);
                }
            }
        }
    }

    /**
     * 跳转到lbc页面
     */
    public void jumpLbcPage() {
        // Fire-and-forget dispatch: the result is dropped and a ComException is ignored.
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.lbc", "DISPATCH");
        ComParams parameters = new ComBaseParams();
        parameters.setTargetParameter("show_lbc_bgc_page");
        parameters.putBaseParameter("from_source", "add_merchant_page");
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            //do nothing
        }
    }

    /**
     * 跳转到加油下单页面
     */
    public void jumpOilOrder(String uid,String mapid,int from){
        // from is sent as an int; the dispatch result is dropped and a ComException is ignored.
        ComRequest request = new DefaultComRequestFactory().newComRequest("oil", "DISPATCH");
        ComParams parameters = new ComBaseParams();
        parameters.setTargetParameter("order");
        parameters.putBaseParameter("mapid",mapid);
        parameters.putBaseParameter("uid",uid);//poi点
        parameters.putBaseParameter("from",from);
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            //do nothing
        }

    }

    /**
     * 跳转到O2O首页
     * url为key1=value1&key2=value2格式的参数
     */
    public void jumpO2oMainPage(String url) {
        // url is a bare key1=value1&key2=value2 string without ?, parsed directly by putUrlParams.
        ComRequest request = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.o2ozone",
                "DISPATCH");
        ComParams parameters = new ComBaseParams();
        parameters.setTargetParameter("dispatch_o2o_mainpage");
        putUrlParams(parameters,url);
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            //do nothing
        }
    }

    /**
     * 跳转到O2O关注列表
     */
    public void jumpO2oSubscribe() {
        // Opens the subscription list with a target only; the result is dropped and a ComException
        // is ignored.
        ComRequest request = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.o2ozone",
                "DISPATCH");
        ComParams parameters = new ComBaseParams();
        parameters.setTargetParameter("dispatch_o2o_mysubscribe");
        request.setParams(parameters);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            //do nothing
        }
    }

    /**
     * Returns true for exactly the inputs for which resolveCategoryInfo fills a component name, so
     * it can be used as a test before resolving. Example: life with business type movie is
     * supported, as is life with a null business type and catalog 090300; life alone is not.
     */
    public boolean isCategorySupported(String type, String businessType, String categoryId) {
        boolean support = false;
        // A null or empty type returns false before the switch, which would otherwise throw on a
        // null string.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "hotel":
                case "scope":
                case "cater":
                case "aoi":
                    support = true;
                    break;
                case "life":
                    if (TextUtils.equals(businessType, "cinema") || TextUtils.equals(businessType, "movie") || TextUtils.equals(categoryId, "090300")) {
                        support = true;
                    }
                    break;
            }
        }
        return support;
    }
}
