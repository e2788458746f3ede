/*
 * Controls the cross-city result page and owns the RouteSearchParam that the page edits through
 * setters for city, date, transport type and my-location start or end. requestRoute() starts a bus
 * search with those parameters and, once the search is accepted, resets the plan index and
 * publishes the parameters to RouteDataManager. handleResultType() parses the returned result into
 * RouteDataManager and forwards the result id, or -1 on a parse failure, to this controller's
 * observers. drawBusRoutes() and drawAllRoutes() rebuild the map overlays and the manager's
 * crossCityBusList from the shared bus result.
 */
package com.baidu.baidumaps.route.citycrossbus.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.input.RouteBaseController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.BusOverlayManager;
import com.baidu.baidumaps.route.util.CrossCityRouteUtil;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.List;
import java.util.TimeZone;

public class CrossCityBusResultController extends RouteBaseController {
    /**
     * <pre>
     * 以下是从上至下按类型排列的icon
     *  typeIcons[0] 节点
     *  typeIcons[1] 火车
     *  typeIcons[2] 飞机
     *  typeIcons[3] 公交
     *  typeIcons[4] 驾车
     *  typeIcons[5] 步行
     *  typeIcons[6] 大巴
     * </pre>
     */
    public static final int[] typeIcons = new int[]{
        R.drawable.icon_nav_node,
        R.drawable.route_detail_train,
        R.drawable.route_detail_aircraft,
        R.drawable.route_detail_bus,
        R.drawable.route_detail_car,
        R.drawable.route_detail_walk,
        R.drawable.route_detail_coach
    };

    /**
     * Uses the same index order as typeIcons. Indices 0 and 2 both use the node icon, and indices
     * 3 and 6 share the bus section icon.
     */
    public static final int[] sectionIcons = new int[]{
        R.drawable.icon_nav_node,
        R.drawable.icon_route_sectional_subway,
        R.drawable.icon_nav_node,
        R.drawable.icon_route_sectional_bus,
        R.drawable.icon_route_sectional_drive,
        R.drawable.icon_route_sectional_walk,
        R.drawable.icon_route_sectional_bus
    };

    private RouteSearchParam searchParam = null;
    /**
     * -1 means no single plan is chosen, which makes drawBusRoutes() draw every plan.
     */
    private int favoritePlanIndex = -1;
    public int crossBusType = 0;//选中的交通工具类型

    public CrossCityBusResultController() {
        initSearchParam();
    }

    /**
     * 设置线路的索引index的值
     *
     * @param favoritePlanIndex
     */
    public void setFavoritePlanIndex(int favoritePlanIndex) {
        this.favoritePlanIndex = favoritePlanIndex;
    }

