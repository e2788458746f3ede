/*
 * Steps through the segments of one selected route plan. It keeps the current segment index and
 * that segment's instruction and street-scape id, and draws them through the shared
 * RouteOverlayManager. restoreState reads the route list and route groups from RouteDataManager,
 * picks the plan's title and segment list by selectedIndex, and loads the current segment;
 * previousSegment and nextSegment then wrap around at the ends. As a search model observer it also
 * reparses new results: for types 9 and 25 it rebuilds a single segment list, redraws, and posts
 * event 1013 on EventBus. Types other than 9, 18 and 25 post event 0. buildBundle writes
 * selectedIndex and searchParam back to RouteDataManager for the next page.
 */
package com.baidu.baidumaps.route.input;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.RouteNaviHelper;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteThroughPointUtil;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class RouteSegmentDetailController extends RouteBaseController {
    /**
     * Plan type read from the bundle; it picks the overlay calls, how the title is parsed, how
     * segments are looked up and which tap listeners are cleared.
     */
    public int routePlan;
    /**
     * When true, search results of types 9 and 25 are parsed but not redrawn here; restoreState
     * defaults it to true if the bundle lacks "page_from".
     */
    public boolean pageFrom;
    /**
     * One map per segment with keys such as "ItemInstrution", "ItemImage" and "ItemStreetScape";
     * every index check in this class runs against this list's size.
     */
    private ArrayList<HashMap<String, Object>> segmentItems = new ArrayList<HashMap<String, Object>>();
    private int currentIndex = 0;
    /**
     * Which plan within the route list and route groups; it is read from RouteDataManager only for
     * plans 10 and 19, and otherwise stays 0.
     */
    private int selectedIndex = 0;
    private String title = null;
    private Spanned instruction = null;
    private int itemImage = 0;
    private int streetScapeId = 0;
    private RouteSearchParam searchParam = null;
    /**
     * Never changed in this class; the default result branch copies it into
     * searchParam.mCarStrategy when they differ.
     */
    private int carStrategy = 0;
    /**
     * When set, the title comes from the first list entry, and plans other than 19 also take the
     * first route group.
     */
    private boolean fromFavorite = false;
    /**
     * 路线结果事件
     */
    private RouteEventMessage routeEvent = null;
    /**
     * Set by dispatchByRouteType: true for plan 18, false for plans 10 and 19, and left as it is
     * for the others.
     */
    public boolean segmentMode = false;

    /**
     * 构造，初始化事件对象
     */
    public RouteSegmentDetailController() {
        routeEvent = new RouteEventMessage();

        // Registering here lets results reach update before restoreState has filled searchParam.
        registerSearchModel();
    }

    /**
     * 返回当前分段索引
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 设置当前分段索引
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * 返回分段总数
     */
    public int getSegmentCount() {
        return segmentItems.size();
    }

    public void registerSearchModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    /**
     * 从Bundle和路线结果中恢复状态，成功返回true
     */
    public boolean restoreState(Bundle bundle) {
        // A new object is filled from RouteDataManager's parameters; buildBundle later hands it
        // back.
        searchParam = new RouteSearchParam();
        searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
        if (bundle != null) {
            routePlan = bundle.getInt("routePlan");
            pageFrom = bundle.getBoolean("page_from",true);
            // Only plans 10 and 19 restore the selected plan and the favourite flag; the others
            // keep selectedIndex at 0.
            if (routePlan == 10 || routePlan == 19) {
                selectedIndex = RouteDataManager.getInstance().getSelectedIndex();
                fromFavorite = bundle.getBoolean("is_from_favorite");
            }
        }
        // Read even when the bundle is null, so the segment position survives regardless of the
        // bundle.
        currentIndex = RouteDataManager.getInstance().getSegmentIndex();
        // The title must load first; if it fails, segments are not read at all and false is
        // returned.
        if (!setTitleFromList(RouteDataManager.getInstance().getRouteList())) {
            LogUtil2.d("RouteResultDetailSegmentMapController setTitle failed");
            return false;
        } else {
            // Plan 19's cross-city pages keep their segments in the same route groups as the others.
            if (routePlan == 19) {
                if (!setSegmentFromList(RouteDataManager.getInstance().getRouteGroups())) {
                    LogUtil2.d("RouteResultDetailSegmentMapController setSegmentInfo failed");
                    return false;
                }
            } else {
                if (!setSegmentFromList(RouteDataManager.getInstance().getRouteGroups())) {
                    LogUtil2.d("RouteResultDetailSegmentMapController setSegmentInfo failed");
                    return false;
                }
            }
            // Caches the instruction, image and street-scape id for the restored index; an index
            // outside the list leaves them unchanged.
            loadSegment(currentIndex);
            return true;
        }
    }

    /**
     * 构造参数Bundle
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        if (fromFavorite) {
            bundle.putBoolean("is_from_favorite", true);
        }
        // Side effect: selectedIndex and searchParam go back into RouteDataManager. The bundle
        // itself carries only "from" and, optionally, "is_from_favorite".
        RouteDataManager.getInstance().setSelectedIndex(selectedIndex);
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        bundle.putString("from", "Segment");
        return bundle;
    }

    /**
     * 返回路线名称
     */
    public String getRouteName() {
        String routeName = "";
        // Returns "" unless both nodes exist. Each name prefers keyword, then rgcName, then the
        // fixed fallback; example: a start keyword of "A" and an end with a null keyword but
        // rgcName "B" give "A➝B".
        if (searchParam != null && searchParam.mStartNode != null && searchParam.mEndNode != null) {
            String startName = searchParam.mStartNode.keyword != null ? searchParam.mStartNode.keyword : searchParam.mStartNode.rgcName;
            if (startName == null) {
                startName = "起点";
            }
            String endName = searchParam.mEndNode.keyword != null ? searchParam.mEndNode.keyword : searchParam.mEndNode.rgcName;
            if (endName == null) {
                endName = "终点";
            }
            routeName = startName + "➝" + endName;
        }
        return routeName;
    }

    /**
     * 设置当前路线标题，检查是否成功
     */
    private boolean setTitleFromList(final ArrayList<HashMap<String, Object>> titleListItems) {
        if (titleListItems == null) {
            return false;
        }

        HashMap<String, Object> busTitleListItem = null;
        // A favourite always takes entry 0. Otherwise selectedIndex must be inside the list, or
        // the method returns false.
        if (fromFavorite) {
            if (titleListItems.size() > 0) {
                busTitleListItem = titleListItems.get(0);
            }
        } else {
            if (titleListItems.size() > selectedIndex) {
                busTitleListItem = titleListItems.get(selectedIndex);
            }
        }

        if (busTitleListItem == null) {
            return false;
        }

        Object itemTitle = busTitleListItem.get("ItemTitle");
        if (itemTitle == null) {
            return false;
        }

        // Plan 19 titles hold HTML and are reduced to plain text; other plans keep the raw string.
        if (routePlan == 19) {
            title = Html.fromHtml(itemTitle.toString()).toString();
        } else {
            title = itemTitle.toString();
        }

        return true;
    }

    /**
     * 设置当前路线的所有分段信息，检查是否成功
     */
    private boolean setSegmentFromList(final ArrayList<ArrayList<HashMap<String, Object>>> segmentInfo) {
        int index = selectedIndex;
        // For plan 19, indexes above 4 are remapped through RouteUtils2.selectBusRoute before the
        // lookup; 0 to 4 are used as they are.
        if (routePlan == 19 && index > 4) {
            index = RouteUtils2.selectBusRoute(selectedIndex);
        }

        if (segmentInfo != null) {
            if (fromFavorite) {
                if (routePlan == 19) {
                    if (segmentInfo.size() > index) {
                        segmentItems = segmentInfo.get(index);
                    }
                } else {
                    if (segmentInfo.size() > 0) {
                        segmentItems = segmentInfo.get(0);
                    }
                }
            } else {
                if (segmentInfo.size() > index) {
                    segmentItems = segmentInfo.get(index);
                }
            }
            // If no group was chosen because the index is out of range, the earlier segmentItems
            // stays and decides the result. A chosen null or empty list gives false.
            return (segmentItems != null) && (segmentItems.size() > 0);
        }

        return false;
    }

    /**
     * 获取该分段的StreetScape资源id
     */
    public int getStreetScapeId(int index) {
        // Returns 0 for an out-of-range index, a null entry or a missing "ItemStreetScape" key.
        int nStreetScapeId = 0;
        if (index >= 0 && index < segmentItems.size()) {
            HashMap<String, Object> busDetailListItem = segmentItems.get(index);
            if (busDetailListItem != null && busDetailListItem.containsKey("ItemStreetScape")) {
                nStreetScapeId = (Integer) busDetailListItem.get("ItemStreetScape");
            }
        }
        return nStreetScapeId;
    }

    /**
     * 获取下一步文字信息
     */
    public Spanned getInstruction(int index) {
        // Returns null when the index is out of range or the key is absent; the stored value is
        // HTML, parsed into a Spanned.
        Spanned spanned = null;
        if (index >= 0 && index < segmentItems.size()) {
            HashMap<String, Object> busDetailListItem = segmentItems.get(index);
            if (busDetailListItem != null && busDetailListItem.containsKey("ItemInstrution")) {
                spanned = Html.fromHtml((String) busDetailListItem.get("ItemInstrution"));
            }
        }
        return spanned;
    }

    /**
     * 上一个线路分段所在的段
     */
    public void previousSegment() {
        // Wraps backwards: with 5 segments, index 0 moves to 4. The overlay is moved first, then
        // the cached segment data is reloaded for the new index.
        if (getCurrentIndex() >= 1) {
            currentIndex--;
            RouteOverlayManager.getInstance().showSegment(routePlan, currentIndex, segmentItems.size());
            loadSegment(currentIndex);
        } else {
            currentIndex = segmentItems.size() - 1;
            RouteOverlayManager.getInstance().showSegment(routePlan, currentIndex, segmentItems.size());
            loadSegment(currentIndex);
        }
    }

    /**
     * 下一个线路分段所在的段
     */
    public void nextSegment() {
        // Wraps forwards: with 5 segments, index 4 returns to 0.
        if (getCurrentIndex() < getSegmentCount() - 1) {
            currentIndex++;
            RouteOverlayManager.getInstance().showSegment(routePlan, currentIndex, segmentItems.size());
            loadSegment(currentIndex);
        } else {
            currentIndex = 0;
            RouteOverlayManager.getInstance().showSegment(routePlan, currentIndex, segmentItems.size());
            loadSegment(currentIndex);
        }
    }

    /**
     * 刷新
     */
    public void refreshSegment() {
        // Unlike the step methods, this redraws only when currentIndex is already in range and
        // never changes it.
        if (getCurrentIndex() >= 0 && getCurrentIndex() < getSegmentCount()) {
            RouteOverlayManager.getInstance().showSegment(routePlan, currentIndex, segmentItems.size());
            loadSegment(currentIndex);
        }
    }

    /**
     * 获取下一步文字信息，获取该段的StreetScape资源id
     */
    private void loadSegment(int index) {
        // instruction and itemImage keep their earlier values if the new segment lacks those keys,
        // but streetScapeId falls back to 0.
        if (index >= 0 && index < segmentItems.size()) {
            HashMap<String, Object> busDetailListItem = segmentItems.get(index);
            if (busDetailListItem != null) {
                if (busDetailListItem.containsKey("ItemInstrution")) {
                    instruction = Html.fromHtml((String) busDetailListItem.get("ItemInstrution"));
                }
                if (busDetailListItem.containsKey("ItemImage")) {
                    itemImage = (Integer) busDetailListItem.get("ItemImage");
                }
                if (busDetailListItem.containsKey("ItemStreetScape")) {
                    streetScapeId = (Integer) busDetailListItem.get("ItemStreetScape");
                } else {
                    streetScapeId = 0;
                }
            }
        }
    }

    /**
     * 根据当前路线类型刷新图层
     */
    public void dispatchByRouteType() {
        // Plan 18 uses RouteDataManager's bus route index rather than selectedIndex. Plan 19
        // redraws the whole selected route instead of one segment. Unlisted plans draw nothing.
        switch (routePlan) {
            case 9:
                RouteOverlayManager.getInstance().showWalkSegment(currentIndex, segmentItems.size());
                break;
            case 10:
                RouteOverlayManager.getInstance().showBusSegment(selectedIndex, currentIndex, segmentItems.size());
                segmentMode = false;
                break;
            case 18:
                RouteOverlayManager.getInstance().showMapBusSegment(RouteDataManager.getInstance().getBusRouteIndex(), currentIndex, routePlan, segmentItems.size());
                segmentMode = true;
                break;
            case 19:
                RouteOverlayManager.getInstance().showRouteByIndex(selectedIndex);
                segmentMode = false;
                break;
            case 25:
                RouteOverlayManager.getInstance().showBikeSegment(currentIndex, segmentItems.size());
                break;
            default:
        }
    }

    /**
     * 跟随点击该段事件
     */
    public void onSegmentClick() {
        // Focuses only when currentIndex points at an existing segment.
        if (currentIndex >= 0 && currentIndex < segmentItems.size()) {
            RouteOverlayManager.getInstance().focusSegment(routePlan, currentIndex, true);
        }
    }

    /**
     * 显示街景
     */
    public void showStreetScape(int pos) {
        RouteOverlayManager.getInstance().showStreetScape(pos);
    }

    /**
     * 清除所有图层
     */
    public void clearOverlays() {
        RouteOverlayManager.getInstance().clearRouteOverlay();
        RouteOverlayManager.getInstance().clearSegmentOverlay();
        RouteOverlayManager.getInstance().clearFocusOverlay();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // The base class handles the notification first. obj must be an Integer result type, and
        // only SearchModel notifications are reparsed here.
        super.update(observable, obj);
        Integer resultType = (Integer) obj;
        //界面数据模型（model）变化后触发更新
        if (observable instanceof SearchModel) {
            //搜索事件
            SearchResolver resolver = SearchResolver.getInstance();
            handleSearchResult((String) resolver.querySearchResult(resultType, SearchResolver.RESULT_TYPE_JSON), resultType);
        }
    }

    /**
     * 解析搜索结果，成功时按类型刷新分段并发送事件
     *
     * @param jsonString 返回结果
     * @param resultType 返回类型
     */
    private void handleSearchResult(String jsonString, int resultType) {
        // If parsing fails, nothing further happens: no redraw and no event.
        boolean ret = RouteDataManager.getInstance().parseResult(jsonString, resultType, true, searchParam);
        if (ret) {
            switch (resultType) {
                case 18:
                    // For type 18 with a valid car result, the navigation helper takes over and no
                    // event is posted; without valid cars the branch ends quietly.
                    if (RouteUtils.getCars() != null && RouteUtils.isCarsValid(RouteUtils.getCars())) {
                        RouteNaviHelper.getInstance().onRouteResult();
                        return;
                    }
                    break;
                case 25: {
                    // The result is still parsed above, but a page opened with pageFrom set does
                    // not redraw from it.
                    if (pageFrom) {
                        return;
                    }

                    if (null == searchParam) {
                        searchParam = new RouteSearchParam();
                    }
                    // Takes the fresh parameters from the new result and restarts at the first
                    // segment.
                    searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
                    currentIndex = 0;

                    if (!setTitleFromList(RouteDataManager.getInstance().getRouteList())) {
                        LogUtil2.d("RouteResultDetailSegmentMapController setTitle failed");
                    }
                    // Builds a single bike segment list, stores it as RouteDataManager's only list
                    // item, then reads the route groups back. With selectedIndex 0 or a favourite,
                    // index 0 selects it.
                    ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
                    BikePlanHelper.fillSegmentList(mListItem);
                    ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
                    listItem.add(mListItem);
                    RouteDataManager.getInstance().setListItems(listItem);

                    if (!setSegmentFromList(RouteDataManager.getInstance().getRouteGroups())) {
                        LogUtil2.d("RouteResultDetailSegmentMapController setSegmentInfo failed");
                    }
                    RouteOverlayManager.getInstance().showBikeSegment(currentIndex, segmentItems.size());
                    loadSegment(currentIndex);
                    // The event is posted after the overlay and the cached segment are updated, so
                    // listeners see the new state.
                    routeEvent.eventType = 1013;
                    EventBus.getDefault().post(routeEvent);
                    break;
                }
                case 9: {
                    if (pageFrom) {
                        return;
                    }

                    if (null == searchParam) {
                        searchParam = new RouteSearchParam();
                    }
                    searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
                    currentIndex = 0;

                    if (!setTitleFromList(RouteDataManager.getInstance().getRouteList())) {
                        LogUtil2.d("RouteResultDetailSegmentMapController setTitle failed");
                    }
                    // Same steps as the type 25 branch, but the list is filled by WalkPlanHelper
                    // and drawn with walk overlays.
                    ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
                    WalkPlanHelper.fillSegmentList(mListItem);
                    ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
                    listItem.add(mListItem);
                    RouteDataManager.getInstance().setListItems(listItem);

                    if (!setSegmentFromList(RouteDataManager.getInstance().getRouteGroups())) {
                        LogUtil2.d("RouteResultDetailSegmentMapController setSegmentInfo failed");
                    }

                    RouteOverlayManager.getInstance().showWalkSegment(currentIndex, segmentItems.size());
                    loadSegment(currentIndex);
                    routeEvent.eventType = 1013;
                    EventBus.getDefault().post(routeEvent);
                    break;
                }
                default:
                    // Puts carStrategy back into searchParam before posting the error event;
                    // searchParam must be non-null by this point.
                    if (carStrategy != searchParam.mCarStrategy) {
                        searchParam.mCarStrategy = carStrategy;
                    }
                    postRouteError(RouteDataManager.getInstance().errorResultType);
                    break;
            }
        }
    }

    public void startNavi() {
        // Only acts when RouteUtils holds a valid car result; cancelNavi below applies the same
        // test.
        if (RouteUtils.getCars() != null && RouteUtils.isCarsValid(RouteUtils.getCars())) {
            RouteNaviHelper.getInstance().startNavi(searchParam);
        }
    }

    public void cancelNavi() {
        if (RouteUtils.getCars() != null && RouteUtils.isCarsValid(RouteUtils.getCars())) {
            RouteNaviHelper.getInstance().cancelNavi();
        }
    }

    private void postRouteError(int errorNo) {
        // Reuses the same routeEvent object as the success path, with eventType set to 0.
        routeEvent.eventType = 0;
        EventBus.getDefault().post(routeEvent);
    }

    public void attachSearchModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterSearch() {
        // Stops search notifications and drops RouteDataManager's last parsed result.
        SearchResolver.getInstance().unRegSearchModel(this);
        RouteDataManager.getInstance().lastResult = null;
        RouteDataManager.getInstance().lastResult = null;
    }

    public void clearTapListeners() {
        //清除对应路线图层的点击监听
        if (routePlan == 18) {
            RouteUtils.setOnTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
        } else if (routePlan == 9) {
            RouteThroughPointUtil.setOnTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
        } else if (routePlan == 25) {
            RouteThroughPointUtil.setOnTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
        }
    }
}
