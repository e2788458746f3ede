package com.baidu.baidumaps.poi.util;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * Moves a place detail's state in and out of page arguments (the keys the detail pages and the
 * search result list send one another), and builds the arguments of the pages a detail opens.
 */
public final class PoiBundleHelper {
    /** Detail page kinds: a place with rich details, a plain place, a bus stop, a subway station. */
    public static final int TYPE_PLACE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BUS_STATION = 3;
    public static final int TYPE_SUBWAY_STATION = 30;

    /** PoiDetailInfo.type of a bus stop and of a subway station. */
    static final int POI_BUS_STOP = 1;
    static final int POI_SUBWAY_STATION = 3;
    /** sourceType of a detail opened from a stop of a bus line. */
    static final int SOURCE_BUS_LINE = 3;

    private PoiBundleHelper() {
    }

    /**
     * Fills the state from page arguments. Keys that are absent leave their fields as they are;
     * the place comes from "uid", "poi_name", "poi_addr", "poi_type" and "poi_x"/"poi_y" when given.
     */
    public static void restoreState(Bundle args, PoiPageState state) {
        if (args == null || state == null) {
            return;
        }
        state.pageArguments = args;
        state.searchType = args.getInt("search_type", state.searchType);
        state.poiIndex = args.getInt("poi_index", state.poiIndex);
        state.pageIndex = args.getInt("page_index", state.pageIndex);
        state.childIndex = args.getInt("poichildindex", state.childIndex);
        state.isChildPoi = state.childIndex >= 0;
        state.childFocus = args.getBoolean("ispoichildfocus", state.childFocus);
        state.isPoiList = args.getBoolean("is_poilist", state.isPoiList);
        state.fromSearch = args.getBoolean("search_box", state.fromSearch);
        state.fromPb = args.getBoolean("frompb", state.fromPb);
        state.fromMap = args.getBoolean("from_map", state.fromMap);
        state.fromTravel = args.getBoolean("fromtravel", state.fromTravel);
        state.fromDetailPage = args.getBoolean("is_from_detailpage", state.fromDetailPage);
        state.isNearbySearch = args.getBoolean("is_nearby_search", state.isNearbySearch);
        state.isSdk = args.getBoolean("is_sdk", state.isSdk);
        state.accClickMoreShow = args.getBoolean("accClickMoreShow", state.accClickMoreShow);
        state.centerX = args.getInt("center_pt_x", state.centerX);
        state.centerY = args.getInt("center_pt_y", state.centerY);
        if (args.containsKey("search_key")) {
            state.searchKey = args.getString("search_key");
        }
        if (args.containsKey("qid")) {
            state.qid = args.getString("qid");
        }
        if (args.containsKey("ldata")) {
            state.ldata = args.getString("ldata");
            state.hasLdata = !TextUtils.isEmpty(state.ldata);
        }
        if (args.containsKey("poidmpstatus")) {
            state.dmpStatus = args.getString("poidmpstatus");
        }
        if (args.containsKey("place_type")) {
            state.placeType = args.getString("place_type");
        }
        if (args.containsKey("pb_data")) {
            state.pbData = args.getByteArray("pb_data");
        }
        if (args.containsKey("extBundle")) {
            state.extBundle = args.getBundle("extBundle");
        }
        if (args.containsKey("poiresult_pb_data")) {
            state.poiResultData = args.getByteArray("poiresult_pb_data");
            state.poiResult = parseResult(state.poiResultData);
        }
        // Back arguments: where this page goes back to.
        if (args.containsKey("BackPoiUid") || args.containsKey("BackSearchType")) {
            state.useBackState = true;
            state.backFromPb = args.getBoolean("BackFromPb");
            state.backFromSearch = args.getBoolean("BackFromSearch");
            state.backSearchType = args.getInt("BackSearchType");
            state.backPoiIndex = args.getInt("BackPoiIndex");
            state.backPoiUid = args.getString("BackPoiUid");
        }
        if (args.containsKey("uid") || args.containsKey("poi_x")) {
            PoiDetailInfo info = state.poiDetail != null ? state.poiDetail : new PoiDetailInfo();
            if (args.containsKey("uid")) {
                info.uid = args.getString("uid");
            }
            if (args.containsKey("poi_name")) {
                info.name = args.getString("poi_name");
            }
            if (args.containsKey("poi_addr")) {
                info.addr = args.getString("poi_addr");
            }
            info.type = args.getInt("poi_type", info.type);
            if (args.containsKey("poi_x") && args.containsKey("poi_y")) {
                info.geo = new Point(args.getInt("poi_x"), args.getInt("poi_y"));
            }
            state.poiDetail = info;
            // A point without a place id is a point on the map, named by reverse geocode.
            state.isMapPoint = TextUtils.isEmpty(info.uid) && info.geo != null;
        }
        // A row of a result list (keyword, nearby or browse search): the result the search
        // cached, the place at poi_index.
        if (state.poiResult == null && (state.searchType == 11 || state.searchType == 21
                || state.searchType == 510)) {
            Object cached = SearchResolver.getInstance().queryMessageLiteResult(ResultKey.PoiList);
            if (cached instanceof PoiResult) {
                state.poiResult = (PoiResult) cached;
            }
        }
        if ((state.poiDetail == null || state.poiDetail.geo == null) && state.poiResult != null
                && state.poiIndex >= 0 && state.poiIndex < state.poiResult.getContentsCount()) {
            PoiResult.Contents row = state.poiResult.getContents(state.poiIndex);
            PoiDetailInfo info = state.poiDetail != null ? state.poiDetail : new PoiDetailInfo();
            if (TextUtils.isEmpty(info.uid)) {
                info.uid = row.getUid();
            }
            if (TextUtils.isEmpty(info.name)) {
                info.name = row.getName();
            }
            if (TextUtils.isEmpty(info.addr)) {
                info.addr = row.getAddr();
            }
            if (TextUtils.isEmpty(info.tel)) {
                info.tel = row.getTel();
            }
            info.type = row.getPoiType();
            info.geo = PBConvertUtil.decryptPoint(row.getGeo());
            state.poiDetail = info;
        }
        // A place detail search (type 6): the detail the search cached.
        if (state.poiDetail == null && state.searchType == 6) {
            Object detail = SearchResolver.getInstance().querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);
            if (detail instanceof PoiDetailInfo) {
                state.poiDetail = (PoiDetailInfo) detail;
            }
        }
        // A detail the search answered at once, handed on as its message.
        if (state.poiDetail == null && state.pbData != null) {
            try {
                state.poiDetail = PoiPBConverter.convertPoiDetailInfo(6, Inf.parseFrom(state.pbData));
            } catch (Exception e) {
                // not a detail message: the page has no place and goes back
            }
        }
    }

    private static PoiResult parseResult(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return PoiResult.parseFrom(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The state as page arguments, under the keys restoreState reads.
     */
    public static Bundle toBundle(PoiPageState state) {
        Bundle args = new Bundle();
        args.putInt("search_type", state.searchType);
        args.putInt("poi_index", state.poiIndex);
        args.putInt("page_index", state.pageIndex);
        args.putInt("poichildindex", state.childIndex);
        args.putBoolean("ispoichildfocus", state.childFocus);
        args.putBoolean("is_poilist", state.isPoiList);
        args.putBoolean("search_box", state.fromSearch);
        args.putBoolean("frompb", state.fromPb);
        args.putBoolean("from_map", state.fromMap);
        args.putBoolean("fromtravel", state.fromTravel);
        args.putBoolean("is_from_detailpage", state.fromDetailPage);
        args.putBoolean("is_nearby_search", state.isNearbySearch);
        args.putBoolean("is_sdk", state.isSdk);
        args.putBoolean("accClickMoreShow", state.accClickMoreShow);
        args.putInt("center_pt_x", state.centerX);
        args.putInt("center_pt_y", state.centerY);
        args.putString("search_key", state.searchKey);
        args.putString("qid", state.qid);
        args.putString("ldata", state.ldata);
        args.putString("poidmpstatus", state.dmpStatus);
        args.putString("place_type", state.placeType);
        args.putByteArray("pb_data", state.pbData);
        args.putBundle("extBundle", state.extBundle);
        if (state.poiResultData != null) {
            args.putByteArray("poiresult_pb_data", state.poiResultData);
        }
        if (state.useBackState) {
            args.putBoolean("BackFromPb", state.backFromPb);
            args.putBoolean("BackFromSearch", state.backFromSearch);
            args.putInt("BackSearchType", state.backSearchType);
            args.putInt("BackPoiIndex", state.backPoiIndex);
            args.putString("BackPoiUid", state.backPoiUid);
        }
        PoiDetailInfo info = state.poiDetail;
        if (info != null) {
            args.putString("uid", info.uid);
            args.putString("poi_name", info.name);
            args.putString("poi_addr", info.addr);
            args.putInt("poi_type", info.type);
            if (info.geo != null) {
                args.putInt("poi_x", info.geo.getIntX());
                args.putInt("poi_y", info.geo.getIntY());
            }
        }
        return args;
    }

    /** The arguments of the detail fragment that shows the state's place. */
    public static Bundle buildDetailBundle(PoiPageState state) {
        return toBundle(state);
    }

    /**
     * Takes the place detail the search answered; a detail without a point keeps the point the
     * page already had.
     */
    public static void fillDetailInfo(PoiPageState state, PoiDetailInfo info) {
        if (info == null) {
            return;
        }
        if (info.geo == null && state.poiDetail != null) {
            info.geo = state.poiDetail.geo;
        }
        state.poiDetail = info;
        state.pano = info.pano;
    }

    /**
     * Which detail page shows the place: TYPE_BUS_STATION for a bus stop (and for any station
     * opened from a bus line), TYPE_SUBWAY_STATION for a subway station, TYPE_PLACE for a place
     * with rich details, else TYPE_NORMAL.
     */
    public static int getDetailType(PoiDetailInfo info, int sourceType) {
        if (info == null) {
            return TYPE_NORMAL;
        }
        boolean station = info.type == POI_BUS_STOP || info.type == POI_SUBWAY_STATION;
        if (info.type == POI_BUS_STOP || (station && sourceType == SOURCE_BUS_LINE)) {
            return TYPE_BUS_STATION;
        }
        if (info.type == POI_SUBWAY_STATION) {
            return TYPE_SUBWAY_STATION;
        }
        return info.getDeepDetail() != null ? TYPE_PLACE : TYPE_NORMAL;
    }

    /**
     * TYPE_PLACE when the place has rich details or the arguments name its place type, else
     * TYPE_NORMAL.
     */
    public static int getPoiDetailType(PoiDetailInfo info, Bundle poiBundle) {
        if (info != null && info.getDeepDetail() != null) {
            return TYPE_PLACE;
        }
        if (poiBundle != null && !TextUtils.isEmpty(poiBundle.getString("place_type"))) {
            return TYPE_PLACE;
        }
        return TYPE_NORMAL;
    }

    /**
     * Arguments of the route page with the state's place as the end (nodeIndex 1) or the start
     * (0) and the user's location as the other end; null without a place.
     */
    public static Bundle buildRouteBundle(PoiPageState state, int nodeIndex, Context context) {
        PoiDetailInfo info = state == null ? null : state.poiDetail;
        if (info == null) {
            return null;
        }
        int x = info.geo == null ? 0 : info.geo.getIntX();
        int y = info.geo == null ? 0 : info.geo.getIntY();
        return buildRouteBundle(nodeIndex, context, info.name, x, y, info.cityId, info.uid);
    }

    public static Bundle buildRouteBundle(int nodeIndex, Context context, String name, int x, int y,
                                          int cityId) {
        return buildRouteBundle(nodeIndex, context, name, x, y, cityId, null);
    }

    private static Bundle buildRouteBundle(int nodeIndex, Context context, String name, int x,
                                           int y, int cityId, String uid) {
        if (context == null || (TextUtils.isEmpty(name) && x == 0 && y == 0)) {
            return null;
        }
        RouteSearchParam param = new RouteSearchParam();
        param.copy(RouteDataManager.getInstance().getRouteSearchParam());
        RouteSearchNode place = new RouteSearchNode();
        place.keyword = name;
        place.uid = uid;
        place.cityID = String.valueOf(cityId);
        if (x != 0 || y != 0) {
            place.pt = new Point(x, y);
            place.type = 1;
        } else {
            place.type = 2;
        }
        String myLocation = context.getString(R.string.nav_text_mylocation);
        if (nodeIndex == 0) {
            param.mStartNode = place;
            param.mStartCityId = cityId;
            param.mEndNode = new RouteSearchNode();
            // the end city is the location's, not the one copied from the last search
            param.mEndCityId = 0;
            RouteUtils2.setEndToMyLocation(myLocation, param);
        } else {
            param.mEndNode = place;
            param.mEndCityId = cityId;
            param.mStartNode = new RouteSearchNode();
            RouteUtils2.setStartToMyLocation(myLocation, param);
        }
        RouteDataManager.getInstance().setRouteSearchParam(param);
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", nodeIndex);
        return bundle;
    }

    /** Arguments of the nearby page around the state's place. */
    public static Bundle buildNearbyBundle(PoiPageState state, Context context) {
        Bundle bundle = new Bundle();
        PoiDetailInfo info = state == null ? null : state.poiDetail;
        if (info != null) {
            bundle.putString("nearby_name", info.name);
            if (info.geo != null) {
                bundle.putInt("center_pt_x", info.geo.getIntX());
                bundle.putInt("center_pt_y", info.geo.getIntY());
            }
        }
        bundle.putString("wherefrom", "poidetail");
        return bundle;
    }

    /**
     * The label of a bus that runs only on some days or hours (kind 1 holidays, 2 working days,
     * 4 rush hours, 8 fixed runs, 16 nights); null for a regular bus.
     */
    public static Spanned getSpecialVehicleText(int kindType) {
        String text;
        switch (kindType) {
            case 1:
                text = "节假日车";
                break;
            case 2:
                text = "工作日车";
                break;
            case 4:
                text = "高峰车";
                break;
            case 8:
                text = "定班车";
                break;
            case 16:
                text = "夜班车";
                break;
            default:
                return null;
        }
        return Html.fromHtml("<font color=\"#f5a623\">" + text + "</font>");
    }
}
