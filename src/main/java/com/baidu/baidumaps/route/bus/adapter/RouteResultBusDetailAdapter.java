/*
 * Supplies the pages of a bus route detail pager: each page has a header with title, time, stops,
 * walking distance and price, a timeline list of the route's legs, and a button row for arrival
 * reminders and car rental. Pages are inflated once per pager position and cached in the shared
 * BusRouteResultManager.viewMap, which the constructor clears. destroyItem only hides a page, so
 * instantiateItem reuses the cached view and makes it visible again. Pager positions map to route
 * indexes through previousRouteIndex, and the reminder index kept in RouteDataManager decides
 * which cached pages show the cancel label. Setting or cancelling a reminder also writes an action
 * log record built from the search parameters and the route's first leg.
 */
package com.baidu.baidumaps.route.bus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;
import com.baidu.baidumaps.route.bus.item.BusLegItem;
import com.baidu.baidumaps.route.bus.widget.RouteResultTimeLineListView;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baidumaps.route.util.RouteUtilManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Page views and route items live in the manager singleton, not in the adapter, so building a
 * second adapter clears the cache the first one uses.
 */
public class RouteResultBusDetailAdapter extends PagerAdapter {
    private Context context = null;
    private BusRouteResultManager dataManager;
    private Bus bus;
    /**
     * Each listener is created once in initListeners and shared by every page.
     */
    private View.OnClickListener topAreaClickListener, rentCarClickListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public RouteResultBusDetailAdapter() {
        // The application context is used for inflating pages and loading resources, so no
        // Activity is held here.
        context = MapSdk.getAppContext();
        dataManager = BusRouteResultManager.getInstance();
        bus = RouteResultCache.getInstance().busResult;
        initListeners();
    }

