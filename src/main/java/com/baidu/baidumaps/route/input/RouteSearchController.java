/*
 * Edits the start, end and through-point nodes of a route search for the route input screen, and
 * builds the suggestion list shown while the user types. Edits go into a working RouteSearchParam.
 * restoreState snapshots the RouteDataManager singleton's shared parameter into both the working
 * copy and a saved copy. buildState or buildStateWithSaved later publishes one of them back to
 * that singleton. Search results arrive through handleUpdate, are parsed by RouteDataManager, and
 * are forwarded as Message codes to the Handler supplied by setHandler, so that Handler must be
 * set before any result comes in.
 */
package com.baidu.baidumaps.route.input;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.navsdk.NavSdkRouteNotifier;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * public interface or methods:
 * restoreState()            -- 恢复当前状态
 * buildState()              -- 提交当前状态
 * clearSearchResult()       -- 清除搜索数据内容
 * setEndCityId(int cityId)  -- 设置终点城市ID
 * setStartCityId(int cityId)-- 设置起点城市ID
 * getAddrListResult()       -- 返回地址数据
 * getSearchType()           -- 获得搜索类型
 * getRouteParam()           -- 获得Param对象
 * registerObserver()        -- 注册观察者Observer
 * unregisterObserver()      -- 注销观察者Observer
 * setHandler()              -- 设置Handler
 *
 */
public class RouteSearchController extends RouteBaseController {

    /**
     * 存储起终点等数据
     */
    private RouteSearchParam searchParam = null;
    /**
     * searchParam (above) is the working copy that every setter and apply method edits.
     * savedSearchParam holds the snapshot taken in restoreState, so buildStateWithSaved can
     * publish the pre-edit state instead of the edits. initParams creates both in the constructor,
     * so neither is null afterwards.
     */
    private RouteSearchParam savedSearchParam = null;
    /**
     * Read from the restored Bundle in restoreState and written back only by buildStateWithSaved;
     * buildState does not carry it.
     */
    private int mSelectedCrossBusType = 0; // 是否选择了跨城公交

    /**
     * Target of every result message sent by sendResultMessage and notifyRouteChanged.
     * Message.obtain(handler, ...).sendToTarget() needs a non-null target, so setHandler must run
     * before results arrive.
     */
    public Handler handler;

    /**
     * initParams runs before registerSearchModel, so both parameter objects exist before this
     * instance is registered as a search-result listener.
     */
    public RouteSearchController() {
        initParams();
        registerSearchModel();
    }

    /**
     * 返回线路配置类型
     */
    public int getRouteConfigType(){
        // Returns the route type from the RouteConfig singleton, or 1 when getInstance yields
        // null.
        RouteConfig config = RouteConfig.getInstance();
        if(config != null)
            return config.getRouteType();
        return 1;
    }

    public void restoreState(Bundle bundle) {
        // Does nothing for a null Bundle, so a fresh screen keeps the empty parameters made by
        // initParams. With a Bundle, the node data comes from RouteDataManager, not from the
        // Bundle; only the cross-city bus flag is read from the Bundle itself.
        if (bundle != null ) {
            if(searchParam == null){
                searchParam = new RouteSearchParam();
            }
            // Both copies are filled from the same source, so until the user edits something,
            // buildState and buildStateWithSaved publish equal data.
            savedSearchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
            searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
            // Defaults to 0 when the key is absent.
            mSelectedCrossBusType = bundle.getInt("selected_cross_bus_type", 0);
        }
    }

    public void clearSearchResult() {
        RouteDataManager.getInstance().clearSearchResult();
    }

    public void cancelSearch() {
        RouteDataManager.getInstance().cancelSearch();
    }

    /**
     * 设置终点关键字
     * @param endInfo 搜索文字
     * @param endUid 节点来源
     */
    public void setEndSuggestion(String endInfo, String endUid) {
        // Marks the end node as keyword-based (type 2, in contrast to type 1 used for fixed
        // points). It clears pt and uid so that a previously chosen point does not survive a new
        // typed keyword.
        searchParam.mEndNode.type = 2;
        searchParam.mEndNode.keyword = endInfo;
        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
        info.setTitle(endInfo);
        searchParam.mEndNode.sugInfo = info;
        searchParam.mEndNode.pt = null;
        searchParam.mEndNode.uid = "";
        searchParam.mEndNode.source = endUid;
        searchParam.mEndNode.extra = "";
        // Resets the end entry "suge" to 0 and drops "sle" in the shared sugLog map;
        // setStartSuggestion does the same with "sugs" and "sls".
        if(searchParam.sugLog.containsKey("suge")) {
            searchParam.sugLog.remove("suge");
        }
        searchParam.sugLog.put("suge", 0);

        if(searchParam.sugLog.containsKey("sle")) {
            searchParam.sugLog.remove("sle");
        }
    }