    private void initSearchParam() {
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * Compares the text with the localized my-location string; a null context yields false.
     */
    public boolean isMyLocation(Context context, String text) {
        if (context == null) {
            return false;
        }
        return RouteUtils2.isTextEqual(
                context.getString(R.string.nav_text_mylocation), text);
    }

    /**
     * 设置路线搜索的城市id
     *
     * @param cityId
     */
    public void setCityId(int cityId) {
        searchParam.mCurrentCityId = cityId;
    }

    /**
     * Both my-location helpers replace searchParam with the object RouteUtils2 returns and do
     * nothing for a null context. This one sets the start, and removeMyLocation() calls
     * setEndToMyLocation.
     */
    public void applyMyLocation(Context context) {
        if (context != null) {
            searchParam = RouteUtils2.setStartToMyLocation(
                    context.getString(R.string.nav_text_mylocation), searchParam);
        }
    }

    /**
     * 删除我的位置转换
     */
    public void removeMyLocation(Context context) {
        if (context != null) {
            searchParam = RouteUtils2.setEndToMyLocation(
                    context.getString(R.string.nav_text_mylocation), searchParam);
        }
    }

    public String getFromText() {
        return RouteUtils2.getStartKeyword(searchParam);
    }

    public String getToText() {
        return RouteUtils2.getEndKeyword(searchParam);
    }

    /**
     * 是否有定位权限
     *
     * @return
     */
    public boolean hasLocationPermission() {
        return RouteUtils2.isLocationAvailable();
    }

    /**
     * 恢复状态
     */
    public void restoreState(Bundle bundle) {
        // The manager's parameters are copied into the local object first, and the local object is
        // then set back on the manager. A null bundle leaves all state unchanged.
        if (bundle != null) {
            if (searchParam == null) {
                searchParam = new RouteSearchParam();
            }
            searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            // 方案index
            if (bundle.containsKey("plan_index")) {
                favoritePlanIndex = bundle.getInt("plan_index");
            }
            // 选中的交通工具类型
            crossBusType = bundle.getInt("selected_cross_bus_type", 0);
            // Runs on the copied parameters after the plan index and transport type are restored;
            // a missing type falls back to 0.
            CrossCityRouteUtil.checkSearchParam(searchParam);
        }
    }

    /**
     * 构建结果面板所需数据
     *
     * @return Bundle
     */
    public Bundle buildResultBundle(Context context) {
        // Returns null while no bus result exists; otherwise it also stores the local parameters
        // on the manager.
        Bundle res = null;
        Bus bus = RouteDataManager.getInstance().busResult;

        if (bus != null) {
            res = new Bundle();
            res.putInt("result_type", 10);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        }

        return res;
    }

    /**
     * 创建 from Bundle
     *
     * @return Bundle
     */
    public Bundle buildFromBundle() {
        Bundle bundle = new Bundle();
        // The parameters are published even when there is no from value, in which case the bundle
        // is empty.
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    /**
     * 检索返回的响应类型
     *
     * @param what int
     */
    public void handleResultType(int what) {
        // For any id other than 19 the JSON result is parsed, and a failed parse turns the id into
        // -1; id 19 goes through dispatchResult() instead. Observers are notified in both cases.
        if (19 != what) {
            String json = (String) SearchResolver.getInstance().querySearchResult(
                    what, SearchResolver.RESULT_TYPE_JSON);
            boolean ret = RouteDataManager.getInstance().parseResult(json, what, true, searchParam);

            if (!ret) {
                what = -1;
            }
        } else {
            dispatchResult(what);
        }

        setChanged();
        notifyObservers(what);
    }

    /**
     * 处理检索返回的结果
     *
     * @param what 消息类型
     */
    private void dispatchResult(int what) {
        // The parse outcome is ignored here; the progress dialog is dismissed for every id except
        // 13.
        String json = (String) SearchResolver.getInstance().querySearchResult(what, SearchResolver.RESULT_TYPE_JSON);
        RouteDataManager.getInstance().parseResult(json, what, true, searchParam);
        if (what != 13) {
            MProgressDialog.dismiss();
        }
    }

    /**
     * 获取Bus数据
     *
     * @return Bus
     */
    public Bus getBus() {
        return RouteDataManager.getInstance().busResult;
    }

    /**
     * 根据索引画指定的路线
     */
    public void drawBusRoutes() {
        Bus bus = getBus();
        // crossCityBusList is emptied on every call and refilled with just the current result, so
        // it stays empty when no result exists.
        RouteDataManager.getInstance().crossCityBusList.clear();
        if (bus != null) {
            RouteDataManager.getInstance().crossCityBusList.add(bus);
            List<Bus.Routes> plans = bus.getRoutesList();

            if (plans != null) {
                BusOverlayManager.getInstance().clearOverlays();

                // A favoritePlanIndex inside the plan list draws that plan alone; otherwise every
                // plan is drawn. E.g. with 3 plans, index 1 draws only plan 1, while -1 or 5 draws
                // all three.
                if (favoritePlanIndex >= 0 && favoritePlanIndex < plans.size()) {
                    Bus.Routes curPlan = plans.get(favoritePlanIndex);
                    if (curPlan == null) {
                        return;
                    }
                    BusOverlayManager.getInstance().addRoute(plans,
                            favoritePlanIndex);
                } else {
                    for (int i = 0; i < plans.size(); i++) {
                        Bus.Routes plan = plans.get(i);
                        // A null plan returns at once: plans added before it stay added and
                        // showOverlays() is not reached.
                        if (plan == null) {
                            return;
                        }
                        BusOverlayManager.getInstance().addRoute(plans, i);
                    }
                }
                BusOverlayManager.getInstance().showOverlays();
            }
        }
    }

    /**
     * 画出所有Bus规划的路线
     */
    public void drawAllRoutes() {
        // Same rebuild as drawBusRoutes(), but it draws every plan and shows them through
        // showAllOverlays().
        Bus bus = RouteDataManager.getInstance().busResult;
        RouteDataManager.getInstance().crossCityBusList.clear();
        if (bus != null) {
            RouteDataManager.getInstance().crossCityBusList.add(bus);
            List<Bus.Routes> plans = bus.getRoutesList();

            if (plans != null) {
                BusOverlayManager.getInstance().clearOverlays();
                for (int i = 0; i < plans.size(); i++) {
                    Bus.Routes plan = plans.get(i);
                    if (plan == null) {
                        return;
                    }
                    BusOverlayManager.getInstance().addRoute(plans, i);
                }
                BusOverlayManager.getInstance().showAllOverlays();
            }
        }
    }

    /**
     * 获取搜索返回的错误信息
     *
     * @return
     */
    public String getSearchError() {
        return SearchResolver.getInstance().getSearchErrorInfo(
                RouteDataManager.getInstance().resultType);
    }

    /**
     * 获取日期字符串
     *
     * @param formated
     * @return
     */
    public String getDateString(boolean formated) {
        // The date comes from the result's exptime option when present, otherwise from today in
        // the default time zone. The formated flag chooses the short display pattern over the
        // compact YYYYMMDD form.
        DateTime dateTime = DateTime.now(TimeZone.getDefault());
        Bus bus = getBus();
        if (bus == null || !bus.hasOption()) {
            dateTime = DateTime.now(TimeZone.getDefault());
        }

        if (bus == null || !bus.hasOption() || TextUtils.isEmpty(bus.getOption().getExptime())) {
            dateTime = DateTime.today(TimeZone.getDefault());
        } else {
            dateTime = new DateTime(bus.getOption().getExptime());
        }

        if (dateTime == null) {
            dateTime = DateTime.now(TimeZone.getDefault());
        }

        String result = formated ? dateTime.format("M月D日")
                : dateTime.format("YYYYMMDD");
        LogUtil2.log("--jdoe--RouteResultBusController--" + result);
        return result;
    }

    /**
     * 设置跨城出行日期
     *
     * @param dateTime
     */
    public void setCrossBusDate(String dateTime) {
        // Strips every hyphen, so an input shaped YYYY-MM-DD is stored as YYYYMMDD.
        searchParam.mCrossCityBusDate = dateTime.replace("-", "");
    }

    /**
     * 搜索跨城信息
     *
     * @return
     */
    public boolean searchCrossBus(int busType) {
        // Records the type and an ic_info entry of 1 in the parameters' sugLog before the search
        // starts.
        searchParam.mCrossCityBusType = busType;
        searchParam.sugLog.put("ic_info", 1);
        return requestRoute();
    }

    public boolean requestRoute() {
        boolean ret = RouteDataManager.getInstance().searchBus(searchParam);

        // Only an accepted search clears the plan index and publishes the parameters; on false
        // both stay as they were.
        if (ret) {
            favoritePlanIndex = -1;
            startRouteSearch();
        }

        return ret;
    }

    private void startRouteSearch() {
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
    }

    /**
     * Cancelling the progress dialog cancels the pending search with type 10 and closes the
     * dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            RouteDataManager.getInstance().cancelSearch(10);
            MProgressDialog.dismiss();
        }
    };

}