    /**
     * Clears the shared view cache before building the listeners, so each instantiateItem call
     * after this inflates and binds a fresh page. Calling it again at any time also drops every
     * cached page.
     */
    public void initListeners() {
        dataManager.viewMap.clear(); //  清除缓存的view，重新加载
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row in a page's timeline list posts event type 1026 on the default
                // EventBus. The bundle carries the row position within that list, not the pager
                // position.
                RouteEventMessage mMsg = new RouteEventMessage();
                mMsg.eventType = 1026;
                Bundle bundle = new Bundle();
                bundle.putInt("positionInAll", position);
                mMsg.setBundle(bundle);
                EventBus.getDefault().post(mMsg);
            }
        };
        rentCarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("BusDMapPG.rentCarBt");
                ComponentRouter.getInstance();
                ComponentRouter.reportRentcarFromBus();
            }
        };
        topAreaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a page header posts event type 1018 with no payload.
                RouteEventMessage mMsg = new RouteEventMessage();
                mMsg.eventType = 1018;
                EventBus.getDefault().post(mMsg);
            }
        };
    }


    //    -------------------------------------------------Override Methods------------------------------------------
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;

        // A cache hit returns the page as it is, without rebinding. Changed data for that position
        // only shows after initListeners clears the cache.
        if (dataManager.viewMap.containsKey(position)) {
            itemView = dataManager.viewMap.get(position);
        } else {
            itemView = ViewGroup.inflate(context, R.layout.route_result_bus_detail_item, null);
            // The view is cached before binding, so updateRemind at the end of binding finds this
            // position in viewMap.
            dataManager.viewMap.put(position, itemView);

            ViewHolder viewHolder = new ViewHolder();

            // 列表头部
            viewHolder.arrowImage = (ImageView) itemView.findViewById(R.id.icon_route_result_up_arrow);
            viewHolder.titleText = (TextView) itemView.findViewById(R.id.ItemTitle);
            viewHolder.trafficConditionText = (TextView) itemView.findViewById(R.id.rl_traffic_condition);
            viewHolder.timeText = (TextView) itemView.findViewById(R.id.ItemTime);
            viewHolder.stopsCountText = (TextView) itemView.findViewById(R.id.ItemLineStopsCount);
            viewHolder.walkText = (TextView) itemView.findViewById(R.id.ItemWalk);
            viewHolder.priceText = (TextView) itemView.findViewById(R.id.item_price);
            viewHolder.priceDividerLine = itemView.findViewById(R.id.ll_divider_line_price);

            viewHolder.topPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_route_detail_top_price);
            viewHolder.topPriceText = (TextView) itemView.findViewById(R.id.route_detail_top_price);

            //底部三个按钮
            viewHolder.buttonLineLayout = (LinearLayout) itemView.findViewById(R.id.ll_button_line);
            //到站提醒
            viewHolder.firstButtonLayout = (LinearLayout) itemView.findViewById(R.id.rl_btn_first);
            viewHolder.firstButtonIcon = (ImageView) itemView.findViewById(R.id.iv_first);
            viewHolder.firstButtonText = (TextView) itemView.findViewById(R.id.btn_first);


            //用车
            viewHolder.secondButtonLayout = (LinearLayout) itemView.findViewById(R.id.rl_btn_second);
            viewHolder.secondButtonIcon = (ImageView) itemView.findViewById(R.id.iv_second);
            viewHolder.secondButtonText = (TextView) itemView.findViewById(R.id.btn_second);

            viewHolder.thirdButtonLayout = (RelativeLayout) itemView.findViewById(R.id.rl_btn_third);
            viewHolder.thirdButton = (Button) itemView.findViewById(R.id.btn_third);

            //two vertical line
            viewHolder.verticalLine1 = itemView.findViewById(R.id.vertical_line1);
            viewHolder.verticalLine2 = itemView.findViewById(R.id.vertical_line2);

            // These three fields only alias views that were looked up above. They add no extra
            // views.
            viewHolder.expandedView = viewHolder.topPriceLayout;
            viewHolder.collapsedView = viewHolder.buttonLineLayout;
            viewHolder.collapsedExtraView = viewHolder.priceText;
            viewHolder.busRouteListView = (RouteResultTimeLineListView) itemView.findViewById(R.id.listview_busroute);
            // The timeline list gets the manager's activity, because this adapter only holds the
            // application context.
            viewHolder.busRouteListView.setActivity(dataManager.getActivity());
            itemView.setTag(viewHolder);


            // Any exception while binding is swallowed. The view is already cached and is still
            // added to the container, so the page stays as far as binding got and is not bound
            // again on later calls.
            try {

                // routeItems is indexed by pager position, and its size is what getCount reports.
                BusLegItem itemBean = dataManager.routeItems.get(position);

                itemView.findViewById(R.id.rl_route_result_top_area).setOnClickListener(topAreaClickListener);
                viewHolder.titleText.setText(itemBean.stationTitle);
                viewHolder.titleText.setContentDescription(itemBean.stationNames);
                dataManager.setHtmlTextOrHide(itemBean.trafficCondition, viewHolder.trafficConditionText);
                dataManager.setTextOrHide(itemBean.duration, viewHolder.timeText);
                dataManager.setTextOrHide(itemBean.stopCountText, viewHolder.stopsCountText);
                // The extra view passed here is the divider next to the field. It is hidden
                // together with the text when there is none.
                dataManager.setTextOrHide(itemBean.walkDistance, viewHolder.walkText, itemView.findViewById(R.id.divider_line_walk));
                dataManager.setTextOrHide(itemBean.priceText, viewHolder.priceText, viewHolder.priceDividerLine);
                dataManager.setTextOrHide(itemBean.priceSpannable.toString(), viewHolder.topPriceText);

                // The remind listener captures this pager position. The rent-car button depends
                // only on the current map city.
                setRemindListener(position, viewHolder);
                updateRentCar(viewHolder);
                // Passing false refreshes only this page's remind button, so it shows "cancel" if
                // its route already has a reminder.
                updateRemind(position, false);

                //   给listview加个adapter

                RouteResultBusDetailLineAdapter adapter =
                        new RouteResultBusDetailLineAdapter(context, dataManager.previousRouteIndex(position), viewHolder.busRouteListView);
                // The line adapter receives the route index, not the pager position. Every pager
                // position that maps to the same route index therefore lists the same route's
                // legs.
                viewHolder.busRouteListView.setAdapter(adapter);
                viewHolder.busRouteListView.setOnItemClickListener(itemClickListener);


            } catch (Exception e) {

            }

        }

        // A cached page that destroyItem set to GONE is still attached, so it is made visible
        // again. A newly inflated view is inserted at child index 0.
        if (itemView.getParent() != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            container.addView(itemView, 0);
        }
        return itemView;
    }

    @Override
    public int getCount() {
        // Page count follows routeItems. The wrap pages that previousRouteIndex handles are
        // already counted in it.
        return dataManager.routeItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is only hidden and never removed from the container. Every page instantiated so
        // far stays a child and keeps its place in viewMap.
        if (object != null && object instanceof View) {
            ((View) object).setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are identified by identity, because instantiateItem returns the view itself as the
        // key object.
        return view == (View) obj;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }


    /**
     * A new listener is created for each bind, holding this page's pager position. It maps that
     * position to a route index only when clicked.
     */
    public void setRemindListener(int position, ViewHolder viewHolder) {
        viewHolder.firstButtonLayout.setOnClickListener(new RemindClickListener(position));
    }

    public void updateRentCar(ViewHolder viewHolder) {
        // Rent-car support is checked for the city at the map center, not for the user's location.
        int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
        if (ComponentRouter.getInstance().isCitySupportedByRentcar(String.valueOf(cityId), false)) {
            viewHolder.verticalLine1.setVisibility(View.VISIBLE);
            viewHolder.secondButtonLayout.setVisibility(View.VISIBLE);
            viewHolder.secondButtonLayout.setOnClickListener(rentCarClickListener);
            viewHolder.secondButtonText.setText("用车");
            viewHolder.secondButtonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_poidetail_taxi_book));
        } else {
            viewHolder.secondButtonLayout.setVisibility(View.GONE);
        }
    }


    public void updateRemind(int position, boolean updateOther) {

        // A value of -1 means no reminder is set, as RemindClickListener uses it.
        int remindBusIndex = RouteDataManager.getInstance().getRemindBusIndex();
        // Reminders are stored by route index, so each pager position is mapped through
        // previousRouteIndex before comparing. With updateOther every cached page is checked, the
        // wrap copies at 0 (the last route) and getCount() - 1 (the first route) too, so only the
        // pages of the reminded route show "cancel"; without it, only this position is checked.
        for (Integer key : dataManager.viewMap.keySet()) {
            if (!updateOther && key != position) {
                continue;
            }
            if (remindBusIndex == dataManager.previousRouteIndex(key)) {
                showCancelRemindState((ViewHolder) dataManager.viewMap.get(key).getTag());
            } else {                       //  其它的检查一遍，去掉可能的已设置提醒
                showRemindState((ViewHolder) dataManager.viewMap.get(key).getTag());
            }
        }

    }


    /**
     * Only the first button's label, color and icon change. The click listener stays the same, and
     * the next click decides from the stored index whether to set or cancel.
     */
    public void showCancelRemindState(ViewHolder viewHolder) {

        if (viewHolder != null) {
            viewHolder.firstButtonText.setText("取消提醒");
            viewHolder.firstButtonText.setTextColor(context.getResources().getColor(R.color.route_map_poi_button_remind_station));
            viewHolder.firstButtonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_route_station_reach_press));
            LogUtil2.log(getClass().getSimpleName(), "现在:" + dataManager.getRouteIndex() + ", 提醒" + RouteDataManager.getInstance().getRemindBusIndex());
        }

    }


    public void showRemindState(ViewHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.firstButtonText.setText("到站提醒");
            viewHolder.firstButtonText.setTextColor(context.getResources().getColor(R.color.des));
            viewHolder.firstButtonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_route_station_reach_normal));
            LogUtil2.log(getClass().getSimpleName(), "现在:" + dataManager.getRouteIndex() + ", 取消" + RouteDataManager.getInstance().getRemindBusIndex());
        }
    }


    public class ViewHolder {
        public ImageView arrowImage;
        public View expandedView, collapsedView, collapsedExtraView;
        public TextView titleText;//标题
        public TextView trafficConditionText;
        public TextView timeText;          //  时间
        public TextView stopsCountText;
        public TextView walkText;
        public TextView priceText;                   //  车费
        public View priceDividerLine;
        public LinearLayout topPriceLayout;
        public TextView topPriceText;

        public LinearLayout buttonLineLayout;
        public ImageView firstButtonIcon;
        public TextView firstButtonText;           //  文案
        public LinearLayout firstButtonLayout;
        public ImageView secondButtonIcon;
        public TextView secondButtonText;           //  文案

        public LinearLayout secondButtonLayout;

        public Button thirdButton;
        public RelativeLayout thirdButtonLayout;
        public View verticalLine1;
        public View verticalLine2;
        public RouteResultTimeLineListView busRouteListView;


    }

    /**
     * Handles the first button, the arrival reminder. Only one reminder is kept at a time, as a
     * single route index in RouteDataManager.
     */
    class RemindClickListener implements View.OnClickListener {
        private int position;


        public RemindClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int remindBusIndex = RouteDataManager.getInstance().getRemindBusIndex();
            // The pager position is converted to a route index, so a wrap copy of a route toggles
            // the same reminder as the route's own page.
            int currBusIndex = dataManager.previousRouteIndex(position);
            // With no reminder set, the reminder starts for this route. For example, remind -1 and
            // tapped route 2 stores 2 and starts the reminder with bus_index 2.
            if (remindBusIndex == -1) {
                ActionLogger.getInstance().addRecord("BusDMapPG.busMsg_arrive_set");
                logArriveRemind(1);
                Bundle bundle = new Bundle();
                bundle.putInt("bus_index", currBusIndex);

                RouteDataManager.getInstance().setRemindBusIndex(currBusIndex);
                RouteUtilManager.getInstance().startArriveRemind(bundle);
                MToast.show(context, R.string.bus_arrive_alert_set_success);

            } else if (remindBusIndex == currBusIndex) {
                logArriveRemind(2);
                ActionLogger.getInstance().addRecord("BusDMapPG.busMsg_arrive_cancel");
                RouteDataManager.getInstance().setRemindBusIndex(-1);
                RouteUtilManager.getInstance().stopArriveRemind();

            } else {
                ActionLogger.getInstance().addRecord("BusDMapPG.busMsg_arrive_set");
                logArriveRemind(1);
                Bundle bundle = new Bundle();
                bundle.putInt("bus_index", currBusIndex);
                RouteDataManager.getInstance().setRemindBusIndex(currBusIndex);
                RouteUtilManager.getInstance().startArriveRemind(bundle);
                MToast.show(context, R.string.bus_arrive_alert_set_success);
            }
            // Passing true refreshes every cached page, so a page that still shows "cancel" for
            // the previous route goes back to the plain remind label.
            updateRemind(position, true);
        }
    }

    /**
     * Adds arguments to ActionLogger and then commits them with the single addRecord call at the
     * end. The arguments added here belong to that "bus_arrrive" record.
     */
    public void logArriveRemind(int type) {

        // The current location is logged as integer coordinates in the "pos" argument, as "x,y".
        Point myLocPoint = RouteUtils2.getCurrentLocationPoint();
        ActionLogger.getInstance().addArg("qt", "bar");
        ActionLogger.getInstance().addArg("cuid", SysOSAPIv2.getInstance().getCuid());       //   cuid
        ActionLogger.getInstance().addArg("c", RouteUtils2.getLocationCityId());
        ActionLogger.getInstance().addArg("pos", "" + myLocPoint.getIntX() + "," + myLocPoint.getIntY());

        // A node of type 0 is logged by uid and a node of type 1 by its coordinates, both after
        // the type and "$$". Any other type adds no "sn" argument, and the same holds for "en"
        // below.
        if (RouteDataManager.getInstance().getRouteSearchParam().mStartNode.type == 0) {
            ActionLogger.getInstance().addArg("sn", RouteDataManager.getInstance().getRouteSearchParam().mStartNode.type + "$$" + RouteDataManager.getInstance().getRouteSearchParam().mStartNode.uid);  // 起点
        } else if (RouteDataManager.getInstance().getRouteSearchParam().mStartNode.type == 1) {
            ActionLogger.getInstance().addArg("sn", RouteDataManager.getInstance().getRouteSearchParam().mStartNode.type + "$$" + RouteDataManager.getInstance().getRouteSearchParam().mStartNode.pt.getDoubleX() + "," + RouteDataManager.getInstance().getRouteSearchParam().mStartNode.pt.getDoubleY());
        }

        if (RouteDataManager.getInstance().getRouteSearchParam().mEndNode.type == 0) {
            ActionLogger.getInstance().addArg("en", RouteDataManager.getInstance().getRouteSearchParam().mEndNode.type + "$$" + RouteDataManager.getInstance().getRouteSearchParam().mEndNode.uid);  //  终点
        } else if (RouteDataManager.getInstance().getRouteSearchParam().mEndNode.type == 1) {
            ActionLogger.getInstance().addArg("en", RouteDataManager.getInstance().getRouteSearchParam().mEndNode.type + "$$" + RouteDataManager.getInstance().getRouteSearchParam().mEndNode.pt.getDoubleX() + "," + RouteDataManager.getInstance().getRouteSearchParam().mEndNode.pt.getDoubleY());
        }

        // The query time comes from the result held in RouteDataManager and is logged only when
        // the option and its exptime are present.
        Bus bus = RouteDataManager.getInstance().busResult;
        //检索所选时间
        if (bus != null && bus.hasOption() && bus.getOption().hasExptime()) {
            ActionLogger.getInstance().addArg("qt_time", bus.getOption().getExptime());
        }
        ActionLogger.getInstance().addArg("remd_time", System.currentTimeMillis() + "");
        ActionLogger.getInstance().addArg("type", type);
        // The plan order and the bus info use the manager's current route index, not the position
        // of the tapped page.
        ActionLogger.getInstance().addArg("plan_order", dataManager.getRouteIndex() + "");

        //公交信息
        HashMap<String, String> busInfoMap = buildBusInfoMap(dataManager.getRouteIndex());
        ActionLogger.getInstance().addArg("lines_array", busInfoMap.get("lines_array"));
        ActionLogger.getInstance().addArg("stations_array", busInfoMap.get("stations_array"));

        ActionLogger.getInstance().addRecord("bus_arrrive");
    }

    /**
     * Builds two strings from the first leg of the given route in the search result held by
     * SearchResolver: the boarding and alighting station uids, and the vehicle uids of each
     * transit ride. The result has both keys only when the route exists and has at least one leg;
     * otherwise the map is empty.
     */
    private HashMap<String, String> buildBusInfoMap(int busIndex) {
        HashMap<String, String> retMap = new HashMap<>();
        // A negative index, such as -1, skips everything and returns an empty map.
        if (busIndex >= 0) {
            Bus mPBBus = ((Bus) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.BusRoute));
            if (mPBBus == null || mPBBus.getRoutesList() == null || mPBBus.getRoutesList().isEmpty()) {
                return retMap;
            }
            List<Bus.Routes> routesList = mPBBus.getRoutesList();
            if (routesList == null || routesList.size() <= busIndex) {
                return retMap;
            }
            Bus.Routes routes = routesList.get(busIndex);
            if (routes.getLegsCount() == 0) {
                return retMap;
            }

            ArrayList<ArrayList<String>> stationsList = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> lineList = new ArrayList<ArrayList<String>>();

            // Only leg 0 is read, even when the route has more legs.
            Bus.Routes.Legs legs = routes.getLegs(0);
            for (int i = 0; i < legs.getStepsCount(); i++) {
                Bus.Routes.Legs.Steps steps = routes.getLegs(0).getSteps(i);
                ArrayList<String> innerStationList = new ArrayList<String>();
                ArrayList<String> innerLineList = new ArrayList<String>();
                for (int j = 0; j < steps.getStepCount(); j++) {
                    Bus.Routes.Legs.Steps.Step step = steps.getStep(j);
                    // Only steps of type 3 that carry a vehicle are logged. Steps of other types
                    // add nothing to either list.
                    if (step.getType() == 3 && step.hasVehicle() && step.getVehicle() != null) {
                        Bus.Routes.Legs.Steps.Step.Vehicle vehicle = step.getVehicle();
                        // The station entry keeps its quote marks exactly as built here, as
                        // {"on:"startUid,"off"endUid}.
                        String onStation = "\"on:\"" + vehicle.getStartUid();
                        String offStation = "\"off\"" + vehicle.getEndUid();
                        innerStationList.add("{" + onStation + "," + offStation + "}");
                        innerLineList.add(vehicle.getUid());
                    }
                }
                // Groups with no vehicle step are dropped. Every group that is kept therefore has
                // at least one entry, so the deleteCharAt below always removes a trailing comma
                // and never a bracket.
                if (innerStationList != null && innerStationList.size() > 0) {
                    stationsList.add(innerStationList);
                }
                if (innerLineList != null && innerLineList.size() > 0) {
                    lineList.add(innerLineList);
                }
            }

            StringBuilder stationStr = new StringBuilder();
            StringBuilder lineStr = new StringBuilder();
            for (int i = 0; i < stationsList.size(); i++) {
                ArrayList<String> innerStationList = stationsList.get(i);
                stationStr.append("[");
                for (int j = 0; j < innerStationList.size(); j++) {
                    stationStr.append("[" + innerStationList.get(j) + "],");
                }
                // This removes the comma after the group's last entry. For example, lines
                // [[A],[B]] in one group and [C] in the next give "[[A],[B]][[C]]", with no
                // separator between groups.
                stationStr.deleteCharAt(stationStr.length() - 1);
                stationStr.append("]");

            }
            for (int i = 0; i < lineList.size(); i++) {
                ArrayList<String> innerLineList = lineList.get(i);
                lineStr.append("[");
                for (int j = 0; j < innerLineList.size(); j++) {
                    lineStr.append("[" + innerLineList.get(j) + "],");
                }
                lineStr.deleteCharAt(lineStr.length() - 1);
                lineStr.append("]");

            }
            // When no step qualifies, both values are empty strings rather than missing keys.
            retMap.put("stations_array", stationStr.toString());
            retMap.put("lines_array", lineStr.toString());
        }
        return retMap;
    }

}