    /**
     * 设置途径点输入关键字
     * @param throughNum 多个途径点 通过序号设置关键字
     * @param misc 输入关键字内容
     * @param throuhId 节点来源
     */
    public void setThroughSuggestion(int throughNum, String misc, String throuhId) {
        // mThroughNodes may still be null on a fresh parameter; every through-point method creates
        // it lazily the same way.
        if (null == searchParam.mThroughNodes){
            searchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
        }
        RouteSearchNode node;
        // An index below the size edits the existing node in place. Otherwise a node is inserted
        // at throughNum. List.add(index, e) throws IndexOutOfBoundsException unless throughNum is
        // at most the current size, so through points must be filled in order, e.g. index 1 needs
        // one node already present.
        if (searchParam.mThroughNodes.size() > throughNum){
            node = searchParam.mThroughNodes.get(throughNum);

        }else {
            node = new RouteSearchNode();
            searchParam.mThroughNodes.add(throughNum, node);
        }
        node.type = 2;
        node.pt = null;
        node.keyword = misc;
        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
        info.setTitle(misc);
        node.sugInfo = info;
        node.uid = "";
        node.source = throuhId;
        node.extra = "";
    }

    public void setStartSuggestion(String startInfo, String startUid) {
        // Same steps as setEndSuggestion applied to the start node, also writing type 2, a null pt
        // and an empty uid.
        searchParam.mStartNode.type = 2;
        searchParam.mStartNode.pt = null;
        searchParam.mStartNode.keyword = startInfo;
        searchParam.mStartNode.uid = "";
        searchParam.mStartNode.source = startUid;
        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
        info.setTitle(startInfo);
        searchParam.mStartNode.sugInfo = info;
        searchParam.mStartNode.extra = "";
        if(searchParam.sugLog.containsKey("sugs")) {
            searchParam.sugLog.remove("sugs");
        }
        searchParam.sugLog.put("sugs", 0);

        if(searchParam.sugLog.containsKey("sls")) {
            searchParam.sugLog.remove("sls");
        }
    }

