/*
 * Static helpers behind the route-planning screens. They read map and location state, and turn
 * address-ambiguity results and the bus result held in RouteDataManager into SimpleAdapter rows,
 * drawn path segments, and fare or time text. They also edit the start, end and through nodes of a
 * RouteSearchParam. Favorited routes are reopened by decoding stored protobuf data and registering
 * it with SearchResolver and ResultCache, then filling RouteDataManager before navigating; the
 * bundle only carries flags, so the result travels through that shared state. Cross-city bus
 * preferences are seeded into RouteDataManager by savePreferences or initPreferences before the
 * preference getters unbox values from those maps.
 */
package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.component.ComponentLauncher;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.route.adapter.SubpopAdapter;
import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;
import com.baidu.baidumaps.route.bus.page.RouteResultBusDMPage;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.citycrossbus.adapter.RouteCityCrossBusStartTimePreferencesAdapter;
import com.baidu.baidumaps.route.citycrossbus.page.RouteResultCityCrossBusDetailMapPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultBikeDetailMapPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;
import com.baidu.platform.comapi.newsearch.converter.CarResultConverter;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.DecodeUtil;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.platform.comjni.tools.JNITools;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteUtils2{

    /**
     * Returns the device position as integer coordinates, truncating the longitude and latitude
     * fields of the current location. When no valid fix exists the point stays at (0, 0), which
     * isValidPoint rejects because it needs both coordinates above zero.
     */
    public static Point getCurrentLocationPoint() {
        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        return loc;
    }
    /**
     * Turns one of the three city lists of an address-ambiguity result into SimpleAdapter rows:
     * nodetype 0 picks start cities, 1 end cities, 2 through cities. Each row titles the city with
     * its match count, so an entry with num 12 becomes "name(12)". The image keys hold drawable
     * ids and ItemText is left empty.
     */
    public static ArrayList<HashMap<String, Object>> getCityListItems(int nodetype, AddrListResult result) {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        ArrayList<AddrListResult.Citys> cityList = null;
        //获取数据
        switch (nodetype) {
            case 0:
                cityList = result.mStartCitys;
                break;
            case 1:
                cityList = result.mEndCitys;
                break;
            case 2:
                cityList = result.mThroughCitys;
                break;
            default:
                break;
        }

        // Callers pass only 0, 1 or 2, because any other nodetype leaves cityList null before this
        // loop reads its size.
        for (int i = 0; i < cityList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.icon_favorite_select);
            map.put("ItemTitle", cityList.get(i).name + String.format("(%d)", cityList.get(i).num));
            map.put("ItemText", "");
            map.put("BtnDefault", R.drawable.icon_favorite_select);
            listItem.add(map);
        }

        return listItem;
    }

    /**
     * Builds rows for the end-point candidates with the same keys as the start and through
     * builders. A candidate with poiType 1 gets an HTML fragment appended to its name, so
     * ItemTitle here may carry markup rather than plain text.
     */
    public static ArrayList<HashMap<String, Object>> getEndPointListItems(final AddrListResult result){

        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        //获取数据
        for (int i = 0; i < result.mEndPoints.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.icon_favorite_select);
            String name = result.mEndPoints.get(i).name;
            if (result.mEndPoints.get(i).poiType == 1) {
                name += "<small> <font color='blue'>(公交车站)</font> </small> <br>";
            }
            map.put("ItemTitle", name);
            map.put("ItemText", result.mEndPoints.get(i).addr);

            //设置附加图标
            map.put("BtnDefault", R.drawable.icon_favorite_select);
            listItem.add(map);
        }

        return listItem;
    }

    /**
     * One row per through candidate in result order, so row position i maps back to
     * mThroughPoints.get(i), which is the entry applyThroughPoint reads for that position.
     */
    public static ArrayList<HashMap<String, Object>> getThroughPointListItems(final AddrListResult result) {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        //获取数据
        for (int i = 0; i < result.mThroughPoints.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.icon_favorite_select);
            map.put("ItemTitle", result.mThroughPoints.get(i).name);
            map.put("ItemText", result.mThroughPoints.get(i).addr);
            map.put("BtnDefault", R.drawable.icon_favorite_select);
            listItem.add(map);
        }
        return listItem;
    }

    /**
     * Start-point rows built the same way; an empty mStartPoints gives an empty list.
     */
    public static ArrayList<HashMap<String, Object>> getStartPointListItems(final AddrListResult result) {

        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        //获取数据
        for (int i = 0; i < result.mStartPoints.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.icon_favorite_select);
            map.put("ItemTitle", result.mStartPoints.get(i).name);
            map.put("ItemText", result.mStartPoints.get(i).addr);
            //设置附加图标
            map.put("BtnDefault", R.drawable.icon_favorite_select);
            listItem.add(map);
        }

        return listItem;
    }

    /**
     * 获取地图中心城市id
     *
     * @return
     */
    public static int getMapCenterCityId() {
        // Reflects whatever city the map view is centered on at call time, which can differ from
        // the city returned by getLocationCityId.
        MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
        return mapInfoProvider.getMapCenterCity();
    }

    /**
     * 获取定位城市id
     *
     * @return
     */
    public static int getLocationCityId() {
        // Prefers the city code in the sticky CityEvent on the default EventBus, which stays
        // available after posting. It falls back to the last location city code saved in
        // GlobalConfig when no such event exists. The set*ToMyLocation methods use this value for
        // cityID.
        int mlocCityId = 0;
        CityEvent cityInfo = EventBus.getDefault().getStickyEvent(CityEvent.class);
        if (cityInfo != null) {
            mlocCityId = cityInfo.getCityCode();
        } else {
            mlocCityId = GlobalConfig.getInstance().getLastLocationCityCode();
        }
        return mlocCityId;
    }

    /**
     * 获取当前地图级别
     *
     * @return
     */
    public static int getMapLevel() {
        MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
        // The cast drops any fractional part of the map level, e.g. 15.7 becomes 15.
        return (int)mapInfoProvider.getMapLevel();
    }

    public static MapBound getMapBound() {
        MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
        MapBound pBound = mapInfoProvider.getMapBound();
        return pBound;
    }

    /**
     * A point counts as valid only when both integer coordinates are strictly positive. Null, the
     * (0, 0) placeholders from the location helpers, and any negative coordinate are all rejected.
     * applyStartPoint, applyEndPoint and buildTaxiBundle use this to decide whether a coordinate
     * is usable.
     */
    public static boolean isValidPoint(Point point) {
        if (point == null) {
            return false;
        }
        if (point.getIntX() > 0 && point.getIntY() > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 构造公交步行详情
     *
     * @param listItems
     */
    public static void buildBusSectionItems(ArrayList<ArrayList<HashMap<String, Object>>> listItems) {


        // 各分段类型对应的图标
        Map<Integer, Integer> icons = new HashMap<Integer, Integer>();
        // Section type codes 1 to 6 map to the icons shown beside each row; a code with no entry
        // yields a null ItemImage.
        icons.put(1, R.drawable.route_options_train_pressed);
        icons.put(2, R.drawable.route_options_plane_pressed);
        icons.put(3, R.drawable.icon_route_sectional_bus);
        icons.put(4, R.drawable.icon_route_sectional_drive);
        icons.put(5, R.drawable.icon_route_sectional_walk);
        icons.put(6, R.drawable.icon_route_sectional_coach);
        // Reads the bus result held by RouteDataManager and appends one row list per route to
        // listItems: the start name first, then one row per displayable segment, then the end
        // name. Only the first leg of each route is read. A route without legs or steps adds
        // nothing, so listItems index i does not always line up with route i.
        Bus mPBBus = RouteDataManager.getInstance().busResult;
        HashMap<String, Object> mapNode = null;

        if (mPBBus != null) {

            List<Bus.Routes> routesList = mPBBus.getRoutesList();
            if (routesList != null) {
                for (int i = 0; i < routesList.size(); i++) {
                    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
                    Bus.Routes routes = routesList.get(i);
                    if (routes != null) {
                        Bus.Routes.Legs legs = null;
                        if (routes.getLegsCount() > 0) {
                            legs = routes.getLegs(0);
                        }

                        if (legs != null) {
                            List<Bus.Routes.Legs.Steps> steps = legs.getStepsList();
                            if (steps != null) {
                                for (int j = 0; j < steps.size(); j++) {
                                    // Only the first Step of each Steps group is turned into rows.
                                    Bus.Routes.Legs.Steps.Step step = steps.get(j).getStep(0);
                                    if (step != null) {
                                        int type = step.getType();
                                        // Types 3 to 5 are expanded into their lower steps. A
                                        // lower step is kept only if it carries at least one path
                                        // point, the same filter collectBusPaths uses for the
                                        // segments it draws.
                                        if (type >= 3 && type <= 5) {
                                            List<Bus.Routes.Legs.Steps.Step.LowerSteps> lowerSteps = step.getLowerStepsList();
                                            if (lowerSteps != null) {
                                                for (int k = 0; k < lowerSteps.size(); k++) {
                                                    Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep lowerStep = lowerSteps.get(k).getLowerStep(0);
                                                    if (lowerStep.getSpathCount() >= 1) {
                                                        // For types 4 and 5 the icon comes from the outer
                                                        // step type and the text from the lower step's plain
                                                        // instructions.
                                                        if (type == 4 || type == 5) {
                                                            HashMap<String, Object> item = new HashMap<String,
                                                                    Object>();
                                                            item.put("ItemImage", icons.get(type));
                                                            item.put("ItemInstrution", lowerStep
                                                                    .getInstructions());
                                                            listItem.add(item);
                                                        } else if (type == 3) {
                                                            if (lowerStep.getDictInstruction() == null) {
                                                                // 如果 dictInstruction 为空，则不添加步骤
                                                                continue;
                                                            }

                                                            HashMap<String, Object> item = new HashMap<String,
                                                                    Object>();
                                                            // For type 3 the icon follows the lower step's own
                                                            // type, so a type 5 lower step inside a type 3 step
                                                            // shows the walking icon. The text is "start到end"
                                                            // for lower type 3 and the walk text for lower type
                                                            // 5. Other lower types still add a row, but without
                                                            // ItemInstrution.
                                                            item.put("ItemImage", icons.get(lowerStep.getType()));
                                                            if (lowerStep.getType() == 3) {
                                                                item.put("ItemInstrution", lowerStep
                                                                        .getDictInstruction().getStartText()
                                                                        + "到" + lowerStep.getDictInstruction().getEndText());
                                                            } else if (lowerStep.getType() == 5) {
                                                                item.put("ItemInstrution", lowerStep
                                                                        .getDictInstruction().getWalkText());
                                                            }
                                                            listItem.add(item);
                                                        }
                                                    }
                                                }
                                            }

                                        } else if (type == 1 || type == 2 || type == 6) {
                                            // Types 1, 2 and 6 each give a single row from the
                                            // step's own instructions; any type outside 1 to 6
                                            // adds nothing.
                                            HashMap<String, Object> item = new HashMap<String, Object>();
                                            item.put("ItemImage", icons.get(step.getType()));
                                            item.put("ItemInstrution", step.getInstructions());
                                            listItem.add(item);
                                        }
                                    }
                                }

                                //添加可以显示的起终点信息
                                mapNode = new HashMap<String, Object>();
                                // Start and end rows are added after the segments: the start is
                                // inserted at index 0, shifting the segment rows down, and the end
                                // is appended last.
                                mapNode.put("ItemImage", R.drawable.nav_route_result_start_point);
                                // 若数据为空则显示空串，避免崩溃
                                mapNode.put("ItemInstrution", mPBBus.getOption() != null ?
                                        mPBBus.getOption().getStart().getWd() : "");
                                listItem.add(0, mapNode);

                                mapNode = new HashMap<String, Object>();
                                mapNode.put("ItemImage", R.drawable.nav_route_result_end_point);
                                // 若数据为空则显示空串，避免崩溃
                                mapNode.put("ItemInstrution", mPBBus.getOption() != null ?
                                        mPBBus.getOption().getEnd().getWd() : "");
                                listItem.add(mapNode);

                                // Reached only when the steps list is non-null, so a route without
                                // steps contributes no list at all.
                                listItems.add(listItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成分段路线数据
     *
     * @param paths
     * @param busIndex
     */
    public static void collectBusPaths(ArrayList<ComplexPt> paths, int busIndex) {

        // Fills paths with one ComplexPt per drawable segment of route busIndex, walking the same
        // first-leg, first-step structure as buildBusSectionItems. An index at or beyond
        // getRoutesCount(), or a missing bus result, route or leg, returns with paths untouched.
        Bus mPBBus = RouteDataManager.getInstance().busResult;
        if (mPBBus == null) {
            return;
        }
        Bus.Routes routes = null;

        if (mPBBus.getRoutesCount() > busIndex) {
            routes = mPBBus.getRoutes(busIndex);
        }

        if (routes == null) {
            return;
        }

        Bus.Routes.Legs legs = null;
        if (routes.getLegsCount() > 0) {
            legs = routes.getLegs(0);
        }

        if (legs == null) {
            return;
        }
        List<Bus.Routes.Legs.Steps> list_steps = legs.getStepsList();

        if (list_steps != null) {
            for (int j = 0; j < list_steps.size(); j++) {

                Bus.Routes.Legs.Steps.Step step = list_steps.get(j).getStep(0);
                if (step == null) {
                    continue;
                }
                int type = step.getType();

                // 逐段添加分段路线
                if (type >= 3 && type <= 5) {

                    List<Bus.Routes.Legs.Steps.Step.LowerSteps> l_st = step.getLowerStepsList();

                    if (l_st != null) {
                        for (int k = 0; k < l_st.size(); k++) {

                            Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep l_step = l_st.get(k).getLowerStep(0);

                            // Lower steps with no path points are skipped; a type 4 step whose
                            // three lower steps include one with zero points adds two paths.
                            if (l_step.getSpathCount() == 0) {
                                continue;
                            }

                            paths.add(ComplexPt.createComplexPt(l_step.getSpathList()));
                        }
                    }
                } else if (type == 6 || type == 2 || type == 1) {
                    // Types 1, 2 and 6 add the whole step path as one segment without checking its
                    // point count.
                    paths.add(ComplexPt.createComplexPt(step.getSpathList()));
                }
            }
        }
    }

    /**
     * Returns a one-element list holding the summary map for the walk (9), bike (25) or car (18)
     * result. The map holds ItemTitle as a Spanned, ItemTime as "全程约{time}/{distance}",
     * ItemDistance, and ItemTaxi when a taxi price applies. Any other resultType, or missing data,
     * still returns the list with one empty map.
     */
    public static ArrayList<HashMap<String, Object>> buildResultGroupItems(int resultType, int CarRoutePlanStrategy,
                                                                          int index) {
        ArrayList<HashMap<String, Object>> mGroupListItems = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> groupItem = new HashMap<String, Object>();
        String title = getResultTitle(resultType, CarRoutePlanStrategy);
        switch (resultType) {
            case 9:
                WalkPlan walkPlan = WalkPlanHelper.getPlan();
                if (walkPlan != null) {
                    List<WalkPlan.Routes.Legs.Steps> stepsList = WalkPlanHelper.getStepsList(walkPlan);
                    if (stepsList != null && stepsList.size() > 0) {
                        WalkPlan.Routes.Legs.Steps steps = stepsList.get(0);
                        if (steps != null) {
                            groupItem.put("ItemTitle", Html.fromHtml(title.toString()));
                            groupItem.put("ItemTime", String.format("全程约%s/%s", StringFormatUtils
                                            .formatTimeString(steps.getDuration()),
                                    StringFormatUtils.formatDistanceString(steps.getDistance())));
                            int price = WalkPlanHelper.getTaxiPrice(walkPlan);
                            // For walk and bike the taxi fare shows only when positive and the
                            // first steps distance is at most 100000; a distance of 120000 hides
                            // ItemTaxi even when a price exists.
                            if (price > 0 && steps.getDistance() <= 100000) {
                                groupItem.put("ItemTaxi", String.format("，打车%s元", price));
                            }
                            groupItem.put("ItemDistance", StringFormatUtils.formatDistanceString(steps.getDistance()));
                        }
                    }
                }
                break;
            case 25:
                WalkPlan bikePlan = BikePlanHelper.getPlan();
                if (bikePlan != null) {
                    List<WalkPlan.Routes.Legs.Steps> stepsList = BikePlanHelper.getStepsList(bikePlan);
                    if (stepsList != null && stepsList.size() > 0) {
                        WalkPlan.Routes.Legs.Steps steps = stepsList.get(0);
                        if (steps != null) {
                            groupItem.put("ItemTitle", Html.fromHtml(title.toString()));
                            groupItem.put("ItemTime", String.format("全程约%s/%s", StringFormatUtils
                                            .formatTimeString(steps.getDuration()),
                                    StringFormatUtils.formatDistanceString(steps.getDistance())));
                            int price = BikePlanHelper.getTaxiPrice(bikePlan);
                            if (price > 0 && steps.getDistance() <= 100000) {
                                groupItem.put("ItemTaxi", String.format("，打车%s元", price));
                            }
                            groupItem.put("ItemDistance", StringFormatUtils.formatDistanceString(steps.getDistance()));
                        }
                    }
                }
                break;
            case 18:
                // The driving title replaces RouteUtils' route title here.
                if (resultType == 18) {
                    title = "驾车方案";
                }
                // Car data comes from RouteUtils by route index; total time and length are both
                // looked up in the same Cars result with that index.
                Car.Routes route = RouteUtils.getRoute(index);
                if (route != null) {
                    groupItem.put("ItemTitle", Html.fromHtml(title.toString()));
                    groupItem.put("ItemTime", String.format("全程约%s/%s", StringFormatUtils
                                    .formatTimeString(RouteUtils.getTotalTime(RouteUtils.getCars(),
                                            index)),
                            StringFormatUtils.formatDistanceString(RouteUtils.getTotalLength(
                                    RouteUtils.getCars(), index))));
                    String taxiTotalPrice = RouteUtils.getTaxiPrice(index);
                    // The car taxi price is a string, and any non-empty value is shown, with no
                    // distance limit unlike the walk and bike branches.
                    if (!TextUtils.isEmpty(taxiTotalPrice)) {
                        groupItem.put("ItemTaxi", String.format("，打车%s元", taxiTotalPrice));
                    }
                    groupItem.put("ItemDistance", StringFormatUtils.formatDistanceString(RouteUtils
                            .getTotalLength(RouteUtils.getCars(), index)));
                }
                break;
            default:
                break;
        }
        mGroupListItems.add(groupItem);
        return mGroupListItems;
    }

    /**
     * Maps 9 to a fixed walk title and 18 to RouteUtils' route title; every other type gives "".
     */
    public static String getResultTitle(int resultType, int CarRoutePlantrategy) {
        String title = "";
        switch (resultType) {
            case 9:
                title = "步行方案";
                break;
            case 18:
                title = RouteUtils.getRouteTitle();
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Clears route overlays, then starts the component through ComponentLauncher.jumpSubway with
     * the endpoints from buildTaxiBundle plus source_from. The source code also picks the "ldata"
     * tag: 6 and 7 give route_bus, 8 gives special_poi, 9 and 10 give route_driveandwalk, and
     * others add none.
     */
    public static void navigateToTaxi(int taxiSourceFrom) {
        RouteOverlayManager.getInstance().clearOverlays();
        Bundle bundle = buildTaxiBundle();
        bundle.putInt("source_from", taxiSourceFrom);
        switch (taxiSourceFrom) {
            case 6:
            case 7:
                bundle.putString("ldata", ComponentRouter.getInstance()
                        .buildSrcFromJson("route_bus"));
                break;
            case 8:
                bundle.putString("ldata", ComponentRouter.getInstance()
                        .buildSrcFromJson("special_poi"));
                break;
            case 9:
                bundle.putString("ldata", ComponentRouter.getInstance()
                        .buildSrcFromJson("route_driveandwalk"));
                break;
            case 10:
                bundle.putString("ldata", ComponentRouter.getInstance()
                        .buildSrcFromJson("route_driveandwalk"));
                break;
            default:
                break;
        }
        ComponentLauncher.jumpSubway(bundle);
    }

    public static Bundle buildTaxiBundle() {
        Bundle bundle = new Bundle();
        // Works on a new RouteSearchParam filled by copy() from the stored one. Each endpoint is
        // written only if its point passes isValidPoint; its integer coordinates go in as doubles
        // under the _lng and _lat keys, together with its keyword.
        RouteSearchParam mRouteSearchParam = new RouteSearchParam();
        mRouteSearchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
        if (mRouteSearchParam != null && mRouteSearchParam.mStartNode != null
                && isValidPoint(mRouteSearchParam.mStartNode.pt)) {
            bundle.putDouble("taxi_from_where_loc_lng", mRouteSearchParam.mStartNode
                    .pt.getIntX());
            bundle.putDouble("taxi_from_where_loc_lat", mRouteSearchParam.mStartNode
                    .pt.getIntY());
            bundle.putString("taxi_from_where_text", mRouteSearchParam.mStartNode.keyword);
        }
        if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null
                && isValidPoint(mRouteSearchParam.mEndNode.pt)) {
            bundle.putDouble("taxi_go_where_loc_lng", mRouteSearchParam.mEndNode
                    .pt.getIntX());
            bundle.putDouble("taxi_go_where_loc_lat", mRouteSearchParam.mEndNode
                    .pt.getIntY());
            bundle.putString("taxi_go_where_text", mRouteSearchParam.mEndNode.keyword);
        }
        return  bundle;
    }
    /**
     * Stores the passed param in RouteDataManager as a side effect. The returned bundle only marks
     * the request (handle_type input_param) and which side is edited (input_start_end).
     */
    public static Bundle buildInputBundle(int inputType, String currentInput, RouteSearchParam mRouteSearchParam) {
        Bundle bundle = new Bundle();
        bundle.putString("handle_type", "input_param");
        bundle.putInt("input_start_end", inputType);
        RouteDataManager.getInstance().setRouteSearchParam(mRouteSearchParam);
        return bundle;
    }

    /**
     * This getter and the start, end and uid getters below return the node field, or null when the
     * param or the node is null.
     */
    public static String getStartKeyword(RouteSearchParam mRouteSearchParam) {
        String startKeyword = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mStartNode != null) {
            startKeyword = mRouteSearchParam.mStartNode.keyword;
        }

        return startKeyword;
    }

    public static String getStartFloorId(RouteSearchParam mRouteSearchParam) {
        String startKeyword = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mStartNode != null) {
            startKeyword = mRouteSearchParam.mStartNode.floorId;
        }

        return startKeyword;
    }

    public static String getStartBuildingId(RouteSearchParam mRouteSearchParam) {
        String startKeyword = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mStartNode != null) {
            startKeyword = mRouteSearchParam.mStartNode.buildingId;
        }

        return startKeyword;
    }

    /**
     * The position must satisfy 0 <= position < mThroughNodes.size(); out-of-range positions
     * return null instead of throwing. The floor, building and uid variants follow the same rule.
     */
    public static String getThroughKeyword(RouteSearchParam mRouteSearchParam,int mThroughNodePosition) {
        String content = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mThroughNodes != null &&
                mRouteSearchParam.mThroughNodes != null && mRouteSearchParam.mThroughNodes.size() > mThroughNodePosition
                && (mThroughNodePosition>=0)){
            content = mRouteSearchParam.mThroughNodes.get(mThroughNodePosition).keyword;
        }

        return content;
    }

    public static String getEndKeyword(RouteSearchParam mRouteSearchParam) {
        String endKeyword = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mEndNode != null) {
            endKeyword = mRouteSearchParam.mEndNode.keyword;
        }

        return endKeyword;
    }

    public static String getEndFloorId(RouteSearchParam mRouteSearchParam) {
        String endKeyword = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mEndNode != null) {
            endKeyword = mRouteSearchParam.mEndNode.floorId;
        }

        return endKeyword;
    }

    public static String getThroughFloorId(RouteSearchParam mRouteSearchParam,int mThroughNodePosition) {
        String content = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mThroughNodes != null &&
                mRouteSearchParam.mThroughNodes != null && mRouteSearchParam.mThroughNodes.size() > mThroughNodePosition
                && (mThroughNodePosition>=0)){
            content = mRouteSearchParam.mThroughNodes.get(mThroughNodePosition).floorId;
        }

        return content;
    }

    public static String getEndBuildingId(RouteSearchParam mRouteSearchParam) {
        String endKeyword = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mEndNode != null) {
            endKeyword = mRouteSearchParam.mEndNode.buildingId;
        }

        return endKeyword;
    }

    public static String getThroughBuildingId(RouteSearchParam mRouteSearchParam,int mThroughNodePosition) {
        String content = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mThroughNodes != null &&
                mRouteSearchParam.mThroughNodes != null && mRouteSearchParam.mThroughNodes.size() > mThroughNodePosition
                && (mThroughNodePosition>=0)){
            content = mRouteSearchParam.mThroughNodes.get(mThroughNodePosition).buildingId;
        }

        return content;
    }

    public static String getStartUid(RouteSearchParam mRouteSearchParam) {
        String startKeyword = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mStartNode != null) {
            startKeyword = mRouteSearchParam.mStartNode.uid;
        }

        return startKeyword;
    }

    public static String getEndUid(RouteSearchParam mRouteSearchParam) {
        String endKeyword = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mEndNode != null) {
            endKeyword = mRouteSearchParam.mEndNode.uid;
        }

        return endKeyword;
    }

    public static String getThroughUid(RouteSearchParam mRouteSearchParam,int mThroughNodePosition) {
        String content = null;
        if(mRouteSearchParam != null && mRouteSearchParam.mThroughNodes != null &&
                mRouteSearchParam.mThroughNodes != null && mRouteSearchParam.mThroughNodes.size() > mThroughNodePosition
                && (mThroughNodePosition>=0)){
            content = mRouteSearchParam.mThroughNodes.get(mThroughNodePosition).uid;
        }

        return content;
    }

    public static boolean isTextEqual(final String myLocationStr, String string) {
        // TextUtils.equals is symmetric, so the swapped argument order does not matter; two nulls
        // compare equal.
        return TextUtils.equals(string, myLocationStr);
    }

    public static boolean isLocationAvailable() {
        return LocationManager.getInstance().isLocationValid();
    }

    /**
     * Turns the start node into the current location. It sets type 1, and takes the location's
     * coordinates and indoor floor and building ids when a fix exists; otherwise it uses (0, 0)
     * and leaves floor and building as they were. The keyword becomes myLocationStr, uid is
     * cleared and cityID comes from getLocationCityId. mStartNode must be non-null. mStartCityId
     * is replaced only when it is below 1.
     */
    public static RouteSearchParam setStartToMyLocation(final String myLocationStr, RouteSearchParam mRouteSearchParam) {
        mRouteSearchParam.mStartNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
            mRouteSearchParam.mStartNode.pt = new Point(data.longitude, data.latitude);
            mRouteSearchParam.mStartNode.floorId = data.floorId;
            mRouteSearchParam.mStartNode.buildingId = data.buildingId;

        } else {
            mRouteSearchParam.mStartNode.pt = new Point(0.0, 0.0);

        }
        mRouteSearchParam.mStartNode.keyword = myLocationStr;
        mRouteSearchParam.mStartNode.cityID = String.valueOf(RouteUtils2.getLocationCityId());
        mRouteSearchParam.mStartNode.uid = "";
        if (mRouteSearchParam.mStartCityId < 1) {
            mRouteSearchParam.mStartCityId = RouteUtils2.getLocationCityId();
        }
        return mRouteSearchParam;

    }

    /**
     * Through-point counterpart that builds a new node and puts it in slot 0, replacing the first
     * through node or adding one to an empty list, so later through nodes are kept. mThroughNodes
     * must be non-null, and the new node's uid is not set here.
     */
    public static RouteSearchParam setThroughToMyLocation(final String myLocationStr, RouteSearchParam mRouteSearchParam) {
        RouteSearchNode throuNode = new RouteSearchNode();
        throuNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
            throuNode.pt = new Point(data.longitude, data.latitude);
            throuNode.floorId = data.floorId;
            throuNode.buildingId = data.buildingId;
        } else {
            throuNode.pt = new Point(0.0, 0.0);
        }
        throuNode.keyword = myLocationStr;
        throuNode.cityID = String.valueOf(RouteUtils2.getLocationCityId());
        if (mRouteSearchParam.mThroughCityId < 1) {
            mRouteSearchParam.mThroughCityId = RouteUtils2.getLocationCityId();
        }
        if (mRouteSearchParam.mThroughNodes.size() > 0) {
            mRouteSearchParam.mThroughNodes.set(0, throuNode);
        } else {
            mRouteSearchParam.mThroughNodes.add(throuNode);
        }
        return mRouteSearchParam;
    }

    public static RouteSearchParam setEndToMyLocation(final String myLocationStr, RouteSearchParam mRouteSearchParam) {
        mRouteSearchParam.mEndNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
            mRouteSearchParam.mEndNode.pt = new Point(data.longitude, data.latitude);
            mRouteSearchParam.mEndNode.floorId = data.floorId;
            mRouteSearchParam.mEndNode.buildingId = data.buildingId;
            // Unlike the start variant, uid is cleared only when a location fix exists.
            mRouteSearchParam.mEndNode.uid = "";

        } else {
            mRouteSearchParam.mEndNode.pt = new Point(0.0, 0.0);
        }
        mRouteSearchParam.mEndNode.keyword = myLocationStr;
        mRouteSearchParam.mEndNode.cityID = String.valueOf(RouteUtils2.getLocationCityId());

        if (mRouteSearchParam.mEndCityId < 1) {
            mRouteSearchParam.mEndCityId = RouteUtils2.getLocationCityId();
        }
        return mRouteSearchParam;
    }


    /**
     * Copies candidate position of the start list into the start node; a null result or an
     * out-of-range position returns null without touching the param. A named candidate first sets
     * type 2 with its name as keyword. A candidate with a valid point then overrides to type 1
     * with that point and the user's own input as keyword. A candidate with both ends as type 1
     * keyed by startinput, and the history title stays the candidate name in both stages.
     */
    public static RouteSearchParam applyStartPoint(RouteSearchParam mRouteSearchParam, AddrListResult result, int position, String startinput) {
        if (result == null || result.mStartPoints == null || position >= result.mStartPoints.size() || position < 0) {
            return null;
        }
        AddrListResult.Points startitem = result.mStartPoints.get(position);
        if (startitem != null && !TextUtils.isEmpty(startitem.name)) {
            mRouteSearchParam.mStartNode.keyword = startitem.name;
            mRouteSearchParam.mStartNode.type = 2;
            mRouteSearchParam.mStartNode.uid = startitem.uid;
            SuggestionHistoryInfo mHistoryInfo = new SuggestionHistoryInfo();
            mHistoryInfo.setTitle(startitem.name);
            mHistoryInfo.setFbid(startitem.uid);
            mRouteSearchParam.mStartNode.sugInfo = mHistoryInfo;
        }
        if (startitem != null && RouteUtils2.isValidPoint(startitem.pt)) {
            mRouteSearchParam.mStartNode.pt = startitem.pt;
            mRouteSearchParam.mStartNode.type = 1;
            mRouteSearchParam.mStartNode.keyword = startinput;
            mRouteSearchParam.mStartNode.uid = startitem.uid;
            SuggestionHistoryInfo mHistoryInfo = new SuggestionHistoryInfo();
            mHistoryInfo.setTitle(startitem.name);
            mHistoryInfo.setFbid(startitem.uid);
            mRouteSearchParam.mStartNode.sugInfo = mHistoryInfo;
        }
        //保存城市
        if (result.mStCityCode > 0) {
            // Only a positive city code replaces mStartCityId, so a result without one keeps the
            // previous id.
            mRouteSearchParam.mStartCityId = result.mStCityCode;
        }

        return mRouteSearchParam;
    }

    /**
     * End-point variant with the same two stages. A non-empty ext string is also parsed as JSON
     * and its "dtype" integer copied into bWanda; a parse failure is ignored and the rest still
     * applies. When mEndNode is null no node field changes, but the city id still can.
     */
    public static RouteSearchParam applyEndPoint(RouteSearchParam mRouteSearchParam, AddrListResult result, int position, String endInput) {
        if(mRouteSearchParam == null || result == null || position >= result.mEndPoints.size()
                || position < 0){
            return null;
        }
        AddrListResult.Points enditem = result.mEndPoints.get(position);

        if (mRouteSearchParam.mEndNode != null) {

            if (enditem != null && !TextUtils.isEmpty(enditem.name)) {
                mRouteSearchParam.mEndNode.keyword = enditem.name;
                mRouteSearchParam.mEndNode.type = 2;
                mRouteSearchParam.mEndNode.uid = enditem.uid;
                if (!TextUtils.isEmpty(enditem.ext)) {
                    JSONObject extobj = null;
                    try {
                        extobj = new JSONObject(enditem.ext);
                        if (extobj != null && extobj.has("dtype")) {
                            mRouteSearchParam.mEndNode.bWanda = extobj.optInt("dtype");
                        }
                    } catch (JSONException e) {
                    }
                }
                SuggestionHistoryInfo mHistoryInfo = new SuggestionHistoryInfo();
                mHistoryInfo.setTitle(enditem.name);
                mHistoryInfo.setFbid(enditem.uid);
                mRouteSearchParam.mEndNode.sugInfo = mHistoryInfo;
            }
            if (enditem != null && RouteUtils2.isValidPoint(enditem.pt)) {
                mRouteSearchParam.mEndNode.pt = enditem.pt;
                mRouteSearchParam.mEndNode.type = 1;
                mRouteSearchParam.mEndNode.keyword = endInput;
                mRouteSearchParam.mEndNode.uid = enditem.uid;
                SuggestionHistoryInfo mHistoryInfo = new SuggestionHistoryInfo();
                mHistoryInfo.setTitle(enditem.name);
                mHistoryInfo.setFbid(enditem.uid);
                mRouteSearchParam.mEndNode.sugInfo = mHistoryInfo;
            }
        }

        if (result.mEnCityCode > 0) {
            mRouteSearchParam.mEndCityId = result.mEnCityCode;
        }

        return mRouteSearchParam;
    }

    /**
     * Through-point variant addressed by index into mThroughNodes, which is created if null. When
     * index is inside the list the existing node is updated in the same two stages, except that
     * the point stage titles the history with throughInput. Otherwise a new type 2 node with the
     * candidate name and an empty uid is inserted at index, which ArrayList.add accepts only for
     * index <= size.
     */
    public static RouteSearchParam applyThroughPoint(RouteSearchParam mRouteSearchParam, AddrListResult result, int position, String throughInput, int index) {
        if (mRouteSearchParam == null || result == null || position >= result.mThroughPoints.size()
                || position < 0) {
            return null;
        }
        if(mRouteSearchParam.mThroughNodes == null){
            mRouteSearchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
        }

        if(mRouteSearchParam.mThroughNodes.size() > index){

            if (!TextUtils.isEmpty(result.mThroughPoints.get(position).name)) {
                mRouteSearchParam.mThroughNodes.get(index).keyword = result.mThroughPoints.get(position).name;
                mRouteSearchParam.mThroughNodes.get(index).type = 2;
                SuggestionHistoryInfo mHistoryInfo = new SuggestionHistoryInfo();
                mHistoryInfo.setTitle(result.mThroughPoints.get(position).name);
                mHistoryInfo.setFbid(result.mThroughPoints.get(position).uid);
                mRouteSearchParam.mThroughNodes.get(index).sugInfo = mHistoryInfo;
            }
            if (RouteUtils2.isValidPoint(result.mThroughPoints.get(position).pt)) {
                mRouteSearchParam.mThroughNodes.get(index).pt = result.mThroughPoints.get(position).pt;
                mRouteSearchParam.mThroughNodes.get(index).type = 1;
                mRouteSearchParam.mThroughNodes.get(index).keyword = throughInput;
                SuggestionHistoryInfo mHistoryInfo = new SuggestionHistoryInfo();
                mHistoryInfo.setTitle(throughInput);
                mHistoryInfo.setFbid(result.mThroughPoints.get(position).uid);
                mRouteSearchParam.mThroughNodes.get(index).sugInfo = mHistoryInfo;
            }
        }else{
            RouteSearchNode mThroughNode = new RouteSearchNode();
            mThroughNode.type = 2;
            mThroughNode.keyword = result.mThroughPoints.get(position).name;
            mThroughNode.uid = "";
            SuggestionHistoryInfo mHistoryInfo = new SuggestionHistoryInfo();
            mHistoryInfo.setTitle(result.mThroughPoints.get(position).name);
            mThroughNode.sugInfo = mHistoryInfo;
            mRouteSearchParam.mThroughNodes.add(index, mThroughNode);
        }
        return mRouteSearchParam;
    }

    /**
     * Decodes percent-escapes and '+' as UTF-8, e.g. "a%2Fb" becomes "a/b". Empty input, or a
     * malformed escape such as "a%zz", comes back unchanged.
     */
    public static String decodeUrl(String aStr) {
        if (!TextUtils.isEmpty(aStr)) {
            try {
                aStr = URLDecoder.decode(aStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        return aStr;
    }

    /**
     * A count of 2 gives "+2天"; zero or negative gives "".
     */
    public static String getDayOffsetSuffix(int count) {
        String dateFlag = "";
        if (count > 0) {
            dateFlag = "+" + count + "天";
        }
        return dateFlag;
    }

    /**
     * 首位为天数偏移的时间串（如 "108:30"）转为 "08:30(+1天)"
     */
    public static String formatTimeWithDayOffset(String timeStr) {
        // Only a first field of exactly three characters is treated as prefixed. "08:30" is
        // returned untouched, and "008:30" becomes "08:30" with no suffix because its offset is 0.
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        String[] tmpStr = timeStr.split(":");
        if (tmpStr == null || tmpStr.length <= 0 || TextUtils.isEmpty(tmpStr[0])) {
            return timeStr;
        }
        if (tmpStr[0].length() != 3) {
            return timeStr;
        }
        String dateFlag = timeStr.substring(0, 1);
        // A non-digit first character is not converted; it is moved to the end as the suffix.
        if (TextUtils.isDigitsOnly(dateFlag)) {
            int dateFlagInt = Integer.parseInt(dateFlag);
            if (dateFlagInt > 0) {
                dateFlag = "(" + getDayOffsetSuffix(dateFlagInt) + ")";
            } else {
                dateFlag = "";
            }
        }
        return timeStr.substring(1, timeStr.length()) + dateFlag;
    }

    /**
     * Returns the option's cty field, or 0 when there is no bus result, option or cty; getBusTotal
     * and getBusPageNum below also default to 0.
     */
    public static int getBusCityType() {
        int type = 0;
        Bus mPBBus = RouteDataManager.getInstance().busResult;
        if (mPBBus != null && mPBBus.hasOption()) {
            Bus.Option mOption = mPBBus.getOption();
            if (mOption != null && mOption.hasCty()) {
                type = mOption.getCty();
            }
        }
        return type;
    }

    public static int getBusTotal() {
        int total = 0;
        Bus mPBBus = RouteDataManager.getInstance().busResult;
        if (mPBBus != null && mPBBus.hasOption()) {
            Bus.Option mOption = mPBBus.getOption();
            if (mOption != null) {
                total = mOption.getTotal();
            }
        }
        return total;
    }

    public static int getBusPageNum() {
        int pageNum = 0;
        Bus mPBBus = RouteDataManager.getInstance().busResult;
        if (mPBBus != null && mPBBus.hasOption()) {
            Bus.Option mOption = mPBBus.getOption();
            if (mOption != null) {
                pageNum = mOption.getPn();
            }
        }
        return pageNum;
    }

    /**
     * Shows a toast for null or blank input, then strips parentheses, e.g. "(010)12345678" becomes
     * "01012345678". It opens the dialer with a tel: URI only if PhoneNumberUtils accepts a global
     * number. ACTION_DIAL only pre-fills the number, and a failure to start the activity is
     * swallowed.
     */
    public static void dialPhone(Context mContext, String strTemp) {
        if (strTemp == null || strTemp.trim().length() < 1) {
            MToast.show(mContext, "电话格式不对");
            return;
        }
        String phoneNumber = strTemp.replace("(", "").replace(")", "").trim();
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            try {
                Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                mContext.startActivity(myIntentDial);
            } catch (Exception e) {
            }
        } else {
            MToast.show(mContext, "电话格式不对");
        }
    }

    /**
     * Buckets the condition value: 1 to 10, 11 to 20 and 21 to 30 each give a colored HTML label
     * from buildColorText. Zero, negatives and values above 30 return null.
     */
    public static String getTrafficConditionText(int condition) {
        String tc = null;
        if (condition > 0 && condition <= 10) {
            tc = buildColorText("#68c397", "畅通");
        } else if (condition > 10 && condition <= 20) {
            tc = buildColorText("#fbba4a", "缓行");
        } else if (condition > 20 && condition <= 30) {
            tc = buildColorText("#ec8971", "拥堵");
        }
        return tc;
    }

    /**
     * Produces a font tag for Html.fromHtml, e.g. ("#68c397", "x") gives <font color =
     * #68c397>x</font>; the color is inserted unquoted.
     */
    public static String buildColorText(String clor, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color = " + clor + ">").append(content).append("</font>");
        return builder.toString();
    }

    /**
     * Returns null when no company place is set. Otherwise it returns a row titled with the label,
     * a space and the name; getAddrFromItem reads the text after that space. Its geo is the point
     * encoded by pointToGeoString.
     */
    public static HashMap<String, Object> getCompanyItem() {
        RoutePlanNode2 mCompanyNode = CommonPlaceManager.getInstance().getCompanyNode();
        if (mCompanyNode == null) {
            return null;
        }
        HashMap<String, Object> mItemCompany = new HashMap<String, Object>();
        mItemCompany.put("type", "hasaddr");
        mItemCompany.put("ItemTitle", MapSdk.getAppContext().getString(R.string.company_des) + " " + mCompanyNode.getName());
        mItemCompany.put("ItemText", "");
        mItemCompany.put("geo", pointToGeoString(mCompanyNode.getPoint()));
        return mItemCompany;
    }

    /**
     * Home counterpart of getCompanyItem with the same keys and the same null result when no home
     * place is set.
     */
    public static HashMap<String, Object> getHomeItem() {
        RoutePlanNode2 mHomeNode = CommonPlaceManager.getInstance().getHomeNode();
        if (mHomeNode == null) {
            return null;
        }
        HashMap<String, Object> mItemHome = new HashMap<String, Object>();
        mItemHome.put("type", "hasaddr");
        mItemHome.put("ItemTitle", MapSdk.getAppContext().getString(R.string.home_des) + " " + mHomeNode.getName());
        mItemHome.put("ItemText", "");
        mItemHome.put("geo", pointToGeoString(mHomeNode.getPoint()));
        return mItemHome;
    }

    /**
     * Same row shape for a free address; geo is stored exactly as given, without conversion.
     */
    public static HashMap<String, Object> buildUserAddrItem(String addr, String geo) {
        HashMap<String, Object> mItem = new HashMap<String, Object>();
        mItem.put("type", "hasaddr");
        mItem.put("ItemTitle", MapSdk.getAppContext().getString(R.string.user_add_des) + " " + addr);
        mItem.put("ItemText", "");
        mItem.put("geo", geo);
        return mItem;
    }

    /**
     * Sets every child to wrap_content and measures it with unspecified specs (0, 0). The measured
     * heights are summed into the container's height, so it becomes as tall as its children. Each
     * child's original layout params, margins included, are replaced.
     */
    public static void measureLinearLayoutHeight(LinearLayout view) {
        if (view == null) {
            return;
        }
        int totalHeight = 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        for (int i = 0; i < view.getChildCount(); i++) {
            View item = view.getChildAt(i);
            if (item != null) {
                item.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }
            params.height = totalHeight;
            view.setLayoutParams(params);
        }
    }

    /**
     * Truncates the AppTools.getDistanceByMc result to int and compares it against 30, so 29.9
     * counts as too close and 30 does not.
     */
    public static boolean isTooClose(Point ptA, Point ptB) {
        return (int) AppTools.getDistanceByMc(ptA, ptB) < 30;
    }

    /**
     * With a via point the test uses A-B + A-via + B-via, so three points each 10 apart give 30
     * and are not too close. Without a via only the A-B distance counts.
     */
    public static boolean isTooCloseWithVia(Point ptA, Point ptB, Point ptVia) {
        int startEndDistance = (int) AppTools.getDistanceByMc(ptA, ptB);
        if (ptVia != null) {
            startEndDistance = (int) AppTools.getDistanceByMc(ptA, ptVia) + startEndDistance
                    + (int) AppTools.getDistanceByMc(ptB, ptVia);
        }
        return startEndDistance < 30;
    }

    public static boolean isTooCloseDistance(int dis) {
        return dis < 30;
    }

    /**
     * The 3000 threshold is inclusive, so a truncated distance of exactly 3000 counts as long.
     */
    public static boolean isLongDistance(Point ptA, Point ptB) {
        return (int) AppTools.getDistanceByMc(ptA, ptB) >= 3000;
    }

    /**
     * Like buildColorText but adds an inline font-size style; size is inserted verbatim into the
     * style attribute.
     */
    public static String buildColorSizeText(String clor, String content, String size) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font style=\"font-size:" + size + "\" color = " + clor + ">").append(content).append("</font>");
        return builder.toString();
    }

    /**
     * Returns the second space-separated token of the trimmed title, e.g. "label Road 5" gives
     * "Road", so a multi-word address keeps only its first word. A title without a space, or a
     * null item, gives "". ItemTitle must hold a String.
     */
    public static String getAddrFromItem(HashMap<String, Object> mItem) {
        String addr = "";
        String title = "";
        if (mItem != null) {
            title = ((String) mItem.get("ItemTitle")).trim();
        }
        if (title != null) {
            String[] split = title.split(" ");
            if (split != null && split.length > 1) {
                addr = split[1];
            }
        }
        return addr;
    }

    /**
     * Converts the row's geo string back into integer coordinates through JNITools, which writes
     * ptx and pty into the bundle. Returns null for a null item or an empty or missing geo.
     */
    public static Point getPointFromItem(HashMap<String, Object> mItem) {
        Point mPoint = null;
        String geo = "";
        if (mItem != null) {
            geo = (String) mItem.get("geo");
        }
        if (geo != null && geo.length() > 0) {
            Bundle b = new Bundle();
            b.putString("strkey", geo);
            JNITools.TransGeoStr2Pt(b);
            mPoint = new Point(b.getInt("ptx"), b.getInt("pty"));
        }
        return mPoint;
    }

    /**
     * Opens WebShellPage with the URL under "webview_url"; an empty or null URL is ignored.
     */
    public static void openWebPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
    }

    /**
     * Inflates the dialog body shown when a point is not found in the current city. The heading
     * names start (0), end (1) or through point (2) in HTML. The list shows getCityListItems rows
     * by ItemTitle, so a click position passed to listener indexes that same city list.
     */
    public static View buildCityListView(Context context, int nodeType, AddrListResult result, AdapterView.OnItemClickListener listener) {
        View dialogLayoutView = View.inflate(context, R.layout.navsearch_list_city, null);
        ListView list = (ListView) dialogLayoutView.findViewById(R.id.ListView_nav_search_list_city);
        TextView head = (TextView) dialogLayoutView.findViewById(R.id.TextView_nav_search_list_city_noteHead);
        String title = "";
        switch (nodeType) {
            case 0:
                title = "起点";
                break;
            case 1:
                title = "终点";
                break;
            case 2:
                title = "途经点";
                break;
            default:
                break;
        }
        String strTips = "在  <font color=\"#000000\">当前城市</font> 未找到该 <font color=\"#000000\">"
                + title + "</font>。";
        head.setText(Html.fromHtml(strTips));
        ((TextView) dialogLayoutView.findViewById(R.id.TextView_nav_search_list_city_notebody))
                .setText("选择在其它城市的搜索结果：");
        ArrayList<HashMap<String, Object>> listItem = getCityListItems(nodeType, result);
        SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem, R.layout.alertdialog_simple_list_item,
                new String[]{"ItemTitle"}, new int[]{R.id.text_content});
        list.setAdapter(listItemAdapter);
        list.setOnItemClickListener(listener);
        return dialogLayoutView;
    }

    /**
     * Picks the start, end or through candidate rows by nodeType and binds ItemTitle and ItemText
     * through SubpopAdapter; any other nodeType passes a null list to the adapter.
     */
    public static ListView buildPoiListView(Context context, int nodeType, AddrListResult result,
                                            AdapterView.OnItemClickListener listener) {
        ListView list = (ListView) View.inflate(context, R.layout.navsearch_list_poi, null);
        ArrayList<HashMap<String, Object>> listItem = null;
        switch (nodeType) {
            case 0:
                listItem = getStartPointListItems(result);
                break;
            case 1:
                listItem = getEndPointListItems(result);
                break;
            case 2:
                listItem = getThroughPointListItems(result);
                break;
            default:
                break;
        }
        SimpleAdapter listItemAdapter = new SubpopAdapter(context, listItem, R.layout.list_items_addr,
                new String[]{"ItemTitle", "ItemText"}, new int[]{R.id.ItemTitle, R.id.ItemText});
        list.setAdapter(listItemAdapter);
        list.setOnItemClickListener(listener);
        return list;
    }

    /** The city name as the route server takes it: trimmed, without the trailing "市". */
    public static String normalizeCityName(String cityName) {
        // For example " 北京市 " becomes "北京", while a lone "市" is kept because the length must
        // exceed 1.
        if (cityName == null) {
            return null;
        }
        String name = cityName.trim();
        if (name.length() > 1 && name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * Encodes integer coordinates into a geo string through JNITools, which reads ptx and pty and
     * writes strkey; a null point gives "".
     */
    public static String pointToGeoString(Point point) {
        if (point == null) {
            return "";
        }
        Bundle b = new Bundle();
        b.putLong("ptx", point.getIntX());
        b.putLong("pty", point.getIntY());
        JNITools.TransPt2GeoStr(b);
        return b.getString("strkey");
    }

    /**
     * Inverse of pointToGeoString. Unlike getPointFromItem it always returns a point, built from
     * whatever ptx and pty the native call leaves; Bundle.getInt gives 0 for a missing key.
     */
    public static Point geoStringToPoint(String geo) {
        Bundle b = new Bundle();
        Point point = new Point();
        b.putString("strkey", geo);
        JNITools.TransGeoStr2Pt(b);
        point.setIntX(b.getInt("ptx"));
        point.setIntY(b.getInt("pty"));
        return point;
    }

    /**
     * When the favorite has no stored preference (0), planKind 1 or 2 maps to 1 and planKind 3
     * maps to 16; a non-zero userPrefer is kept as is.
     */
    private static int getUserPrefer(FavSyncRoute syncRoute) {
        int prefer;
        if (syncRoute.userPrefer == 0 && syncRoute.planKind == 1) {
            prefer = 1;
        } else if (syncRoute.userPrefer == 0 && syncRoute.planKind == 2) {
            prefer = 1;
        } else if (syncRoute.userPrefer == 0 && syncRoute.planKind == 3) {
            prefer = 16;
        } else {
            prefer = syncRoute.userPrefer;
        }
        return prefer;
    }

    /**
     * Rebuilds the search param of a favorited bus route from syncRoute and stores it in
     * RouteDataManager, taking the bus strategy from BusStrategyMapper.toBusStrategy(planKind).
     * The returned bundle only flags the favorite source; the route data itself goes into the
     * managers.
     */
    public static Bundle buildFavBusBundle(int busType, String jsonString, FavSyncRoute syncRoute, Bus bus, int mMapLevel) {
        Bundle bundle = new Bundle();
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.type = syncRoute.startNode.type;
        param.mStartNode.keyword = syncRoute.startNode.name;
        param.mStartNode.uid = syncRoute.startNode.uId;
        param.mStartNode.pt.setIntX(syncRoute.startNode.pt.getIntX());
        param.mStartNode.pt.setIntY(syncRoute.startNode.pt.getIntY());
        param.mStartCityId = syncRoute.startNode.cityId;
        param.mEndNode.type = syncRoute.endNode.type;
        param.mEndNode.keyword = syncRoute.endNode.name;
        param.mEndNode.uid = syncRoute.endNode.uId;
        param.mEndNode.pt.setIntX(syncRoute.endNode.pt.getIntX());
        param.mEndNode.pt.setIntY(syncRoute.endNode.pt.getIntY());
        param.mEndCityId = syncRoute.endNode.cityId;
        param.mMapLevel = mMapLevel;
        param.mCurrentCityId = syncRoute.cityId;
        param.mBusStrategy = BusStrategyMapper.toBusStrategy(syncRoute.planKind);
        RouteDataManager.getInstance().setRouteSearchParam(param);
        bundle.putBoolean("is_from_favorite_page", true);
        // A missing bus falls back to the result SearchResolver holds for busType.
        if (bus == null) {
            bus = (Bus) SearchResolver.getInstance().queryMessageLiteResult(busType);
        }
        int busIndex = 0;
        if (bus != null) {
            List<Bus.Routes> routes = bus.getRoutesList();
            // busId is used only when it indexes an existing route, otherwise route 0; busId 4
            // with three routes selects 0.
            if (routes != null && routes.size() > syncRoute.busId) {
                busIndex = syncRoute.busId;
            }
        }
        RouteResultCache.getInstance().busResult = bus;
        // Only type 10 updates BusRouteResultManager's selection and lists; RouteDataManager's
        // route index and busJson are set for every type.
        if (busType == 10) {
            BusRouteResultManager.getInstance().setRouteIndex(busIndex);
            BusRouteResultManager.getInstance().refreshRouteLists();
        }
        RouteDataManager.getInstance().setBusRouteIndex(busIndex);
        RouteDataManager.getInstance().busJson = jsonString;
        return bundle;
    }

    /**
     * 缓存结果，返回消息的类名
     */
    public static String cacheMessage(MessageMicro message, Object entity) {
        // Registers the message and entity in ResultCache and returns the message's canonical
        // class name, or "" for null. openFavRoute passes that name on in place of a JSON string.
        ResultCache.Item item = new ResultCache.Item();
        item.messageLite = message;
        item.entity = entity;
        ResultCache.getInstance().add(item);
        return message == null ? "" : message.getClass().getCanonicalName();
    }

    /**
     * Maps pathType to a result type (0 or 5 to 18, 3 to 25, 2 to 9) and stores the passed string
     * in the matching RouteDataManager field. It then has parseResult read it, rebuilds the search
     * param and opens the car, foot or bike detail page. Any other pathType keeps type 0, which
     * still goes through parseResult but opens no page.
     */
    private static void openFavNonBusRoute(String jsonString, FavSyncRoute syncRoute, int mMapLevel, Context mContext) {
        int type = 0;
        if (syncRoute.pathType == 5 || syncRoute.pathType == 0) {
            type = 18;
            RouteDataManager.getInstance().carJson = jsonString;
        } else if (syncRoute.pathType == 3) {
            RouteDataManager.getInstance().bikeJson = jsonString;
            type = 25;
        } else if (syncRoute.pathType == 2) {
            RouteDataManager.getInstance().footJson = jsonString;
            type = 9;
        }
        RouteDataManager.getInstance().parseResult(jsonString, type, false, null);
        Bundle bundle = new Bundle();
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.type = syncRoute.startNode.type;
        param.mStartNode.keyword = syncRoute.startNode.name;
        param.mStartNode.uid = syncRoute.startNode.uId;
        param.mStartNode.pt.setIntX(syncRoute.startNode.pt.getIntX());
        param.mStartNode.pt.setIntY(syncRoute.startNode.pt.getIntY());
        param.mStartCityId = syncRoute.startNode.cityId;
        param.mEndNode.type = syncRoute.endNode.type;
        param.mEndNode.keyword = syncRoute.endNode.name;
        param.mEndNode.uid = syncRoute.endNode.uId;
        param.mEndNode.pt.setIntX(syncRoute.endNode.pt.getIntX());
        param.mEndNode.pt.setIntY(syncRoute.endNode.pt.getIntY());
        param.mEndCityId = syncRoute.endNode.cityId;
        param.mMapLevel = mMapLevel;
        param.mCurrentCityId = syncRoute.cityId;
        // The normalized preference is written back into syncRoute, while the car strategy in the
        // param is taken from planKind.
        syncRoute.userPrefer = getUserPrefer(syncRoute);
        param.mCarStrategy = syncRoute.planKind;
        RouteDataManager.getInstance().setRouteSearchParam(param);
        bundle.putInt("result_type", type);
        bundle.putBoolean("is_from_favorite_page", true);
        if (type == 18) {
            TaskManagerFactory.getTaskManager().navigateTo(mContext, RouteResultDetailMapPage.class.getName(), bundle);
        } else if (type == 9) {
            TaskManagerFactory.getTaskManager().navigateTo(mContext, RouteResultFootDetailMapPage.class.getName(), bundle);
        } else if (type == 25) {
            TaskManagerFactory.getTaskManager().navigateTo(mContext, RouteResultBikeDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Builds the bus bundle, which also updates shared bus state, then opens the in-city page for
     * 10 or the cross-city page for 19; other values open nothing.
     */
    private static void openFavBusRoute(Context mContext, int mMapLevel, int busType, String jsonString,
                                        FavSyncRoute syncRoute, Bus bus) {
        Bundle bundle = buildFavBusBundle(busType, jsonString, syncRoute, bus, mMapLevel);
        if (busType == 10) {
            TaskManagerFactory.getTaskManager().navigateTo(mContext, RouteResultBusDMPage.class.getName(), bundle);
        } else if (busType == 19) {
            TaskManagerFactory.getTaskManager()
                    .navigateTo(mContext, RouteResultCityCrossBusDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * 打开收藏的路线
     */
    public static boolean openFavRoute(Context mContext, int mMapLevel, FavSyncRoute syncRoute) {
        // Returns false when the favorite has no data, when its JSON lacks "pb_fav", or when
        // decoding or parsing throws. The "pb_fav" value is decoded to bytes and parsed as the
        // message for pathType: 0 and 5 Cars, 1 Bus, 2 foot and 3 bike WalkPlan. Each result is
        // registered in SearchResolver by class name and as an object before a page opens. True is
        // returned once parsing succeeds, even for a pathType or busType that opens nothing.
        if (!syncRoute.bHaveData || TextUtils.isEmpty(syncRoute.routeJsonData)) {
            return false;
        }
        String jsonString = syncRoute.routeJsonData;
        try {
            JSONObject content = new JSONObject(jsonString);
            if (!content.has("pb_fav")) {
                return false;
            }
            byte[] data = DecodeUtil.decode(content.getString("pb_fav"));
            switch (syncRoute.pathType) {
                case 0:
                case 5: {
                    Cars cars = Cars.parseFrom(data);
                    // RouteDataManager gets the converted car result while SearchResolver keeps
                    // the raw Cars message.
                    RouteDataManager.getInstance().carResult = new CarResultConverter().convert(cars);
                    SearchResolver.getInstance().insertSearchResultByType(ResultKey.MCarRoute, cars.getClass().getCanonicalName(), SearchResolver.RESULT_TYPE_JSON);
                    SearchResolver.getInstance().insertSearchResultByType(ResultKey.MCarRoute, cars, SearchResolver.RESULT_TYPE_OBJ);
                    openFavNonBusRoute(cacheMessage(cars, null), syncRoute, mMapLevel, mContext);
                    break;
                }
                case 1: {
                    Bus bus = Bus.parseFrom(data);
                    String json = cacheMessage(bus, null);
                    RouteDataManager.getInstance().busResult = bus;
                    // Clearing here means getBusByIndex finds only this favorite's bus for busType
                    // 2 and an empty list otherwise.
                    RouteDataManager.getInstance().crossCityBusList.clear();
                    RouteResultCache.getInstance().busResult = bus;
                    if (syncRoute.busType == 1) {
                        SearchResolver.getInstance().insertSearchResultByType(ResultKey.BusRoute, bus.getClass().getCanonicalName(), SearchResolver.RESULT_TYPE_JSON);
                        SearchResolver.getInstance().insertSearchResultByType(ResultKey.BusRoute, bus, SearchResolver.RESULT_TYPE_OBJ);
                        openFavBusRoute(mContext, mMapLevel, 10, json, syncRoute, bus);
                    } else if (syncRoute.busType == 2) {
                        RouteDataManager.getInstance().crossCityBusList.add(bus);
                        SearchResolver.getInstance().insertSearchResultByType(ResultKey.BusCrossCityRoute, bus.getClass().getCanonicalName(), SearchResolver.RESULT_TYPE_JSON);
                        SearchResolver.getInstance().insertSearchResultByType(ResultKey.BusCrossCityRoute, bus, SearchResolver.RESULT_TYPE_OBJ);
                        openFavBusRoute(mContext, mMapLevel, 19, json, syncRoute, bus);
                    }
                    break;
                }
                case 2: {
                    WalkPlan walk = WalkPlan.parseFrom(data);
                    RouteDataManager.getInstance().walkPlan = walk;
                    SearchResolver.getInstance().insertSearchResultByType(ResultKey.FootRoute, walk.getClass().getCanonicalName(), SearchResolver.RESULT_TYPE_JSON);
                    SearchResolver.getInstance().insertSearchResultByType(ResultKey.FootRoute, walk, SearchResolver.RESULT_TYPE_OBJ);
                    openFavNonBusRoute(cacheMessage(walk, null), syncRoute, mMapLevel, mContext);
                    break;
                }
                case 3: {
                    // Bike favorites reuse the WalkPlan message and the walkPlan field, differing
                    // from foot only in the result key.
                    WalkPlan walk = WalkPlan.parseFrom(data);
                    RouteDataManager.getInstance().walkPlan = walk;
                    SearchResolver.getInstance().insertSearchResultByType(ResultKey.BikeRoute, walk.getClass().getCanonicalName(), SearchResolver.RESULT_TYPE_JSON);
                    SearchResolver.getInstance().insertSearchResultByType(ResultKey.BikeRoute, walk, SearchResolver.RESULT_TYPE_OBJ);
                    openFavNonBusRoute(cacheMessage(walk, null), syncRoute, mMapLevel, mContext);
                    break;
                }
                default:
                    break;
            }
            return true;
        } catch (JSONException | InvalidProtocolBufferMicroException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 保存历史
     *
     * @param hisinfo
     */
    public static void saveSearchHistory(SuggestionHistoryInfo hisinfo, String des, String floorId, String buildingId) {
        // Writes a search-history record for a suggestion, skipping null or untitled input. Fixed
        // fields are the current time in milliseconds as a string, unsynced, action type 3 and
        // version 4. Subtitle, fbid, bid and addword are copied only when non-empty, and the type
        // only when not Integer.MIN_VALUE. des goes into uid. Nothing is saved when the history
        // store is unavailable.
        if (hisinfo == null || TextUtils.isEmpty(hisinfo.getTitle())) {
            return;
        }
        FavHistoryInfo favHistoryInfo = new FavHistoryInfo();
        favHistoryInfo.addTimesec = String.valueOf(System.currentTimeMillis());
        favHistoryInfo.bIsSync = false;
        favHistoryInfo.nActionType = 3;
        favHistoryInfo.nID = 0;
        favHistoryInfo.nVersion = 4;
        favHistoryInfo.strHisValue = hisinfo.getTitle();
        favHistoryInfo.floorId = floorId;
        favHistoryInfo.buildingId = buildingId;
        if (!TextUtils.isEmpty(hisinfo.getSubtitle())) {
            favHistoryInfo.strHisExtraValue = hisinfo.getSubtitle();
        }
        if (!TextUtils.isEmpty(hisinfo.getFbid())) {
            favHistoryInfo.fbid = hisinfo.getFbid();
        }
        if (!TextUtils.isEmpty(hisinfo.getBid())) {
            favHistoryInfo.bid = hisinfo.getBid();
        }
        if (!TextUtils.isEmpty(hisinfo.getAddword())) {
            favHistoryInfo.addWord = hisinfo.getAddword();
        }
        if (hisinfo.getType() != Integer.MIN_VALUE) {
            favHistoryInfo.sut = hisinfo.getType();
        }
        favHistoryInfo.uid = des;

        if (FavoriteHistory.getSearchHistoryInstance() == null) {
            return;
        }

        FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(hisinfo.getTitle(), favHistoryInfo, 3);
    }

    /**
     * Null when there is no bus result, no option, or no data providers.
     */
    public static List<Bus.Option.DataProvider> getDataProviders() {
        List<Bus.Option.DataProvider> mDataProviderList = null;
        Bus mPBBus = RouteDataManager.getInstance().busResult;
        if (mPBBus != null && mPBBus.hasOption() &&
                mPBBus.getOption().getDataProviderCount() > 0) {
            mDataProviderList = mPBBus.getOption().getDataProviderList();
        }
        return mDataProviderList;
    }

    /**
     * Parses both strings with pattern "dHH:mm", the leading digit being the day as in
     * formatTimeWithDayOffset, and formats the difference in seconds. "108:30" to "110:45" gives
     * 8100 s. A later pre gives a negative count, and unparseable input returns "".
     */
    public static String formatTimeDiff(String pre, String last) {
        String retStr = "";
        if (TextUtils.isEmpty(pre) || TextUtils.isEmpty(last)) {
            return retStr;
        }

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dHH:mm");
            Date preDate = simpleDateFormat.parse(pre);
            Date lastDate = simpleDateFormat.parse(last);

            long timediff = lastDate.getTime() - preDate.getTime();
            timediff = timediff / 1000;
            retStr = StringFormatUtils.formatTimeString((int) timediff);
        } catch (Exception e) {
        }

        return retStr;
    }

    /**
     * Returns the option's start time list, or null when it is absent or empty, so callers need
     * only a null check.
     */
    public static List<String> getStartTimes() {
        List<String> startTimes = null;
        Bus mPBBus = RouteDataManager.getInstance().busResult;
        if (mPBBus != null && mPBBus.hasOption()) {
            Bus.Option mOption = mPBBus.getOption();
            if (mOption != null) {
                if (mOption.getStartTimesCount() >= 1) {
                    startTimes = mOption.getStartTimesList();
                }
            }
        }

        return startTimes;
    }

    /**
     * The default marks only the first of four start-time slots. Otherwise slot i is true when
     * START_TIMES[i] equals any listed time and false if none match.
     */
    public static boolean[] getStartTimeChecks() {
        boolean mStartTimeStatus[] = new boolean[]{true, false, false, false};
        List<String> startTimeList = getStartTimes();
        if (startTimeList == null) {
            return mStartTimeStatus;
        }
        if (startTimeList != null && startTimeList.size() > 0) {
            for (int i = 0; i < RouteCityCrossBusStartTimePreferencesAdapter.START_TIMES.length; i++) {
                for (int j = 0; j < startTimeList.size(); j++) {
                    if (RouteCityCrossBusStartTimePreferencesAdapter.START_TIMES[i].equals(startTimeList.get(j))) {
                        mStartTimeStatus[i] = true;
                        break;
                    }
                    mStartTimeStatus[i] = false;
                }
            }
        }
        return mStartTimeStatus;
    }

    /**
     * Joins the non-empty start times with ";", e.g. ["06:00", "", "12:00"] gives "06:00;12:00";
     * no start times gives "".
     */
    public static String getStartTimeText() {
        List<String> startTimeList = getStartTimes();
        if (startTimeList == null) {
            return "";
        }
        String checkStartTime = "";
        for (int i = 0; i < startTimeList.size(); i++) {
            if (!TextUtils.isEmpty(startTimeList.get(i))) {
                checkStartTime += startTimeList.get(i) + ";";
            }
        }
        if (!TextUtils.isEmpty(checkStartTime) && checkStartTime.endsWith(";")) {
            checkStartTime = checkStartTime.substring(0, checkStartTime.length() - 1);
        }
        return checkStartTime;
    }

    /**
     * Joins the START_TIMES entries whose flag is set; status must have at least as many entries
     * as START_TIMES. Flags true, false, true give the first and third entries joined by ";".
     */
    public static String formatStartTimeText(boolean status[]) {
        String startTimeList[] = RouteCityCrossBusStartTimePreferencesAdapter.START_TIMES;
        if (startTimeList == null) {
            return "";
        }
        String checkStartTime = "";
        for (int i = 0; i < startTimeList.length; i++) {
            if (!TextUtils.isEmpty(startTimeList[i]) && status[i]) {
                checkStartTime += startTimeList[i] + ";";
            }
        }
        if (!TextUtils.isEmpty(checkStartTime) && checkStartTime.endsWith(";")) {
            checkStartTime = checkStartTime.substring(0, checkStartTime.length() - 1);
        }
        return checkStartTime;
    }

    /**
     * 获取跨城公交线路的价格总和
     *
     * @param legs
     * @return
     */
    public static String sumLinePrice(List<Bus.Routes.Legs.LinePrice> legs) {
        // Unset prices are skipped. The total is divided by 100 and truncated, so 1250 and 800
        // give "20". Empty input or a zero total gives null.
        if (legs == null || legs.size() == 0) {
            return null;
        }
        double price = 0;
        for (Bus.Routes.Legs.LinePrice leg : legs) {
            if (leg.hasLinePrice()) {
                price += leg.getLinePrice();
            }
        }
        if (price > 0) {
            return String.valueOf((int) (price / 100));
        } else {
            return null;
        }
    }

    /**
     * Builds the fare text. A digits-only distanceStr is taken as the overall fare. Line type 1
     * prices sum into the 地铁 subtotal and type 0 into the 公交 subtotal, each divided by 100.0. Null
     * when all three are zero.
     */
    public static SpannableStringBuilder buildPriceSpan(String distanceStr, ArrayList<Bus.Routes.Legs.LinePrice> priceList) {
        SpannableStringBuilder spanBuilder = null;
        String piaoTxt = "票价";
        String ditiTxt = "地铁";
        String gongjiao = "公交";

        double mDistance = 0;
        double mDitiPrice = 0;
        double mGongjiaoPrice = 0;

        if (!TextUtils.isEmpty(distanceStr)) {
            if (TextUtils.isDigitsOnly(distanceStr)) {
                // Preset to -1 so a digit string too long for Integer.parseInt leaves a negative
                // value and no overall fare.
                mDistance = -1;
                try {
                    mDistance = Integer.parseInt(distanceStr);
                } catch (Exception e) {

                }
            }
        }

        if (priceList != null && priceList.size() > 0) {
            for (Bus.Routes.Legs.LinePrice linePrice : priceList) {
                if (linePrice != null && linePrice.hasLineType() &&
                        1 == linePrice.getLineType()) {
                    if (linePrice.hasLinePrice() && linePrice.getLinePrice()>0) {
                        mDitiPrice += linePrice.getLinePrice() / 100.0;
                    }
                }
                if (linePrice != null && linePrice.hasLineType() &&
                        0 == linePrice.getLineType()) {
                    if (linePrice.hasLinePrice() && linePrice.getLinePrice()>0) {
                        mGongjiaoPrice += linePrice.getLinePrice() / 100.0;
                    }
                }
            }
        }

        if (mDistance > 0 || mDitiPrice > 0 || mGongjiaoPrice > 0) {
            spanBuilder = new SpannableStringBuilder();
            if (mDistance > 0) {
                spanBuilder.append(piaoTxt);
                spanBuilder.append("¥");
                CharacterStyle ss = new ForegroundColorSpan(Color.parseColor("#7a7c80"));
                // The grey span covers "票价¥". The fare span then starts one character back, so the
                // "¥" takes the fare color too.
                spanBuilder.setSpan(ss, 0, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int lastIndex = spanBuilder.length();
                ss = new ForegroundColorSpan(Color.parseColor("#f13b0e"));
                spanBuilder.append("" + formatPrice(mDistance));
                spanBuilder.setSpan(ss, lastIndex - 1, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                // The parenthesized breakdown appears only when neither subtotal equals the total
                // and at least one is positive. Total "5" with 公交 200 and 地铁 300 gives
                // "票价¥5（公交¥2+地铁¥3）". If 公交 alone were 500, 5.0 equals 5 and no breakdown is shown.
                if (mGongjiaoPrice != mDistance && mDitiPrice != mDistance && (mGongjiaoPrice > 0 ||
                        mDitiPrice > 0)) {
                    spanBuilder.append("（");

                    if (mGongjiaoPrice != 0 || mDitiPrice != 0) {
                        if (mGongjiaoPrice > 0) {
                            spanBuilder.append(gongjiao);
                            lastIndex = spanBuilder.length();
                            spanBuilder.append("¥" + formatPrice(mGongjiaoPrice));
                            ss = new ForegroundColorSpan(Color.parseColor("#f13b0e"));
                            spanBuilder.setSpan(ss, lastIndex, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (mDitiPrice != 0) {
                                spanBuilder.append("+");
                            }
                        }

                        if (mDitiPrice > 0) {
                            spanBuilder.append(ditiTxt);
                            lastIndex = spanBuilder.length();
                            spanBuilder.append("¥" + formatPrice(mDitiPrice));
                            ss = new ForegroundColorSpan(Color.parseColor("#f13b0e"));
                            spanBuilder.setSpan(ss, lastIndex, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    spanBuilder.append("）");
                }
            } else {
                // Without an overall fare each positive subtotal is listed. The 公交 amount has no
                // "¥" and is followed by a space, while 地铁 carries "¥", giving e.g. "公交2 地铁¥3".
                if (mGongjiaoPrice > 0) {
                    spanBuilder.append(gongjiao);
                    int lastindex = spanBuilder.length();
                    spanBuilder.append("" + formatPrice(mGongjiaoPrice));
                    CharacterStyle ss = new ForegroundColorSpan(Color.parseColor("#f13b0e"));
                    spanBuilder.setSpan(ss, lastindex, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.append(" ");
                }
                if (mDitiPrice > 0) {
                    spanBuilder.append(ditiTxt);
                    int lastindex = spanBuilder.length();
                    spanBuilder.append("¥" + formatPrice(mDitiPrice));
                    CharacterStyle ss = new ForegroundColorSpan(Color.parseColor("#f13b0e"));
                    spanBuilder.setSpan(ss, lastindex, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spanBuilder;
    }

    /**
     * Drops ".0" for whole amounts: 3.0 gives "3", 2.5 gives "2.5".
     */
    public static String formatPrice(double value) {
        int intvalue = (int) value;
        if (intvalue == value) {
            return "" + intvalue;
        }
        return "" + value;
    }

    /**
     * Appends str to builder and returns that same builder, using the same three-character
     * day-prefix rule as formatTimeWithDayOffset. The "(+n天)" suffix gets its own color and a
     * textSize span, so "108:30" appends "08:30" then the styled "(+1天)". Empty input leaves
     * builder unchanged.
     */
    public static SpannableStringBuilder appendTimeSpan(String str, SpannableStringBuilder builder, int textSize) {
        String timeStr = "";
        if (TextUtils.isEmpty(str)) {
            return builder;
        }

        String[] tmpStr = str.split(":");
        if (tmpStr == null || tmpStr.length <= 0 || TextUtils.isEmpty(tmpStr[0])) {
            timeStr = str;
            builder.append(timeStr);

            return builder;

        }

        if (tmpStr[0].length() == 3) {
            String timeDigit = str.substring(0, 1);
            if (TextUtils.isDigitsOnly(timeDigit)) {
                int dayflag = Integer.parseInt(timeDigit);
                if (dayflag > 0) {
                    timeDigit = "(" + RouteUtils2.getDayOffsetSuffix(dayflag) + ")";
                } else {
                    timeDigit = "";
                }
            }
            timeStr = str.substring(1, str.length());
            builder.append(timeStr);
            int lastindex = builder.length();
            builder.append(timeDigit);
            CharacterStyle ss = new ForegroundColorSpan(Color.parseColor("#f88a66"));
            AbsoluteSizeSpan aSpan = new AbsoluteSizeSpan(textSize);
            builder.setSpan(ss, lastindex, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(aSpan, lastindex, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            timeStr = str;
            builder.append(timeStr);
        }

        return builder;
    }
    /**
     * True only for a non-empty list and 0 <= position < size.
     */
    public static boolean isValidIndex(List list, Integer position) {
        if (list == null || list.size() == 0 ||
                position < 0 ||
                position >= list.size()) {
            return false;
        }
        return true;
    }

    /**
     * Asks the base map for the city's info JSON and returns its "cx" and "cy" as a point. Empty
     * info or invalid JSON gives null, and a missing key gives 0 through optInt.
     */
    public static Point getCityCenter(int cityID) {
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        MapController mMapController = mMapView.getController();
        String info = mMapController.getBaseMap().GetCityInfoByID(cityID);

        if(TextUtils.isEmpty(info)){
            return null;
        }
        // 解析cityinfo
        try {
            JSONObject jsonObject = new JSONObject(info);
            int centerPtX = jsonObject.optInt("cx");
            int centerPtY = jsonObject.optInt("cy");
            jsonObject.optInt("level");
            Point loc = new Point(centerPtX, centerPtY);
            return loc;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * With a non-empty SparseArray, builds one map for mCorssBusType and stores it in that type's
     * RouteDataManager slot. Every map gets start-time checks and sortInfo; type 0 adds trainType
     * and type 2 adds station and ic_end. An empty array instead seeds all three types through
     * initPreferences. A null argument is replaced only by a local array, so the caller's
     * reference stays null.
     */
    public static void savePreferences(int mCorssBusType,SparseArray<HashMap<String,Object>> mPreferences){
        if(mPreferences==null){
            mPreferences = new SparseArray<HashMap<String,Object>>(3);
        }

        if(mPreferences.size()>0){
            HashMap<String,Object> mPreference = new HashMap<String, Object>();
            boolean position[] = RouteUtils2.getStartTimeChecks();
            mPreference.put("startTimes",position);

            mPreference.put("sortInfo",BusStrategyMapper.getSortInfo());
            if(mCorssBusType == 0){
                mPreference.put("trainType",BusStrategyMapper.getTrainType());
                RouteDataManager.getInstance().setTrainTypePreference(mPreference);
            }
            if(mCorssBusType == 1){
                RouteDataManager.getInstance().setBasicPreference(mPreference);
            }
            if(mCorssBusType == 2){
                String  selectStartStation = BusStrategyMapper.getSelectStartStation();
                mPreference.put("selectStartStation",selectStartStation);
                mPreference.put("ic_end",BusStrategyMapper.getIcEnd());
                RouteDataManager.getInstance().setStationPreference(mPreference);
            }
        }else{
            initPreferences(mPreferences);
        }
    }
    /**
     * Creates maps for types 0, 1 and 2 with the same keys as savePreferences, puts them at keys 0
     * to 2 and hands the whole array to setCrossBusPreferences.
     */
    private static void initPreferences(SparseArray<HashMap<String,Object>> mPreferences){

        for(int i = 0;i<3;i++){
            HashMap<String,Object> mPreference = new HashMap<String, Object>();
            boolean position[] = RouteUtils2.getStartTimeChecks();
            mPreference.put("startTimes",position);

            mPreference.put("sortInfo",BusStrategyMapper.getSortInfo());

            if(i == 0){
                mPreference.put("trainType",BusStrategyMapper.getTrainType());

            }
            if(i == 2){
                String  selectStartStation = BusStrategyMapper.getSelectStartStation();
                mPreference.put("selectStartStation",selectStartStation);
                mPreference.put("ic_end",BusStrategyMapper.getIcEnd());
            }
            mPreferences.put(i,mPreference);

        }
        RouteDataManager.getInstance().setCrossBusPreferences(mPreferences);

    }

    /**
     * Returns "" when no station is stored in the type's map.
     */
    public static String getSelectStartStation(int type){
        HashMap<String,Object> mPreferences = getPreferenceMap(type);
        String strations = (String)mPreferences.get("selectStartStation");
        return (TextUtils.isEmpty(strations)) ?
                "" : strations;
    }

    /**
     * Defaults to only the first start-time slot when the map holds no array.
     */
    public static boolean[] getStartTimePref(int type){
        HashMap<String,Object> mPreferences = getPreferenceMap(type);
        boolean ret[] = (boolean[])mPreferences.get("startTimes");
        if(ret==null){
            ret = new boolean[]{true,false,false,false};
        }
        return ret;
    }

    public static int getTrainType(int type){

        HashMap<String,Object> mPreferences = getPreferenceMap(type);
        // Unboxing needs trainType to be present; savePreferences and initPreferences put it only
        // into the type 0 map.
        int ret = (int)mPreferences.get("trainType");

        return ret;
    }

    /**
     * With isNeedChange the stored sort index is passed through mapSortIndex, so a stored 1
     * becomes 8.
     */
    public static int getSortInfo(int type,boolean isNeedChange){

        HashMap<String,Object> mPreferences = getPreferenceMap(type);
        int ret = (int)mPreferences.get("sortInfo");

        if(isNeedChange){
            ret = RouteUtils2.mapSortIndex(ret);
        }
        return ret;
    }

    /**
     * Types 0, 1 and 2 read the train type, basic and station preference maps from
     * RouteDataManager; any other type gets a new empty map.
     */
    private static HashMap<String,Object> getPreferenceMap(int type){
        HashMap<String,Object> ret ;
        switch(type){
            case 0:
                ret = RouteDataManager.getInstance().getTrainTypePreference();
                break;
            case 1:
                ret = RouteDataManager.getInstance().getBasicPreference();
                break;
            case 2:
                ret = RouteDataManager.getInstance().getStationPreference();
                break;
            default:
                ret = new HashMap<String,Object>();
                break;
        }
        return ret;
    }

    // 排序选项转换为检索策略
    private static int mapSortIndex(int sortIndex){
        // Mapping: 0 to 7, 1 to 8, 2 to 5, 3 to 6, 4 to 3, and any other index to 5.
        int ret;
        switch (sortIndex){
            case 0:
                ret = 7;
                break;
            case 1:
                ret = 8;
                break;
            case 2:
                ret = 5;
                break;
            case 3:
                ret = 6;
                break;
            case 4:
                ret = 3;
                break;
            default:
                ret = 5;
                break;
        }

        return ret;
    }

    /**
     * Reads ic_end from the type 2 map; unboxing needs it set, which savePreferences and
     * initPreferences do only for type 2.
     */
    public static int getIcEnd(){
         return  (int)getPreferenceMap(2).get("ic_end");
    }

    /**
     * Makes the bus for index current and caches it, then returns the position within its page of
     * five: index 12 selects page 2 and returns 2. When no bus is found the previous busResult
     * stays; -1 is returned only when none is set.
     */
    public static int selectBusRoute(int index){
        Bus bus = getBusByIndex(index);
        if(bus!=null){
            RouteDataManager.getInstance().busResult = bus;
            cacheMessage(bus, null);
        }
        return (RouteDataManager.getInstance().busResult == null) ? -1 : index % 5;
    }

    /**
     * Removes one null entry from crossCityBusList first. Page routeIndex / 5 is used when it
     * exists, otherwise page 0, and an empty list gives null. Index 12 with two pages falls back
     * to page 0.
     */
    public static Bus getBusByIndex(int routeIndex){
        Bus bus = null;
        RouteDataManager.getInstance().crossCityBusList.remove(null);
        int getIndex = 0;
        if (routeIndex / 5 >= 0
                && routeIndex / 5 < RouteDataManager.getInstance().crossCityBusList.size() &&
                RouteDataManager.getInstance().crossCityBusList.size() > 0) {
            getIndex = routeIndex / 5;
        }
        return (!RouteDataManager.getInstance().crossCityBusList.isEmpty()) ?
                RouteDataManager.getInstance().crossCityBusList.get(getIndex) : bus;
    }

    /**
     * Reads the first two spt values as x and y, so the list must hold at least two; a missing
     * start or empty list gives null.
     */
    public static Point getStartPoint(Bus.Option option){
        Point point = new Point(0.0, 0.0);
        if (option.getStart() != null && option.getStart().getSptList() != null
                && !option.getStart().getSptList().isEmpty()){
            point.setIntX(option.getStart().getSptList().get(0));
            point.setIntY(option.getStart().getSptList().get(1));
        }else {
            return null;
        }
        return point;
    }

    public static Point getEndPoint(Bus.Option option){
        Point point = new Point(0.0, 0.0);
        if (option.getEnd() != null && option.getEnd().getSptList() != null
                && !option.getEnd().getSptList().isEmpty()){
            point.setIntX(option.getEnd().getSptList().get(0));
            point.setIntY(option.getEnd().getSptList().get(1));
        }else {
            return null;
        }
        return point;
    }

    /**
     * Prefers rgcName over wd; a missing start gives "". getEndName applies the same rule to the
     * end.
     */
    public static String getStartName(Bus.Option option){
        String name = "";
        if (option.getStart() != null){
            if (option.getStart().hasRgcName()) {
                name = option.getStart().getRgcName();
            } else {
                name = option.getStart().getWd();
            }
        }
        return name;
    }

    public static String getEndName(Bus.Option option){
        String name = "";
        if (option.getEnd() != null){
            if (option.getEnd().hasRgcName()) {
                name = option.getEnd().getRgcName();
            } else {
                name = option.getEnd().getWd();
            }
        }
        return name;
    }

    /**
     * Adds "fr" and returns the same map; a null map is returned as null.
     */
    public static HashMap<String,Object> putNavParam(HashMap<String,Object> params,String fr){
        if(params!=null){
            params.put("fr",fr);
        }
        return params;
    }

    /**
     * Does nothing for a null bundle; the application context serves as the navigation context.
     */
    public static void navigateToPage(String pageName,Bundle bundle){
        if(bundle!=null) {
            TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(),pageName,bundle);
        }
    }
    public static void navigateToPageNoBundle(String pageName){
        TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(),pageName);
    }
    public static void setMapStyle(int style){
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        mMapView.getController().SetStyleMode(style);
    }
    /**
     * Shows route index on the route overlay, then adds the popups built from the same bus and
     * index.
     */
    public static void showBusOverlay(Bus bus,int index){
        RouteOverlayManager.getInstance().showRoute(index,true);
        List<RtPopupOverlayItem> list = BusOverlayManager.getInstance().buildPopupItems(bus,index);
        if(list != null){
            RouteOverlayManager.getInstance().addPopupItems(list);
        }
    }

    /**
     * True only when the stack holds more than two pages and the top page's log tag is one of the
     * two checked.
     */
    public static boolean isBusResultTop(Stack<Page> stackSip) {
        if (stackSip.size() > 2) {
            String topName = stackSip.get(stackSip.size() - 1).getPageLogTag();
            if ("BusResultPG".equals(topName) || "RouteDMapPG".equals(topName)) {
                return true;
            }
        }
        return false;
    }
}
