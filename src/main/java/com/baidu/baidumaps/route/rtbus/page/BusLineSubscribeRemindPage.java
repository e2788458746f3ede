/*
 * Shows a page with two tabs of real-time bus information: the user's bus line subscriptions
 * grouped by station, and nearby stations found by a search around the current location. Creating
 * the page starts two asynchronous jobs, a BusLineLoader load and a SearchManager2 search. Each
 * one sets a flag and posts message 1 to a main-thread handler, which picks the first tab only
 * once both flags are set. A RoutePair event from the list opens an action panel for one
 * subscription, indexed into the shared groupedInfos grid; its buttons open the remind-time
 * settings page or a delete dialog. Bus line searches end in the Observer update callback, which
 * moves on to the real-time map page.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.poi.page.BusLineListPage;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.RoutePair;
import com.baidu.baidumaps.route.adapter.RealTimeMySubscribeAdapter;
import com.baidu.baidumaps.route.adapter.RealTimeNearByAdapter;
import com.baidu.baidumaps.route.cache.RealtimeStationCache;
import com.baidu.baidumaps.route.input.CitySupportChecker;
import com.baidu.baidumaps.route.page.RouteTrafficSettingsPage;
import com.baidu.baidumaps.route.rtbus.adapter.BusLineSubscribeRemindAdapter;
import com.baidu.baidumaps.route.rtbus.realtime.RealTimeBusModel;
import com.baidu.baidumaps.route.util.BusLineHttpClient;
import com.baidu.baidumaps.route.util.BusLineLoader;
import com.baidu.baidumaps.route.util.BusLineSearchHelper;
import com.baidu.baidumaps.route.util.HttpCallback;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.Rtbl;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.KeywordSearchCallback;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.BusLineRecommendParams;
import com.baidu.platform.comapi.newsearch.result.SearchErrorResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchSuccessResult;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page in the MapsActivity task. It subscribes to EventBus for RouteEventMessage, RoutePair and
 * RouteSearchEvent, and it is registered as a view on RealTimeBusModel, which reports result codes
 * through update.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class BusLineSubscribeRemindPage extends BasePage {
    /**
     * Set by onDataLoaded from busModel.loadRouteHistory(); it decides hasSubscribed.
     */
    private List<BusLineRemindHistoryInfo> subscribedList;
    private BMAlertDialog alertDialog;
    private BusLineSubscribeRemindAdapter adapter;
    private BusLineRemindHistoryInfo pendingInfo = null;
    private TextView historyCountText;
    private ImageView cachedImage = null;
    private ImageView guideImage;
    private BusLineRemindHistoryInfo pushHistoryInfo = null;

    /**
     * hasSubscribed and hasStations drive the default tab choice; dataLoaded and searchDone gate
     * the handler so the tab is chosen only after both async jobs have finished.
     */
    private boolean hasSubscribed = false;
    private boolean hasStations = false;
    private boolean dataLoaded = false;
    private boolean searchDone = false;
    /**
     * Overwritten by each accepted RouteSearchEvent and passed to the map page as "from".
     */
    private String currentTab = "mySubscribe";
    /**
     * Filled from the "back_state" backward argument; when it is "nearbyRealTimeBus" or
     * "mySubscribe", it overrides the default tab choice.
     */
    private String backState = "";

    private BusLineRecommendParams routePlanParams;
    private KeywordSearchCallback searchListener;
    /**
     * Last successful nearby search result; switchTab reads its stations only when hasStations is
     * true.
     */
    private Rtbl rtblData;

    // 我的订阅/附近的实时公交
    private RadioButton myRadioButton;
    private RadioButton nearbyRadioButton;
    private ImageView myBlueImage;
    private ImageView nearbyBlueImage;
    private ExpandableListView mySubscribeList;
    private ExpandableListView nearbyList;
    private RealTimeMySubscribeAdapter mySubscribeAdapter;
    private RealTimeNearByAdapter nearbyAdapter;
    /**
     * Created in onCreate only when the network is available, and after the search has been
     * started.
     */
    private Handler handler;

    private View shadowView;
    private View subscribeDivider;
    private LinearLayout panelLayout;
    private TextView editTimeView;
    private TextView deleteView;
    private TextView cancelView;

    final String deleteLabel = "删除";

    final String editTimeLabel = "修改时间";

    final String cancelLabel = "取消";

    /**
     * Rows of subscriptions grouped by station, rebuilt in place by groupByStation. groupPosition
     * and childPosition from the last RoutePair event index into it for the edit and delete
     * buttons.
     */
    private ArrayList<ArrayList<BusLineRemindHistoryInfo>> groupedInfos = new ArrayList<>();
    private int groupPosition;
    private int childPosition;

    /**
     * Ensures only the first RouteSearchEvent per view lifetime starts a search; onDestroyView
     * resets it.
     */
    private boolean eventHandled = false;
    private int lastIndex = -1;

    // 空视图
    private View mySubscribeEmptyView;
    private View nearbyEmptyView;

    private RealTimeBusModel busModel;

    /**
     * Sets up everything except views: the city support check, the network check, the event
     * registration, the loader, the nearby search and the tab-choosing handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On an unsupported map-center city the page leaves at once. busModel stays null, so
        // onResume and onPause skip their registration.
        if (isCitySupported() == false) {
            Toast.makeText(getActivity(), "当前城市暂不支持实时公交，敬请期待！", Toast.LENGTH_SHORT).show();
            goBack();
        } else {
            if (busModel == null) {
                busModel = new RealTimeBusModel();
            }
            // 判断网络是否连接
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                MToast.show(MapSdk.getAppContext(), "网络未连接，请稍后重试");
            } else {
                // back_state comes with the arguments of a backward navigation and is checked by
                // the handler before the default tab rules.
                if (isNavigateBack()) {
                    Bundle args = getBackwardArguments();
                    if(args != null && args.containsKey("back_state")) {
                        backState = args.getString("back_state");
                    }

                }
                EventBus.getDefault().register(this);
                // Dismissed by the handler once both jobs are done, by update on codes 12 or 0, or
                // by the back actions.
                MProgressDialog.show(getActivity(), null, "正在同步。。", null);
                final BusLineLoader busLineLoader = new BusLineLoader();
                // The loader's end is seen here only as a RouteEventMessage of type 1040, which
                // calls onDataLoaded.
                busLineLoader.load();

                // 来自推送的删除请求：查找对应的订阅记录并弹出删除确认框
                Bundle bundle = getPageArguments();
                // When either "uid" or "station_uid" is missing or empty, findHistoryInfo returns
                // null and no dialog appears. Otherwise the first stored record matching both uids
                // is offered for deletion.
                if (bundle != null && bundle.containsKey("push_del")) {
                    String uId = bundle.getString("uid", "");
                    String sUId = bundle.getString("station_uid", "");
                    ArrayList<BusLineRemindHistoryInfo> list = BusLineRemindHistory.getSearchHistoryInstance().getRouteHisKey("", 10);
                    BusLineRemindHistoryInfo busLineRemindHistoryInfo = findHistoryInfo(list, uId, sUId);
                    if (busLineRemindHistoryInfo != null) {
                        showDeleteDialog(busLineRemindHistoryInfo);
                    }
                }

                int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
                // The last located city code is sent as a string, e.g. 100 becomes "100", with the
                // fixed arguments 1, 0, 10000 and 1 for isReconmandRoute, sort, routecount and
                // version.
                routePlanParams = buildRoutePlanParams(cityId + "", 1, 0, 10000, 1);
                searchListener = new KeywordSearchCallback() {

                    @Override
                    public void onGetResult(SearchResult retObj) {
                        // Any callback marks the search done. hasStations becomes true only for a
                        // success whose Rtbl content has at least one station. A result of neither
                        // type leaves hasStations unchanged.
                        if (retObj instanceof SearchErrorResult) {
                            hasStations = false;
                        } else if (retObj instanceof SearchSuccessResult) {
                            rtblData = (Rtbl) ((SearchSuccessResult) retObj).getData();
                            if (rtblData != null && rtblData.getContent() != null) {
                                List<Rtbl.Content.Stations> stations = rtblData.getContent().getStationsList();
                                if (stations != null && stations.size() >= 1) {
                                    hasStations = true;

                                } else {
                                    hasStations = false;

                                }
                            } else {
                                hasStations = false;
                            }
                        }
                        searchDone = true;
                        // Message 1 alone does nothing unless dataLoaded is also set, so whichever
                        // job finishes last triggers the tab choice.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                SearchManager2.getInstance().search(routePlanParams, searchListener);

                // Bound to the main looper so switchTab can touch views even when the search
                // callback runs on another thread.
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Example: the search finishes first, so searchDone is true and dataLoaded
                        // is false and the message is ignored; later onDataLoaded sets dataLoaded
                        // and posts again, and this time a tab is chosen.
                        if (msg.what == 1 && dataLoaded && searchDone) {
                            MProgressDialog.dismiss();
                            if (!TextUtils.isEmpty(backState)) {
                                if (backState.equals("nearbyRealTimeBus")) {
                                    // Clearing searchDone makes later message-1 posts, such as one
                                    // from a repeated onDataLoaded, skip selection, so the tab
                                    // restored from back_state stays.
                                    searchDone = false;
                                    switchTab(1);
                                    return;
                                } else if (backState.equals("mySubscribe")) {
                                    searchDone = false;
                                    switchTab(0);
                                    return;
                                }
                            }
                            // Default order: subscriptions if any exist, else nearby when stations
                            // were found, else subscriptions with their empty view.
                            if (hasSubscribed) {
                                switchTab(0);
                            } else {
                                if (hasStations) {
                                    switchTab(1);
                                } else {
                                    switchTab(0);
                                }
                            }
                        }
                    }
                };
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.busline_subscribe_remind_page, container, false);
        return view;
    }

    /**
     * Groups the records by station name and returns groupedInfos itself, filled with one list per
     * station. Each list is ordered by addTimesec, and the lists are ordered by their first
     * entry's addTimesec. An empty input returns null and leaves groupedInfos as it was.
     */
    public ArrayList<ArrayList<BusLineRemindHistoryInfo>> groupByStation(List<BusLineRemindHistoryInfo> list) {
        HashMap<String, ArrayList<BusLineRemindHistoryInfo>> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            // The key is station.name alone, so records at different stations that share a name
            // fall into one group.
            String stationName = list.get(i).station.name;
            if(!map.containsKey(stationName)) {
                ArrayList<BusLineRemindHistoryInfo> busLineRemindHistoryInfoList = new ArrayList<>();
                busLineRemindHistoryInfoList.add(list.get(i));
                map.put(stationName, busLineRemindHistoryInfoList);
            } else {
                ArrayList<BusLineRemindHistoryInfo> busLineRemindHistoryInfoList = map.get(stationName);
                busLineRemindHistoryInfoList.add(list.get(i));
                // 按添加时间排序
                for(int j = 0; j < busLineRemindHistoryInfoList.size() - 1; j++) {
                    for(int k = 1; k < busLineRemindHistoryInfoList.size() - j; k++) {
                        if(busLineRemindHistoryInfoList.get(k - 1).addTimesec.compareTo(busLineRemindHistoryInfoList.get(k).addTimesec) > 0) {
                            BusLineRemindHistoryInfo tmp = busLineRemindHistoryInfoList.get(k - 1);
                            busLineRemindHistoryInfoList.set(k - 1,  busLineRemindHistoryInfoList.get(k));
                            busLineRemindHistoryInfoList.set(k, tmp);
                        }
                    }
                }
                map.put(stationName, busLineRemindHistoryInfoList);
            }
        }
        // map is never null here; its size is 0 only when the input list is empty.
        if (map != null && map.size() > 0) {
            if (groupedInfos != null && groupedInfos.size() > 0) {
                groupedInfos.clear();
            }
            for (Map.Entry<String, ArrayList<BusLineRemindHistoryInfo>> entry : map.entrySet()) {
                groupedInfos.add(entry.getValue());
            }
            // 按每组首条的添加时间排序
            for(int j = 0; j < groupedInfos.size() - 1; j++) {
                for(int k = 1; k < groupedInfos.size() - j; k++) {
                    if(groupedInfos.get(k - 1).get(0).addTimesec.compareTo(groupedInfos.get(k).get(0).addTimesec) > 0) {
                        ArrayList<BusLineRemindHistoryInfo> tmp = groupedInfos.get(k - 1);
                        groupedInfos.set(k - 1,  groupedInfos.get(k));
                        groupedInfos.set(k, tmp);
                    }
                }
            }
            return groupedInfos;
        } else {
            return null;
        }
    }

    /**
     * Index 0 shows the subscriptions tab; any other value shows the nearby tab. Each call logs a
     * statistics event with the city id and builds a fresh adapter for the tab it shows.
     */
    private void switchTab(int index) {
        if (index == 0) {
            ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
            ControlLogStatistics.getInstance().addLog("BusLineSubscribeRemindPage.mySubscribeShow");
            myRadioButton.setChecked(true);
            myBlueImage.setVisibility(View.VISIBLE);
            nearbyBlueImage.setVisibility(View.INVISIBLE);
            mySubscribeList.setVisibility(View.VISIBLE);
            nearbyList.setVisibility(View.GONE);
            // A null or empty history shows the subscriptions empty view instead of building an
            // adapter.
            if (busModel.getHistoryList() == null || busModel.getHistoryList().size() < 1) {
                mySubscribeEmptyView.setVisibility(View.VISIBLE);
                nearbyEmptyView.setVisibility(View.GONE);
            } else {
                mySubscribeAdapter = new RealTimeMySubscribeAdapter(getActivity(), busModel.getStationRemainMap(), busModel.getRefreshHelper());
                mySubscribeAdapter.setGroups(groupByStation(busModel.getHistoryList()));
                mySubscribeList.setAdapter(mySubscribeAdapter);
                // The loop calls groupByStation again, which rebuilds groupedInfos, and expands
                // every group so all subscriptions are visible at once.
                for(int i = 0; i < groupByStation(busModel.getHistoryList()).size(); i++) {
                    mySubscribeList.expandGroup(i);
                }
            }
        } else {
            ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
            ControlLogStatistics.getInstance().addLog("BusLineSubscribeRemindPage.nearbyRealTimeBusShow");
            nearbyRadioButton.setChecked(true);
            myBlueImage.setVisibility(View.INVISIBLE);
            nearbyBlueImage.setVisibility(View.VISIBLE);
            mySubscribeList.setVisibility(View.GONE);
            nearbyList.setVisibility(View.VISIBLE);
            mySubscribeEmptyView.setVisibility(View.GONE);
            // hasStations guarantees that rtblData and its content are non-null and hold at least
            // one station.
            if (hasStations) {
                // The stations are also stored in RealtimeStationCache, where other code can read
                // them.
                RealtimeStationCache.getInstance().setStations(rtblData.getContent().getStationsList());
                nearbyAdapter = new RealTimeNearByAdapter(getActivity(), rtblData.getContent().getStationsList());
                nearbyList.setAdapter(nearbyAdapter);
                for(int i = 0; i < nearbyAdapter.getGroupCount(); i++) {
                    nearbyList.expandGroup(i);
                }
            } else {
                nearbyEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getPageArguments();
        // Coming from the real-time selection flow, the intermediate pages are dropped from the
        // back stack.
        if (bundle != null && bundle.containsKey("from_realtime_select")
                && bundle.getBoolean("from_realtime_select", false)) {
            removeRealtimeRecords();
        }
        if (this.getView() != null) {
            contextHolder = this.new ContextHolder(getActivity());
            // 返回
            // 导入关注路线
            // 添加到桌面
            bindHeaderClicks();
            initGuideImage();
            initPlaceholder();
            // 我的订阅/附近的实时公交
            myRadioButton = (RadioButton) getView().findViewById(R.id.my_radiobutton);
            nearbyRadioButton = (RadioButton) getView().findViewById(R.id.nearby_radiobutton);
            myRadioButton.setOnClickListener(tabClickListener);
            nearbyRadioButton.setOnClickListener(tabClickListener);
            myBlueImage = (ImageView) getView().findViewById(R.id.my_blue_imageview);
            nearbyBlueImage = (ImageView) getView().findViewById(R.id.nearby_blue_imageview);
            mySubscribeList = (ExpandableListView) getView().findViewById(R.id.my_expandablelistview);
            // Returning true consumes header taps, so the groups that switchTab expands cannot be
            // collapsed by the user.
            mySubscribeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            nearbyList = (ExpandableListView) getView().findViewById(R.id.nearby_expandablelistview);
            nearbyList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            shadowView = getView().findViewById(R.id.realtime_bus_subscribe_shadow);
            panelLayout = (LinearLayout) getView().findViewById(R.id.realtime_bus_subscribe_panel);
            editTimeView = (TextView) getView().findViewById(R.id.realtime_bus_subscribe_edit_time);
            deleteView = (TextView) getView().findViewById(R.id.realtime_bus_subscribe_delete);
            cancelView = (TextView) getView().findViewById(R.id.realtime_bus_subscribe_cancel);
            subscribeDivider = getView().findViewById(R.id.realtime_bus_subscribe_divider);
            // The record comes from the positions of the last RoutePair event. The panel stays
            // visible while the settings page opens.
            editTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
                    ControlLogStatistics.getInstance().addLog("BusLineSubscribeRemindPage.editRemindTimeBtnClick");
                    final BusLineRemindHistoryInfo busLineRemindHistoryInfo
                            = groupedInfos.get(groupPosition).get(childPosition);
                    if (busLineRemindHistoryInfo != null) {
                        openEditRemindTime(busLineRemindHistoryInfo);
                    }
                }
            });
            // The panel is hidden before the confirm dialog opens, so it is gone whichever button
            // the user picks.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
                    ControlLogStatistics.getInstance().addLog("BusLineSubscribeRemindPage.deleteBtnClick");
                    final BusLineRemindHistoryInfo busLineRemindHistoryInfo
                            = groupedInfos.get(groupPosition).get(childPosition);
                    if (busLineRemindHistoryInfo != null) {
                        shadowView.setVisibility(View.GONE);
                        panelLayout.setVisibility(View.GONE);
                        showDeleteDialog(busLineRemindHistoryInfo);
                    }
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shadowView != null) {
                        shadowView.setVisibility(View.GONE);
                    }
                    if (panelLayout != null) {
                        panelLayout.setVisibility(View.GONE);
                    }

                }
            });

            mySubscribeEmptyView = getView().findViewById(R.id.realtime_bus_my_subscribe_empty_view);
            nearbyEmptyView = getView().findViewById(R.id.realtime_bus_nearby_empty_view);
        }
    }

    /**
     * Support is checked for the map-center city, while the nearby search uses the last located
     * city code.
     */
    private boolean isCitySupported() {
        int cityId = RouteUtils2.getMapCenterCityId();
        return CitySupportChecker.getInstance().isCitySupported(cityId);
    }

    private void initGuideImage() {
        guideImage = (ImageView) getView().findViewById(R.id.busline_subscribe_guide_img);
    }

    /**
     * 从页面栈中移除实时公交选择页、线路列表页和实时公交搜索页的记录。
     */
    private void removeRealtimeRecords() {
        // Each HistoryRecord pairs MapsActivity with a page class; removing them keeps back
        // navigation from returning to the selection, list and search pages.
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(),
                        RealtimeBusSelectPage.class.getName()));
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(),
                        BusLineListPage.class.getName()));
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(),
                        RealtimeSearchPage.class.getName()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Opens RouteTrafficSettingsPage for an existing record. The cycle and time are passed only
     * when non-empty, and a null record opens nothing.
     */
    private void openEditRemindTime(BusLineRemindHistoryInfo remindHistoryInfo) {
        Bundle args = new Bundle();
        if (remindHistoryInfo != null) {
            if (!TextUtils.isEmpty(remindHistoryInfo.remindCycle))
                args.putString("traffic_remind_cycle",
                        remindHistoryInfo.remindCycle);
            if (!TextUtils.isEmpty(remindHistoryInfo.remindTime))
                args.putString("traffic_remind_time",
                        remindHistoryInfo.remindTime);
        } else {
            return;
        }
        // generateKey identifies the record for the settings page; the from-type marks this page
        // as the caller.
        args.putString("favorite_remind_key",
                remindHistoryInfo.generateKey());
        args.putString("traffic_remind_setting_page_from_type",
                "from_busline_subscribe_remindpage");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RouteTrafficSettingsPage.class.getName(), args);
    }

    private void initPlaceholder() {
    }

    /**
     * Asks for confirmation, then deletes the record. An active reminder (switchState true) is
     * deleted on the server first, and locally only after the server confirms; an inactive one is
     * removed locally at once. Either way the adapter is regrouped and the empty view and title
     * color are updated.
     */
    private void showDeleteDialog(final BusLineRemindHistoryInfo historyInfo) {
        final String tip;
        tip = "删除订阅线路";
        final FragmentActivity activity = getActivity();
        // With no activity, or one that is finishing, no dialog is shown and nothing is deleted.
        if (activity != null && activity.isFinishing() == false) {
            alertDialog = new BMAlertDialog.Builder(activity)
                    .setTitle("提示：")
                    .setMessage(tip)
                    .setPositiveButton(deleteLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (historyInfo != null) {
                                if (historyInfo.switchState) {
                                    MProgressDialog.show(getActivity(), null, "正在同步。。", null);
                                    BusLineHttpClient client = new BusLineHttpClient();
                                    List<BusLineHttpClient.SubscribeRequest> rs = new ArrayList<>();
                                    // A single request carries the record key with the fixed
                                    // values "200" for status and "3" for operation.
                                    BusLineHttpClient.SubscribeRequest r = new BusLineHttpClient.SubscribeRequest();
                                    r.key = historyInfo.key;
                                    r.status = "200";
                                    r.operation = "3";
                                    rs.add(r);
                                    // 在client中处理删除
                                    client.submit(rs, new HttpCallback() {

                                        @Override
                                        public void onSuccess(String result) {
                                            MProgressDialog.dismiss();
                                            // An empty response only dismisses the progress
                                            // dialog, with no toast and no deletion.
                                            if (!TextUtils.isEmpty(result)) {
                                                int resultType = -1;
                                                try {
                                                    JSONObject jsonObj = new JSONObject(result);
                                                    resultType = (Integer) jsonObj.opt("err_no");
                                                    // Only err_no 0 counts as success. Any other value,
                                                    // or a response that cannot be parsed, shows the
                                                    // delete-failed toast and keeps the record.
                                                    if (resultType == 0) {
                                                        //发送数据库删除请求
                                                        if (historyInfo != null) {
                                                            BusLineRemindHistory.getSearchHistoryInstance()
                                                                    .deletFavRouteHis(historyInfo.key);
                                                            // Removing the record from the model's list is what
                                                            // makes the regrouped adapter drop it; the database
                                                            // deletion alone does not change the list on screen.
                                                            busModel.getHistoryList().remove(historyInfo);
                                                            if (mySubscribeAdapter != null) {
                                                                mySubscribeAdapter.setGroups(groupByStation(busModel.getHistoryList()));
                                                            }
                                                            if (busModel.getHistoryList() == null || busModel.getHistoryList().size() < 1) {
                                                                mySubscribeEmptyView.setVisibility(View.VISIBLE);
                                                            }
                                                            updateTitleColor();
                                                        }
                                                    } else {
                                                        MToast.show(getActivity(), "删除失败");
                                                    }
                                                } catch (JSONException e) {
                                                    MToast.show(getActivity(), "删除失败");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String response) {
                                            MProgressDialog.dismiss();
                                            MToast.show(getActivity(), "删除失败");
                                        }

                                    });
                                } else {
                                    //发送数据库删除请求
                                    BusLineRemindHistory.getSearchHistoryInstance()
                                            .deletFavRouteHis(historyInfo.key);
                                    busModel.getHistoryList().remove(historyInfo);
                                    if (mySubscribeAdapter != null) {
                                        mySubscribeAdapter.setGroups(groupByStation(busModel.getHistoryList()));
                                    }
                                    if (busModel.getHistoryList() == null || busModel.getHistoryList().size() < 1) {
                                        mySubscribeEmptyView.setVisibility(View.VISIBLE);
                                    }
                                    updateTitleColor();
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                        }
                    }).create();
            alertDialog.show();
        }
    }

    /**
     * Wires the header's back, add-subscription and add-to-desktop buttons.
     */
    private void bindHeaderClicks() {
        getView().findViewById(R.id.realtime_back_relativelayout)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Dismissed first so a sync dialog still showing does not outlive the
                        // page.
                        MProgressDialog.dismiss();
                        getTask().goBack();
                    }
                });

        getView().findViewById(R.id.realtime_import_relativelayout)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        openAddRemind();
                    }

                    // Opens RealtimeSearchPage in "custom" mode, marked as adding a new reminder,
                    // using the application context.
                    private void openAddRemind() {
                        ControlLogStatistics.getInstance().addLog("RealtimeBusPG.addBt");
                        Bundle args = new Bundle();
                        args.putString("favorite_remind_type",
                                "custom");
                        args.putString("traffic_remind_setting_page_from_type",
                                "traffic_remind_setting_page_from_type_add_new");

                        TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(),
                                RealtimeSearchPage.class.getName(), args);
                    }
                });

        getView().findViewById(R.id.realtime_addto_desktop_imageview).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
                        ControlLogStatistics.getInstance().addLog("BusLineSubscribeRemindPage.addToDeskTop");
                        addShortcutToDesktop();
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        MProgressDialog.dismiss();
        return getTask().goBack();
    }

    /**
     * Sends the launcher INSTALL_SHORTCUT broadcast. The shortcut carries a "实时公交" label, the
     * rtbus_shortcut icon and an entry intent built by EntryHelper with key "shortcut_rtbus" in
     * MAP_MODE, and "duplicate" false asks the launcher not to add a second copy.
     */
    private void addShortcutToDesktop() {
        // 创建添加快捷方式的Intent
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        addShortcutIntent.putExtra("duplicate", false);
        // 快捷方式图标名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "实时公交");
        // 快捷方式图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getActivity()
                .getApplicationContext(), R.drawable.rtbus_shortcut);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        Bundle args = new Bundle();
        Intent entryIntent = EntryHelper.createEntryIntent("shortcut_rtbus", EntryHelper.EntryMode.MAP_MODE,
                args);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, entryIntent);
        // The success toast is shown before the broadcast and whatever its outcome.
        Toast.makeText(getActivity(), "成功发送到桌面", Toast.LENGTH_LONG).show();
        getActivity().sendBroadcast(addShortcutIntent);
    }

    /**
     * Grays historyCountText when 10 or more reminder keys are stored and sets it black otherwise;
     * it does nothing while the view is null.
     */
    private void updateTitleColor() {
        ArrayList<String> list = BusLineRemindHistory.getSearchHistoryInstance()
                .getAllRouteHisKey();
        if (historyCountText != null) {
            if (list != null
                    && list.size() >= 10) {
                historyCountText
                        .setTextColor(Color.parseColor("#abaeb3"));
            } else {
                historyCountText.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Returns the first record whose line uId and station uId both equal the given values. It
     * returns null for a null or empty list or empty uids, and skips records that lack a line or a
     * station.
     */
    private BusLineRemindHistoryInfo findHistoryInfo(
            ArrayList<BusLineRemindHistoryInfo> historys, String pushLineUid,
            String pushStationUid) {
        if (historys == null || historys.isEmpty() || TextUtils.isEmpty(pushLineUid)
                || TextUtils.isEmpty(pushStationUid)) {
            return null;
        }
        for (BusLineRemindHistoryInfo busLineRemindHistoryInfo : historys) {
            if (busLineRemindHistoryInfo == null
                    || busLineRemindHistoryInfo.line == null
                    || busLineRemindHistoryInfo.station == null) {
                continue;
            }
            if (pushLineUid.equals(busLineRemindHistoryInfo.line.uId)
                    && pushStationUid.equals(busLineRemindHistoryInfo.station.uId)) {
                return busLineRemindHistoryInfo;
            }

        }
        return null;
    }

    /**
     * Type 1028 reloads the history and regroups the adapter if one exists. Type 1032 looks up a
     * record by the Integer index in message.data and searches its line. Type 1040 marks loading
     * as done.
     */
    public void onEventMainThread(RouteEventMessage message) {
        int type = message.eventType;
        switch (type) {
            case 1028:
                busModel.loadRouteHistory();
                if (mySubscribeAdapter != null) {
                    mySubscribeAdapter.setGroups(groupByStation(busModel.getHistoryList()));
                }
                break;
            case 1032:
                if (adapter != null) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                    pushHistoryInfo = adapter.getHistoryInfo((Integer) message.data);
                    if (pushHistoryInfo != null) {
                        // The search result arrives through update code 12, which navigates with
                        // the fields from the last RouteSearchEvent rather than with this record.
                        BusLineSearchHelper.searchBusLine(pushHistoryInfo.line.cityId, pushHistoryInfo.line.uId);

                    }
                }
                break;
            case 1040:
                onDataLoaded();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the tapped child's position for the panel buttons and shows the panel. The edit-time
     * button and its divider appear only when the record's switchState is true.
     */
    public void onEventMainThread(RoutePair event) {
        groupPosition = event.first;
        childPosition = event.second;
        shadowView.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
        final BusLineRemindHistoryInfo busLineRemindHistoryInfo
                = groupedInfos.get(groupPosition).get(childPosition);
        if (busLineRemindHistoryInfo != null) {
            if (busLineRemindHistoryInfo.switchState) {
                editTimeView.setVisibility(View.VISIBLE);
                subscribeDivider.setVisibility(View.VISIBLE);
            } else {
                editTimeView.setVisibility(View.GONE);
                subscribeDivider.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Accepts only the first event until the view is destroyed. It stores the target line, station
     * and tab for update code 12 and starts a search when the city and line are non-null.
     */
    public void onEventMainThread(RouteSearchEvent event) {
        if (!eventHandled) {
            eventHandled = true;
            cityId = event.cityId;
            lineUid = event.lineUid;
            stationUid = event.stationUid;
            currentTab = event.tab;
            if (cityId != null && lineUid != null) {
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
                BusLineSearchHelper.searchBusLine(cityId, lineUid);
            }
        }
    }

    /**
     * Hold the last accepted RouteSearchEvent; navigateToRealtimeMap returns early if any of the
     * three is empty.
     */
    private String cityId;
    private String lineUid;
    private String stationUid;

    private ContextHolder contextHolder;

    /**
     * Undoes onResume: it leaves the model's observers, unregisters from EventBus and stops
     * refreshing. It does nothing when onCreate left busModel null.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (busModel != null) {
            busModel.unRegisterView(this);
            busModel.unregisterSearchModel();
            EventBus.getDefault().unregister(this);
            busModel.stopRefresh();
        }
    }


    /**
     * Registers as a model view and EventBus subscriber and resumes refreshing, but only when
     * busModel was created in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (busModel != null) {
            busModel.registerView(this);
            busModel.registerSearchModel();
            EventBus.getDefault().register(this);
            busModel.resumeRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view may then accept a new RouteSearchEvent.
        eventHandled = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Observer callback from the model. data must be an Integer code: 23 reloads and regroups the
     * history, 12 opens the map page, and 0 shows the model's search error text. Every search path
     * that shows a progress dialog ends at 12 or 0.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        Integer code = (Integer) data;

        switch (code) {
            case 23:
                busModel.loadRouteHistory();
                if (mySubscribeAdapter != null) {
                    mySubscribeAdapter.setGroups(groupByStation(busModel.getHistoryList()));
                }
                break;
            case 12:
                // Navigation comes before dismissal; when a field is empty, no page opens and only
                // the dialog closes.
                navigateToRealtimeMap(cityId, lineUid, stationUid, currentTab);
                MProgressDialog.dismiss();
                break;
            case 0: // 查询失败
                MProgressDialog.dismiss();
                MToast.show(getActivity(),
                        SearchResolver.getInstance().getSearchErrorInfo(busModel.searchError));
                break;
            default:
                break;
        }
    }

    //主线程中调用
    private void onDataLoaded() {
        // Loads the history into subscribedList and sets dataLoaded and hasSubscribed, then posts
        // message 1 so the handler can choose a tab once the search is also done.
        subscribedList = busModel.loadRouteHistory();
        dataLoaded = true;
        if (subscribedList != null && subscribedList.size() >= 1) {
            hasSubscribed = true;
        } else {
            hasSubscribed = false;
        }
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens RealtimeBusMapPage with the city, line and station ids and the source tab. Nothing
     * happens unless the city, line and station are all non-empty.
     */
    private void navigateToRealtimeMap(String cityId, String lineUid, String stationUid, String currentTab) {
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(lineUid) || TextUtils.isEmpty(stationUid))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("city_id", cityId);
        bundle.putString("uid", lineUid);
        bundle.putString("station_uid", stationUid);
        bundle.putString("from", currentTab);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RealtimeBusMapPage.class.getName(), bundle);
    }

    /**
     * 构建附近实时公交的检索参数，附带当前位置坐标
     */
    private BusLineRecommendParams buildRoutePlanParams(String cityId, int isReconmandRoute, int sort, int routecount, int version) {
        // Builds a one-element array such as [{"x":12.5,"y":3.25}], where x is the current
        // longitude and y the latitude.
        JSONArray coorArray = null;
        try {
            coorArray = new JSONArray();
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            JSONObject firstCoor = new JSONObject();
            firstCoor.putOpt("x", locData.longitude);
            firstCoor.putOpt("y", locData.latitude);

            coorArray.put(firstCoor);

        } catch (JSONException e) {
            coorArray = null;
        }
        // If the JSON building throws, the parameters are built with null coordinates instead of
        // failing.
        return coorArray != null ? new BusLineRecommendParams(cityId, isReconmandRoute, sort, routecount, coorArray.toString(), version)
                : new BusLineRecommendParams(cityId, isReconmandRoute, sort, routecount, null, version);
    }

    /**
     * Shared by both radio buttons: the subscriptions id selects tab 0, the nearby id selects tab
     * 1, and other ids are ignored.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_radiobutton:
                    switchTab(0);
                    break;
                case R.id.nearby_radiobutton:
                    switchTab(1);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Holds the activity context, the three panel labels and an empty text string. onViewCreated
     * creates it once per view.
     */
    class ContextHolder {


        final String[] labels = {"修改时间", "删除", "取消"};


        private Context context;

        private String emptyText = "";


        ContextHolder(Context context) {
            this.context = context;
        }


    }

}