    /**
     * 设置起点为当前位置
     * @param context
     */
    public void setStartToMyLocation(Context context) {
        // Type 1 marks a node with a fixed point. The label is the same string resource that
        // isMyLocationText compares against, so this node can later be recognised as "my
        // location".
        searchParam.mStartNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()){
            // The current longitude and latitude are truncated to int before building the Point,
            // and getCurLocation is called once for each axis.
            searchParam.mStartNode.pt = new Point((int)LocationManager.getInstance().getCurLocation(null).longitude, (int)LocationManager.getInstance().getCurLocation(null).latitude);
        }else {
            // Without a valid fix the node still gets a point, at (0, 0), so pt is never left null
            // on this path.
            searchParam.mStartNode.pt = new Point(0.0, 0.0);
        }
        searchParam.mStartNode.keyword = context.getString(R.string.nav_text_mylocation);
        // The start city comes from the located city, not from the map centre as in
        // applyMapSelectNode.
        searchParam.mStartCityId = RouteUtils2.getLocationCityId();
    }

    /**
     * 提交的sug数据
     * @param suggestionHistoryInfo 保存关键字 描述 等信息
     * @param type 0 起点  1 终点  2 途经点
     * @param throughNum 途经点序号
     */
    public void applySuggestion(SuggestionHistoryInfo suggestionHistoryInfo,
                                int type, int throughNum) {
        // Logs each pick of a suggestion row before applying it; type 0 is start, 1 is end, 2 is a
        // through point.
        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.suggestionlistCell");
        switch (type) {
            case 0:
                // Start and end get a brand-new RouteSearchNode, so uid, source, city and floor
                // fields set earlier on the old node are dropped. Through points below are edited
                // in place instead.
                searchParam.mStartNode = new RouteSearchNode();
                searchParam.mStartNode.type = 2;
                searchParam.mStartNode.keyword = suggestionHistoryInfo.getTitle();
                if(! TextUtils.isEmpty(suggestionHistoryInfo.getSubtitle())) {
                    searchParam.mStartNode.extra = suggestionHistoryInfo.getSubtitle();
                } else {
                    searchParam.mStartNode.extra = "";
                }
                // An add-word is appended after a space: title "Park" with add-word "North Gate"
                // gives keyword "Park North Gate". The subtitle goes into extra, or "" when it is
                // empty or null.
                if(! TextUtils.isEmpty(suggestionHistoryInfo.getAddword())) {
                    searchParam.mStartNode.keyword = searchParam.mStartNode.keyword + " " + suggestionHistoryInfo.getAddword();
                }
                searchParam.mStartNode.pt = null;
                searchParam.mStartNode.sugInfo = suggestionHistoryInfo;
                break;
            case 1:
                searchParam.mEndNode = new RouteSearchNode();
                searchParam.mEndNode.type = 2;
                searchParam.mEndNode.keyword = suggestionHistoryInfo.getTitle();
                if(! TextUtils.isEmpty(suggestionHistoryInfo.getSubtitle())) {
                    searchParam.mEndNode.extra = suggestionHistoryInfo.getSubtitle();
                } else {
                    searchParam.mEndNode.extra = "";
                }
                if(! TextUtils.isEmpty(suggestionHistoryInfo.getAddword())) {
                    searchParam.mEndNode.keyword = searchParam.mEndNode.keyword + " " + suggestionHistoryInfo.getAddword();
                }
                searchParam.mEndNode.sugInfo = suggestionHistoryInfo;
                searchParam.mEndNode.pt = null;
                break;
            case 2:
                if (null == searchParam.mThroughNodes){
                    searchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
                }
                // For an existing through node, pt is reset to null. A new node keeps the pt of a
                // freshly constructed RouteSearchNode. The same index rule as setThroughSuggestion
                // applies to the insert.
                if (searchParam.mThroughNodes.size() > throughNum){
                    RouteSearchNode node = searchParam.mThroughNodes.get(throughNum);
                    node.type = 2;
                    node.keyword = suggestionHistoryInfo.getTitle();
                    if(! TextUtils.isEmpty(suggestionHistoryInfo.getAddword())) {
                        node.keyword = node.keyword + " " + suggestionHistoryInfo.getAddword();
                    }
                    if(! TextUtils.isEmpty(suggestionHistoryInfo.getSubtitle())) {
                        node.extra = suggestionHistoryInfo.getSubtitle();
                    } else {
                        node.extra = "";
                    }
                    node.sugInfo = suggestionHistoryInfo;
                    node.pt = null;
                }else {
                    RouteSearchNode node = new RouteSearchNode();
                    node.type = 2;
                    node.keyword = suggestionHistoryInfo.getTitle();
                    if(! TextUtils.isEmpty(suggestionHistoryInfo.getAddword())) {
                        node.keyword = node.keyword + " " + suggestionHistoryInfo.getAddword();
                    }
                    if(! TextUtils.isEmpty(suggestionHistoryInfo.getSubtitle())) {
                        node.extra = suggestionHistoryInfo.getSubtitle();
                    } else {
                        node.extra = "";
                    }
                    node.sugInfo = suggestionHistoryInfo;
                    searchParam.mThroughNodes.add(throughNum, node);
                }
                break;
            default:
                break;
        }
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * 提交搜索
     * @param searchType
     * @param part
     * @param type
     * @return
     */
    public boolean requestSuggestion(final int searchType, final int part, final int type) {
        // Stamps the request with suggestion type 2 and the current map bound, level and centre
        // city before asking RouteDataManager for suggestions. The boolean result is passed
        // through unchanged.
        searchParam.mSuggestionType = 2;
        searchParam.mMapBound = RouteUtils2.getMapBound();
        searchParam.mMapLevel = RouteUtils2.getMapLevel();
        searchParam.mCurrentCityId = RouteUtils2.getMapCenterCityId();
        return RouteDataManager.getInstance().searchSuggestion(searchParam, part, 0, type);
    }

    /**
     * 设置途径点为我的位置
     * @param context
     * @param throughNum 途经点序号
     */
    public void setThroughToMyLocation(Context context, int throughNum) {
        if (null == searchParam.mThroughNodes){
            searchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
        }

        // Edits the node at throughNum or inserts a new one there, giving it the current location
        // or (0, 0) as in setStartToMyLocation.
        if (searchParam.mThroughNodes.size() > throughNum){
            RouteSearchNode node = searchParam.mThroughNodes.get(throughNum);
            node.type = 1;
            if (LocationManager.getInstance().isLocationValid()){
                node.pt = new Point((int)LocationManager.getInstance().getCurLocation(null).longitude, (int)LocationManager.getInstance().getCurLocation(null).latitude);
            }else {
                node.pt = new Point(0.0, 0.0);
            }
            node.keyword = context.getString(R.string.nav_text_mylocation);
        }else {
            RouteSearchNode node = new RouteSearchNode();
            node.type = 1;
            if (LocationManager.getInstance().isLocationValid()){
                node.pt = new Point((int)LocationManager.getInstance().getCurLocation(null).longitude, (int)LocationManager.getInstance().getCurLocation(null).latitude);
            }else {
                node.pt = new Point(0.0, 0.0);
            }
            node.keyword = context.getString(R.string.nav_text_mylocation);
            searchParam.mThroughNodes.add(throughNum, node);
        }
        // Only one mThroughCityId exists, so it holds the located city for whichever through point
        // was set this way most recently.
        searchParam.mThroughCityId = RouteUtils2.getLocationCityId();
    }

    /**
     * 设置终点为我的位置
     * @param context
     */
    public void setEndToMyLocation(Context context) {
        // Mirror of setStartToMyLocation for the end node, also setting mEndCityId from the
        // located city.
        searchParam.mEndNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()){
            searchParam.mEndNode.pt = new Point((int)LocationManager.getInstance().getCurLocation(null).longitude, (int)LocationManager.getInstance().getCurLocation(null).latitude);
        }else {
            searchParam.mEndNode.pt = new Point(0.0, 0.0);
        }
        searchParam.mEndNode.keyword = context.getString(R.string.nav_text_mylocation);
        searchParam.mEndCityId = RouteUtils2.getLocationCityId();
    }

    /**
     * 收藏夹模块
     * @param intent
     * @param ps
     * @param throughNum
     * @return
     */
    public Intent buildFavSelectIntent(Intent intent, int ps, int throughNum) {
        // Packs node_type (0 for the start, 1 for both the end and a through point) and the
        // current start and end keywords into a Bundle for the favourites picker. An unknown ps
        // still attaches an empty Bundle.
        Bundle bundle = new Bundle();
        switch (ps) {
            case 0://起点
                bundle.putInt("node_type", 0);
                bundle.putString("node_start_name", searchParam.mStartNode.keyword);
                bundle.putString("node_end_name", searchParam.mEndNode.keyword);
                break;
            case 1:// 终点
                bundle.putInt("node_type", 1);
                bundle.putString("node_start_name", searchParam.mStartNode.keyword);
                bundle.putString("node_end_name", searchParam.mEndNode.keyword);
                break;
            case 2:// 途经点
                bundle.putInt("node_type", 1);
                bundle.putString("node_start_name", searchParam.mStartNode.keyword);
                bundle.putString("node_end_name", searchParam.mEndNode.keyword);
                break;
            default:
                break;
        }
        // The caller's Intent is modified and returned, not copied.
        intent.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);
        return intent;
    }

    /**
     * Favorite数据回调
     * @param patchFlag
     * @param bundle
     * @param throughNum
     */
    public void applyFavoriteNode(int patchFlag, Bundle bundle, int throughNum) {
        // Fills the chosen node from the favourites picker's result Bundle. A missing centre_pt_x
        // or centre_pt_y becomes 0, and the node source is set to "Favorite".
        switch (patchFlag) {
            case 0:
                searchParam.mStartNode.type = 1;
                int px = bundle.getInt("center_pt_x", 0);
                int py = bundle.getInt("center_pt_y", 0);
                searchParam.mStartNode.pt = new Point(px, py);
                String startName = bundle.getString("nearby_name");
                searchParam.mStartNode.keyword = startName;
                String startUid = bundle.getString("uid");
                searchParam.mStartNode.uid = startUid;
                // A missing city_id falls back to mCurrentCityId, which is last written by
                // requestSuggestion from the map centre.
                searchParam.mStartCityId = bundle.getInt("city_id", searchParam.mCurrentCityId);
                searchParam.mStartNode.floorId = bundle.getString("floor_id");
                searchParam.mStartNode.buildingId = bundle.getString("building_id");
                searchParam.mStartNode.source = "Favorite";
                break;
            case 1:
                searchParam.mEndNode.type = 1;
                int prx = bundle.getInt("center_pt_x", 0);
                int pry = bundle.getInt("center_pt_y", 0);
                searchParam.mEndNode.pt = new Point(prx, pry);
                String endName = bundle.getString("nearby_name");
                searchParam.mEndNode.keyword = endName;
                String endUid = bundle.getString("uid");
                searchParam.mEndNode.uid = endUid;
                searchParam.mEndCityId = bundle.getInt("city_id", searchParam.mCurrentCityId);
                searchParam.mEndNode.floorId = bundle.getString("floor_id");
                searchParam.mEndNode.buildingId = bundle.getString("building_id");
                searchParam.mEndNode.source = "Favorite";
                break;
            case 2:
                if (null == searchParam.mThroughNodes){
                    searchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
                }
                // Same edit-or-insert rule by index as the other through-point methods. No
                // through-point city is written on this path.
                if (searchParam.mThroughNodes.size() > throughNum){
                    RouteSearchNode routesSearchNode = searchParam.mThroughNodes.get(throughNum);
                    routesSearchNode.type = 1;
                    int pthrx = bundle.getInt("center_pt_x", 0);
                    int pthry = bundle.getInt("center_pt_y", 0);
                    routesSearchNode.pt = new Point(pthrx, pthry);
                    String throuName = bundle.getString("nearby_name");
                    routesSearchNode.keyword = throuName;
                    String throuUid = bundle.getString("uid");
                    routesSearchNode.uid = throuUid;
                    routesSearchNode.floorId = bundle.getString("floor_id");
                    routesSearchNode.buildingId = bundle.getString("building_id");
                    routesSearchNode.source = "Favorite";
                }else {
                    RouteSearchNode routesSearchNode = new RouteSearchNode();
                    routesSearchNode.type = 1;
                    int pthrx = bundle.getInt("center_pt_x", 0);
                    int pthry = bundle.getInt("center_pt_y", 0);
                    routesSearchNode.pt = new Point(pthrx, pthry);
                    String throuName = bundle.getString("nearby_name");
                    routesSearchNode.keyword = throuName;
                    String throuUid = bundle.getString("uid");
                    routesSearchNode.uid = throuUid;
                    routesSearchNode.floorId = bundle.getString("floor_id");
                    routesSearchNode.buildingId = bundle.getString("building_id");
                    routesSearchNode.source = "Favorite";
                    searchParam.mThroughNodes.add(throughNum, routesSearchNode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 地图选点数据回调
     * @param ps
     * @param data
     * @param keyword
     * @param throughNum
     */
    public void applyMapSelectNode(int ps, Intent data, String keyword, int throughNum) {
        // Applies a point picked on the map: double coordinates from the "ptx" and "pty" extras
        // (default 0.0), the caller-supplied keyword, and indoor floor and building ids, with the
        // source set to "MapSelect".
        switch (ps) {
            case 0:
                searchParam.mStartNode.type = 1;
                searchParam.mStartNode.pt = new Point(data.getDoubleExtra("ptx", 0.0), data.getDoubleExtra("pty", 0.0));
                searchParam.mStartNode.keyword = keyword;
                // The city is taken from the current map centre, on the assumption that the picked
                // point lies in the visible map's city.
                searchParam.mStartCityId = RouteUtils2.getMapCenterCityId();
                searchParam.mStartNode.source = "MapSelect";
                searchParam.mStartNode.floorId = data.getStringExtra("indoor_floor");
                searchParam.mStartNode.buildingId = data.getStringExtra("indoor_building_id");
                break;
            case 1:
                searchParam.mEndNode.type = 1;
                searchParam.mEndNode.pt = new Point(data.getDoubleExtra("ptx", 0.0), data.getDoubleExtra("pty", 0.0));
                searchParam.mEndNode.keyword = keyword;
                searchParam.mEndCityId = RouteUtils2.getMapCenterCityId();
                searchParam.mEndNode.source = "MapSelect";
                searchParam.mEndNode.floorId = data.getStringExtra("indoor_floor");
                searchParam.mEndNode.buildingId = data.getStringExtra("indoor_building_id");
                break;
            case 2:
                if (null == searchParam.mThroughNodes){
                    searchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
                }
                if (searchParam.mThroughNodes.size() > throughNum){
                    RouteSearchNode node = searchParam.mThroughNodes.get(throughNum);
                    node.type = 1;
                    node.pt = new Point(data.getDoubleExtra("ptx", 0.0), data.getDoubleExtra("pty", 0.0));
                    node.keyword = keyword;
                    // Through nodes carry their own city as a String in cityID, unlike start and
                    // end, which use the int fields on searchParam.
                    node.cityID = String.valueOf(RouteUtils2.getMapCenterCityId());
                    node.floorId = data.getStringExtra("indoor_floor");
                    node.buildingId = data.getStringExtra("indoor_building_id");
                    node.source = "MapSelect";
                }else {
                    RouteSearchNode node = new RouteSearchNode();
                    node.type = 1;
                    node.pt = new Point(data.getDoubleExtra("ptx", 0.0), data.getDoubleExtra("pty", 0.0));
                    node.keyword = keyword;
                    node.cityID = String.valueOf(RouteUtils2.getMapCenterCityId());
                    node.floorId = data.getStringExtra("indoor_floor");
                    node.buildingId = data.getStringExtra("indoor_building_id");
                    node.source = "MapSelect";
                    searchParam.mThroughNodes.add(throughNum, node);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取关键字内容
     * @param ps
     * @param throughNum
     * @return
     */
    public String getNodeKeyword(int ps, int throughNum) {
        // Returns "" for an unknown ps or an out-of-range through index. It may return null if the
        // stored node keyword is null.
        String keyword = "";
        switch (ps) {
            case 0:
                keyword = searchParam.mStartNode.keyword;
                break;
            case 1:
                keyword = searchParam.mEndNode.keyword;
                break;
            case 2:
                // Even this read path creates an empty through list when it is null.
                if (null == searchParam.mThroughNodes){
                    searchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
                }
                if (searchParam.mThroughNodes.size() > throughNum){
                    RouteSearchNode node = searchParam.mThroughNodes.get(throughNum);
                    keyword = node.keyword;
                }
                break;
            default:
                break;
        }
        return keyword;
    }

    public Bundle buildStateWithSaved(int ps) {
        // Publishes savedSearchParam, the snapshot taken in restoreState, to RouteDataManager,
        // discarding edits made since. It also saves the cross-city bus flag so that a later
        // restoreState gets it back.
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", ps);

        // The same object is handed over, so later edits to savedSearchParam would be seen by the
        // manager unless setRouteSearchParam copies it.
        RouteDataManager.getInstance().setRouteSearchParam(savedSearchParam);

        bundle.putInt("selected_cross_bus_type", mSelectedCrossBusType);

        if(getFrom() != null){
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    public Bundle buildState(int ps) {
        // Publishes the working searchParam with the edits included. Unlike buildStateWithSaved,
        // it does not write selected_cross_bus_type.
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", ps);

        RouteDataManager.getInstance().setRouteSearchParam(searchParam);

        if(getFrom() != null){
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    /**
     * 高亮处理
     * @param ss 原始全数据
     * @param key 关键字
     * @return
     */
    public String highlightTitle(final String ss, final String key) {
        // Wraps the leading match of key in a grey font tag for Html rendering. Example: ss "Park
        // Road", key "Park" gives <font color="#333333">Park</font> Road. If key is not a prefix,
        // ss is returned unchanged. key must be non-null.
        StringBuilder str = new StringBuilder(ss);
        // An empty key wraps the whole string, e.g. "Park" becomes <font
        // color="#333333">Park</font>.
        if (key.length() == 0) {
            str.append("</font>");
            str.insert(0, "<font color=\"#333333\">");
            return str.toString();
        }
        // When key equals the whole string, the closing tag is appended rather than inserted at
        // key.length(), which would be the same position.
        if (str.indexOf(key) == 0) {
            if (str.length() == key.length()) {
                str.append("</font>");
            } else {
                str.insert(key.length(), "</font>");
            }
            str.insert(0, "<font color=\"#333333\">");
        }
        return str.toString();
    }


    /**
     * 内容 历史记录 + sug + 删除历史 + 我的位置
     * @param keyword 搜索关键字
     * @param context
     * @param ps
     * @param isGoNavi
     * @param historyNum
     * @param throughNum
     * @return
     */
    public ArrayList<HashMap<String, Object>> buildSuggestionList(String keyword,
                                                           Context context,
                                                           int ps, boolean isGoNavi,
                                                           int historyNum,
                                                           int throughNum) {
        // Builds rows in this order: history matches, live suggestions, a "delete history" row,
        // then "my location" placed at index 0. Example: empty keyword, two history entries,
        // isGoNavi false gives my location, history 1, history 2, delete history.
        ArrayList<HashMap<String, Object>> mAutolistItem =  new ArrayList<HashMap<String, Object>>();

        // 历史记录
        ArrayList<FavHistoryInfo> filterArray = null;
        if (FavoriteHistory.getSearchHistoryInstance() != null) {

            // History is looked up by the keyword stored on the node being edited, while
            // highlighting and the sug checks use the keyword argument. The caller is expected to
            // keep the two in step.
            switch (ps) {
                case 0:
                    filterArray = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(searchParam.mStartNode.keyword, historyNum);
                    break;
                case 1:
                    filterArray = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(searchParam.mEndNode.keyword, historyNum);
                    break;
                case 2:
                    if (searchParam.mThroughNodes != null && searchParam.mThroughNodes.size() > throughNum){
                        filterArray = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(searchParam.mThroughNodes.get(throughNum).keyword, historyNum);
                    }
                    break;
                default:
                    break;
            }

            if (filterArray != null){
                int size = filterArray.size();
                for(int i = 0; i < size ; i++ ){
                    // Caps history rows at historyNum even if getPoiHisKey returns more.
                    if (i >= historyNum) {
                        break;
                    }
                    FavHistoryInfo info = filterArray.get(i);
                    String title = info.generateKey();
                    // Only a history title that starts with the typed keyword gets highlighted;
                    // the others stay plain.
                    String newTitle = highlightTitle(title, keyword);
                    String subTitle = info.strHisExtraValue;

                    SuggestionHistoryInfo suggestionHistoryInfo = new SuggestionHistoryInfo();
                    suggestionHistoryInfo.setTitle(newTitle);
                    suggestionHistoryInfo.setSubtitle(subTitle);
                    suggestionHistoryInfo.setFbid(info.fbid);
                    suggestionHistoryInfo.setBid(info.bid);
                    suggestionHistoryInfo.setType(info.sut);
                    suggestionHistoryInfo.setAddword(info.addWord);
                    addSuggestionItem(keyword, suggestionHistoryInfo, mAutolistItem, null, null,
                            -1, null, 0);
                }
            }
        }

        // 实时返回的sug数据，需要过滤掉与历史记录重复的项
        SusvrResponse suggest = RouteDataManager.getInstance().suggestionResponse;
        // Suggestions are used only for a non-empty keyword and a non-empty response. Otherwise
        // the shared search result is cleared, so a stale response is not reused for the next
        // keystroke.
        if(suggest != null && keyword.length() > 0 && suggest.getPoiArrayCount() > 0){
            for(int i = 0; i < suggest.getPoiArrayCount(); i++){
                SusvrResponse.PoiElement poiElement = suggest.getPoiArray(i);
                SuggestionHistoryInfo suggestionHistoryInfo = new SuggestionHistoryInfo();
                suggestionHistoryInfo.setTitle(poiElement.getPoiName());
                suggestionHistoryInfo.setSubtitle(poiElement.getSubTitle());
                suggestionHistoryInfo.setFbid(poiElement.getUid());

                suggestionHistoryInfo.setType(poiElement.getSubPoiType());

                // Passing the sug index i and the history list lets insertSuggestionItem merge a
                // duplicate in the first three suggestions with its history row; type -1 appends
                // at the end.
                insertSuggestionItem(keyword, suggestionHistoryInfo, mAutolistItem, poiElement.getDistance(),
                        poiElement.getSubPoiArrayList(), -1, filterArray, 1, i);
            }
        }else {
            RouteDataManager.getInstance().clearSearchResult();
        }

        // The delete-history row appears only when the keyword is empty and at least one row
        // already exists.
        if(mAutolistItem.size() > 0 && keyword.length() == 0) {// 删除历史
            SuggestionHistoryInfo suggestionHistoryInfo = new SuggestionHistoryInfo();
            suggestionHistoryInfo.setTitle(context.getString(R.string.nav_text_delete_history));
            addSuggestionItem(keyword, suggestionHistoryInfo, mAutolistItem, "", null,
                    -1, null, 2);
        }

        // Type 0 inserts "my location" at the top; when isGoNavi is true it is omitted.
        if(!isGoNavi){// 添加我的位置
            SuggestionHistoryInfo suggestionHistoryInfo = new SuggestionHistoryInfo();
            suggestionHistoryInfo.setTitle(context.getString(R.string.nav_text_mylocation));
            addSuggestionItem(keyword, suggestionHistoryInfo, mAutolistItem, "", null,
                    0, null, 4);
        }

        return mAutolistItem;
    }

    /**
     * 添加项
     * @param keyword
     * @param historyInfo
     * @param listItem
     * @param distance
     * @param subPois
     * @param type
     * @param filterArray
     * @param addType
     */
    private void addSuggestionItem(String keyword,
                                                  SuggestionHistoryInfo historyInfo,
                                                  ArrayList<HashMap<String, Object>> listItem,
                                                  String distance,
                                                  List<SusvrResponse.PoiElement.SubPoi> subPois, int type,
                                                  ArrayList<FavHistoryInfo> filterArray,
                                                  int addType) {
        insertSuggestionItem(keyword, historyInfo, listItem, distance, subPois, type, filterArray, addType, -1);
    }

    /**
     * 列表项插入
     * @param keyword
     * @param historyInfo
     * @param listItem
     * @param distance
     * @param subPois
     * @param type 插入位置，无效时添加到末尾
     * @param filterArray
     * @param addType 0 历史记录  1 sug  2 删除记录  4 我的位置
     * @param addIndex
     */
    private void insertSuggestionItem(String keyword,
                                                  SuggestionHistoryInfo historyInfo,
                                                  ArrayList<HashMap<String, Object>> listItem,
                                                  String distance,
                                                  List<SusvrResponse.PoiElement.SubPoi> subPois,
                                                  final int type,
                                                  ArrayList<FavHistoryInfo> filterArray,
                                                  int addType,
                                                  int addIndex){

        // Rows with no list, no info or no title are skipped silently. Each row is a HashMap keyed
        // by "ItemTitle", "ItemText", "flag" and other Item keys read by the list adapter.
        if(listItem == null || historyInfo == null || historyInfo.getTitle() == null){
            return;
        }
        boolean isFilter = false;
        // 过滤掉重复的项，只处理前3条sug
        if (filterArray != null && filterArray.size() > 0){
            for(FavHistoryInfo fav:filterArray){
                // Deduplication runs only for suggestion calls with addIndex 0 to 2. History rows,
                // the fixed rows (addIndex -1) and later suggestions are added without any check.
                if (addIndex != -1 && addIndex < 3) {
                    // First test: a non-empty sug uid equal to the history entry's fbid or bid
                    // marks a duplicate. The history row with the same decoded title is removed
                    // from the list, and the loop over history stops.
                    if (! TextUtils.isEmpty(historyInfo.getFbid()) && (! TextUtils.isEmpty(fav.fbid) ||  ! TextUtils.isEmpty(fav.bid)))
                    {
                        if (historyInfo.getFbid().equals(fav.fbid) || historyInfo.getFbid().equals(fav.bid)) {
                            for (HashMap<String, Object> map:listItem) {
                                String title = (String)map.get("ItemTitle");
                                String catheterTitle = Html.fromHtml(title).toString().trim();

                                if (catheterTitle.equals(Html.fromHtml(historyInfo.getTitle()).toString())) {
                                    // Leaving the map loop right after remove avoids a
                                    // ConcurrentModificationException from the enhanced for loop.
                                    // The sug row is still added below, so it takes the history
                                    // row's place at the end of the list.
                                    listItem.remove(map);
                                    isFilter = false;
                                    break;
                                }
                            }
                            // uid存在，且相等，不需要执行后面的判断
                            break;
                        }
                    }
                    // Second test, reached when the uid test did not match: titles and subtitles
                    // are compared after Html decoding and trimming, so the highlight tags added
                    // by highlightTitle do not prevent a match. getSubtitle is passed straight to
                    // Html.fromHtml here.
                    String catheterFavTitle = Html.fromHtml(historyInfo.getTitle()).toString().trim();
                    String catheterFavHisTitle = Html.fromHtml(fav.generateKey()).toString().trim();
                    String catheterFavSummary = Html.fromHtml(historyInfo.getSubtitle()).toString().trim();
                    String catheterFavHisSummary = Html.fromHtml(fav.strHisExtraValue).toString().trim();

                    // title与summary都相同时视为重复
                    if(catheterFavTitle.equals(catheterFavHisTitle)
                            && catheterFavSummary.equals(catheterFavHisSummary)) {
                        for (HashMap<String, Object> map:listItem) {
                            String title = (String)map.get("ItemTitle");
                            String catheterTitle = Html.fromHtml(title).toString().trim();

                            if (catheterTitle.equals(Html.fromHtml(historyInfo.getTitle()).toString())) {
                                listItem.remove(map);
                                isFilter = false;
                                break;
                            }
                        }
                        // title存在，且相等，不需要执行后面的判断
                        break;
                    }

                }
            }
        }

        if (! isFilter) {
            // Optional keys ItemUid, ItemBid, ItemDis and ItemSubPoi are put only when they have
            // content, so readers must expect them to be absent.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTitle", historyInfo.getTitle());
            map.put("ItemText", historyInfo.getSubtitle());
            if (! TextUtils.isEmpty(historyInfo.getFbid())) {
                map.put("ItemUid", historyInfo.getFbid());
            }
            if (! TextUtils.isEmpty(historyInfo.getBid())) {
                map.put("ItemBid", historyInfo.getBid());
            }
            if (! TextUtils.isEmpty(distance)) {
                map.put("ItemDis", distance);
            }
            map.put("ItemAddWord", historyInfo.getAddword());
            map.put("ItemSubType", historyInfo.getType());
            if (subPois != null && subPois.size() > 0) {
                map.put("ItemSubPoi", subPois);
            }

            // ItemSame is set only when the decoded title equals the keyword exactly, e.g. keyword
            // "Park" and title <font color="#333333">Park</font>.
            if(Html.fromHtml(historyInfo.getTitle()).toString().equals(keyword)) {
                map.put("ItemSame", true);
            }

            // flag mirrors addType as a String; only history rows also get the "history" key. An
            // addType outside 0, 1, 2 and 4 produces no flag.
            if (addType == 0) {
                map.put("flag", "0");
                map.put("history", "history");
            } else if (addType == 1) {
                map.put("flag", "1");
            } else if (addType == 2) {
                map.put("flag", "2");
            } else if (addType == 4) {
                map.put("flag", "4");
            }
            // A type from 0 to the list size inserts at that index (0 puts "my location" first).
            // Any other value, including -1, appends.
            if (type >= 0 && type <= listItem.size()) {
                listItem.add(type, map);
            } else {
                listItem.add(map);
            }
        }
    }

    public boolean isMyLocationText(Context context, final String text) {
        // Compares with the string resource used as the label by the my-location setters;
        // TextUtils.equals also treats two nulls as equal.
        return TextUtils.equals(text, context.getString(R.string.nav_text_mylocation));
    }

    public int getSearchType() {
        return RouteDataManager.getInstance().searchType;
    }

    /**
     * Accepts only result types 0, 3, 9, 10, 13 and 18; handleUpdate ignores all others.
     */
    private boolean isSearchResultType(int resultType) {
        boolean isLegal = false;
        switch (resultType) {
            case 0:
            case 3:
            case 9:
            case 10:
            case 18:
                isLegal = true;
                break;
            case 13:
                isLegal = true;
                break;
        }
        return isLegal;
    }

    private void handleJsonResult(String result, int sufType) {
        // Parses the JSON result against the working searchParam and sends the result message only
        // when parsing succeeds.
        boolean isParse = RouteDataManager.getInstance().parseResult(result, sufType, true, searchParam);
        if (isParse){
            sendResultMessage(sufType);
        }
    }

    private void handleNativeResult(int sufType) {
        // Type 13 results are parsed with no JSON and no parameter, and only a successful parse
        // notifies the handler.
        boolean isParse = RouteDataManager.getInstance().parseResult(null, sufType, false, null);
        if (isParse){
            sendResultMessage(sufType);
        }
    }

    public AddrListResult getAddrListResult() {
        return RouteDataManager.getInstance().addrListResult;
    }

    public void setStartCityId(int cityId) {
        searchParam.mStartCityId = cityId;
    }

    public void setEndCityId(int cityId) {
        searchParam.mEndCityId = cityId;
    }

    /**
     * Codes 3, 9, 10 and 18 are forwarded as the message what value. Code 13 goes through
     * notifyRouteChanged, and any other accepted type, which here is only 0, is sent as 0.
     */
    private void sendResultMessage(final int sufType) {
        switch (sufType) {
            case 3:
                Message.obtain(handler, 3).sendToTarget();
                break;
            case 9:
                Message.obtain(handler, 9).sendToTarget();
                break;
            case 10:
                Message.obtain(handler, 10).sendToTarget();
                break;
            case 13:
                notifyRouteChanged();
                break;
            case 18:
                Message.obtain(handler, 18).sendToTarget();
                break;
            default:
                Message.obtain(handler, 0).sendToTarget();
                break;
        }
    }

    @Override
    public void registerView(View view) {

    }

    @Override
    public void unRegisterView(View view) {

    }

    public void handleUpdate(Observable observable, Object arg) {
        // arg must be an Integer result type; any other object fails the cast. Type 13 takes the
        // native path, and every other accepted type fetches its JSON from SearchResolver first.
        Integer type = (Integer) arg;
        boolean isLegal = isSearchResultType(type);
        if (isLegal) {
            switch (type) {
                case 13:
                    handleNativeResult(type);
                    break;
                default:
                    // The JSON is looked up by the same type code that was delivered, so the
                    // result read matches the notification.
                    String json = (String) SearchResolver.getInstance().querySearchResult(type, SearchResolver.RESULT_TYPE_JSON);
                    handleJsonResult(json, type);
                    break;
            }
        }

    }

    /**
     * 注册搜索结果监听
     */
    public void registerSearchModel() {
        // Registers this instance with both result sources, SearchResolver and
        // NavSdkRouteNotifier, so JSON search results and navigation-SDK route results both reach
        // handleUpdate.
        SearchResolver.getInstance().regSearchModel(this);
        NavSdkRouteNotifier.getInstance().addObserver(this);
    }

    @Override
    public void notifyChange(Object model) {
    }

    private void initParams() {
        // The null checks let it run more than once without replacing existing parameters.
        if(searchParam == null){
            searchParam = new RouteSearchParam();
        }
        if(savedSearchParam == null){
            savedSearchParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getRouteParam(){
        return searchParam;
    }

    public void registerObserver(Observer observer) {
        // Registers another observer with the same two result sources as registerSearchModel.
        SearchResolver.getInstance().regSearchModel(observer);
        NavSdkRouteNotifier.getInstance().addObserver(observer);
    }

    public void unregisterObserver(Observer observer) {
        // Besides unregistering from both sources, it clears the shared suggestion response and
        // address list in RouteDataManager, so a later buildSuggestionList shows no leftover
        // suggestions.
        SearchResolver.getInstance().unRegSearchModel(observer);
        NavSdkRouteNotifier.getInstance().deleteObserver(observer);
        RouteDataManager.getInstance().suggestionResponse = null;
        RouteDataManager.getInstance().addrListResult = null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 发送消息 13
     */
    private void notifyRouteChanged() {
        // Route-change results (type 13) reach the Handler as what 13.
        Message.obtain(handler, 13).sendToTarget();
    }

    /**
     * Assigned to a progress dialog so that cancelling it also cancels the running route search
     * before dismissing the dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            RouteDataManager.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };
}
