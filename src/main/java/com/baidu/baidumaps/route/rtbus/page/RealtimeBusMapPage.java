/*
 * Shows one bus line's stations and real-time arrival notice on the shared map page, with a
 * draggable bottom panel that lists the stations and lets the user subscribe to or unsubscribe
 * from a station. onViewCreated reads the line result already held by SearchResolver together with
 * the page arguments, sorts the line into one of three layouts (line with a paired direction, or
 * one of two single-line kinds), builds the views in initViews, then fills them through
 * refreshSubscribedStations and updateLineViews. RealTimeBusController keeps the shared model
 * (line and pair results, their JSON, city, line and station uids), draws the map overlays and
 * runs the periodic refresh. New search results come back through the Observer update callback,
 * which stores them and renders again. The EventBus registration lasts from onResume to onPause,
 * and the search-model registration follows the same span.
 */
package com.baidu.baidumaps.route.rtbus.page;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.EmptyEvent;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.poi.adapter.PoiLineDetailNewAdapter;
import com.baidu.baidumaps.route.RealtimeBusSubscribeEvent;
import com.baidu.baidumaps.route.RealtimeBusUnsubscribeEvent;
import com.baidu.baidumaps.route.rtbus.realtime.RealTimeBusController;
import com.baidu.baidumaps.route.util.BusLineHttpClient;
import com.baidu.baidumaps.route.util.BusLineSearchHelper;
import com.baidu.baidumaps.route.util.HttpCallback;
import com.baidu.baidumaps.route.util.RemindSyncUtils;
import com.baidu.baidumaps.route.widget.InnerScrollView;
import com.baidu.baidumaps.route.widget.RealtimeBusScrollView;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.mapframework.widget.RouteCustomScrollView;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.search.BusDetailResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RealtimeBusMapPage extends BaseGPSOffPage implements
        View.OnClickListener, RealtimeBusScrollView.OnStatusChangedListener, Observer {

    /**
     * Inflated in onCreateView; every findViewById in initViews runs against it, so initViews only
     * works after onCreateView has run.
     */
    private View rootView = null;
    private TextView noticeText = null;
    private TextView updateTimeText = null;
    private TextView manualText = null;
    private TextView specialUpdateTimeText = null;
    private TextView specialManualText = null;
    private RealtimeBusScrollView statusScrollView = null;
    private ImageView arrowImage = null;
    private TextView titleText = null;
    private ListView stationListView = null;
    private LinearLayout operationLayout = null;
    /**
     * One map per station with the single key "ItemText"; initViews replaces it, and
     * updateLineViews clears and refills the same instance on every render.
     */
    private ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();
    /**
     * Positions in the current direction's station list that match a stored reminder by both line
     * uid and station uid; refreshSubscribedStations rebuilds it as a new list and hands it to the
     * adapter.
     */
    private ArrayList<Integer> subscribedStations;
    /**
     * First built in initViews and bound to both lists, then replaced in every updateLineViews
     * call by an adapter bound only to listView; subscribeStation reads from whichever instance is
     * current.
     */
    private PoiLineDetailNewAdapter adapter = null;
    /**
     * Holds the model that the page, the map request and the subscription code all read and write,
     * so which result sits in lineResult or pairLineResult decides what every later step shows.
     */
    private RealTimeBusController dataManager = new RealTimeBusController();
    /**
     * Both indexes use -1 for "none"; updateLineViews resets and recomputes them to choose where
     * the station list scrolls.
     */
    private int nearestStationIndex = -1;
    private int selectedStationIndex = -1;
    /**
     * Set by unsubscribeStation and read again inside the server callback, which is why it is a
     * field and not a local.
     */
    private BusLineRemindHistoryInfo matchedHistory = null;
    private EventBus eventBus;
    /**
     * Direction labels in the paired layout are written only while this is true; a tap on either
     * direction sets it false for the rest of the page's life.
     */
    private boolean isInitialRender = true;
    /**
     * Passed to requestRealtimeBus as the marker flag; true for the "mySubscribe" source or when
     * the second origin key is present, and always false for the paired direction.
     */
    private boolean isFromSubscribe = false;
    /**
     * Set by the refresh button and cleared after the "刷新成功" toast in update, so automatic
     * refreshes stay silent.
     */
    private boolean isManualRefresh = false;
    /**
     * 0 when the line has a pair with a uid, 1 when it has none and its kind is 256 or 512, 2 for
     * any other unpaired kind; it picks the layouts, list heights, update-time row and which
     * result the subscription events use.
     */
    private int lineType = 0;
    /**
     * Only read from the line when there is no pair; lineType 2 uses it to choose the kind label.
     */
    private int singleKindType = 0;
    /**
     * Each flag is true when that side's kind is neither 256 nor 512; a true side shows the
     * special layout with kind labels instead of the plain layout with start and end times.
     */
    private boolean isLeftNormal = false;
    private boolean isRightNormal = false;
    private int leftKindType = 0;
    private int rightKindType = 0;
    /**
     * Raw "from" argument; when non-empty the back button and onBackPressed pass it on as
     * "back_state".
     */
    private String fromSource = "";
    /**
     * Guards the relayout handler: true from the end of onViewCreated until onDestroyView clears
     * it.
     */
    private boolean isPageShown = false;
    /**
     * Last state reported by scrollView, kept so a relayout can put the panel back at TOP.
     */
    private PageScrollStatus scrollStatus = PageScrollStatus.BOTTOM;

    private RouteCustomScrollView scrollView;
    private RouteCustomListView listView;
    private RelativeLayout updateTimeLayout;
    private RelativeLayout doubleLayout, singleLayout, specialLayout;
    private View leftLayout, rightLayout;
    private View leftSpecialLayout, rightSpecialLayout;
    private ImageView leftBlueImage, rightBlueImage;
    private TextView leftName, leftBeginTime, leftEndTime;
    private TextView rightName, rightBeginTime, rightEndTime;
    private TextView singleText, singleBeginTime, singleEndTime;
    private TextView specialStationText, specialIconText, specialText;
    private TextView leftSpecialStationText, leftSpecialIconText, leftSpecialText;
    private TextView rightSpecialStationText, rightSpecialIconText, rightSpecialText;
    private ImageView blueUpArrow, singleUpArrow, specialUpArrow;
    private View bottomView;

    /**
     * Fetched once from MapViewFactory and kept across resumes.
     */
    private MapGLSurfaceView mapView;

    private String leftLineUid;

    private String rightLineUid;

    private String singleLineUid;

    /**
     * Compared with leftLineUid and rightLineUid to decide which cached result and JSON belong to
     * the direction on screen; onClick changes it before any search so the later result is stored
     * on the right side.
     */
    private String currentLineUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the bus instance is obtained here; registration waits for onResume.
        eventBus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.realtime_bus_map_page, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume, so neither bus events nor update callbacks reach the page while it is
        // paused.
        eventBus.unregister(this);
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        eventBus.register(this);
        // Portrait is locked only while the activity exists and is not finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SearchResolver.getInstance().regSearchModel(this);
        // Map click and double-tap zoom are enabled again on every resume.
        initMap();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All line setup depends on the arguments; without them no views are looked up or filled
        // and only the statistics below run.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Takes the BusDetail object SearchResolver already holds and reads its first detail
            // straight away, so it expects a stored result with at least one detail.
            dataManager.getModel().lineResult = (BusDetailResult) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
            dataManager.getModel().cityId = bundle.getString("city_id");
            dataManager.getModel().lineUid = dataManager.getModel().lineResult.getDetails(0).uid;
            currentLineUid = dataManager.getModel().lineUid;

            if (bundle.containsKey("station_uid")) {
                dataManager.getModel().stationUid = bundle.getString("station_uid");
                // the station picked is the one a subscription's marker stands on
                dataManager.getModel().subscribeUid = dataManager.getModel().stationUid;
            }
            // Only the exact value "mySubscribe" turns the marker flag on; any other or missing
            // "from" turns it off.
            if (bundle.containsKey("from")) {
                fromSource = bundle.getString("from");
                if (fromSource != null && fromSource.equals("mySubscribe")) {
                    isFromSubscribe = true;
                } else {
                    isFromSubscribe = false;
                }
            } else {
                isFromSubscribe = false;
            }
            // The presence of this key turns the flag on whatever "from" said.
            if (bundle.containsKey("is_from_baidu")) {
                isFromSubscribe = true;
            }

            // 判断线路是否有返程线路
            BusDetailResult.OneLineInfo.PairLine pairLine = dataManager.getModel().lineResult.getDetails().get(0).getPairLine();
            // Example: no pair and kind 512 gives lineType 1; no pair and kind 4 gives lineType 2;
            // any pair with a uid gives 0 whatever the kinds.
            if (pairLine != null && pairLine.uid != null) {
                lineType = 0;
            } else {
                singleKindType = dataManager.getModel().lineResult.getDetails(0).kindtype;
                if (singleKindType != 256 && singleKindType != 512) {
                    lineType = 2;
                } else {
                    lineType = 1;
                }
            }
            // For paired lines the loaded line becomes the left side and its pair the right side,
            // each with its own kind and "normal" flag.
            if (lineType == 0) {
                leftLineUid = dataManager.getModel().lineResult.getDetails().get(0).uid;
                rightLineUid = dataManager.getModel().lineResult.getDetails().get(0).getPairLine().uid;
                leftKindType = dataManager.getModel().lineResult.getDetails().get(0).kindtype;
                rightKindType = dataManager.getModel().lineResult.getDetails().get(0).getPairLine().kindType;
                if (leftKindType != 256 && leftKindType != 512) {
                    isLeftNormal = true;
                } else {
                    isLeftNormal = false;
                }
                if (rightKindType != 256 && rightKindType != 512) {
                    isRightNormal = true;
                } else {
                    isRightNormal = false;
                }
            } else {
                singleLineUid = dataManager.getModel().lineResult.getDetails().get(0).uid;
            }

            // Must come after lineType and the side flags are set, because initViews picks the
            // visible layouts from them.
            initViews();

            // 检查订阅是否存在
            refreshSubscribedStations(dataManager.getModel().lineResult);

            // The controller gets the activity before updateLineViews starts its map request and
            // auto refresh.
            dataManager.setActivity(getActivity());
            // 展示线路信息
            updateLineViews(dataManager.getModel().lineResult);
        }

        // The mapShow log fires on every view creation, with or without arguments.
        ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
        ControlLogStatistics.getInstance().addArg("from", fromSource);
        ControlLogStatistics.getInstance().addLog("RealtimeBusMapPage.mapShow");
        isPageShown = true;
    }

    /**
     * Builds two panels over the map: the status scroll view holding stationListView, and a
     * RouteCustomScrollView hosting an inflated bottom layout with listView; both start on the
     * same adapter.
     */
    private void initViews(){
        stationListView = (ListView) rootView.findViewById(R.id.PassbySubwayline);

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        LinearLayout blankLayout = (LinearLayout) rootView.findViewById(R.id.ll_blank);
        LinearLayout layout1 = (LinearLayout) rootView.findViewById(R.id.ll_bar);

        View blankView = new View(getActivity());
        // Spacer height is screen height minus status bar minus 150dp; for example 1920 - 60 - 450
        // (150dp at density 3) gives 1410 px.
        int height = ScreenUtil2.getScreenHeight(getActivity()) - ScreenUtil2.getStatusBarHeight( getActivity()) - ScreenUtil2.dipToPx(150, getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams( 0, height);
        blankView.setLayoutParams( params);
        blankLayout.addView(blankView);
        noticeText = (TextView)rootView.findViewById(R.id.tv_realtime_notice);

        LinearLayout arrowUpLayout = (LinearLayout)rootView.findViewById(R.id.ll_arrow_up);
        arrowUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two states; any other status leaves the panel as it is.
                if (statusScrollView.getStatus() == RealtimeBusScrollView.Status.BOTTOM) {
                    statusScrollView.setStatus(RealtimeBusScrollView.Status.TOP, true);
                } else if (statusScrollView.getStatus() == RealtimeBusScrollView.Status.TOP) {
                    statusScrollView.setStatus(RealtimeBusScrollView.Status.BOTTOM, true);
                }
            }
        });

        // A fresh list, so the adapter below binds to the same instance that updateLineViews later
        // clears and refills.
        itemList =  new ArrayList<>();

        adapter  = new PoiLineDetailNewAdapter(getActivity(), itemList, R.layout.poibusresult_listitems_new, new String[] { "ItemText" }, new int[] { R.id.TextView01 });
        adapter.setLanding(true);
        stationListView.setAdapter(adapter);

        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        titleText = (TextView)rootView.findViewById(R.id.tv_topbar_middle_detail);

        arrowImage = (ImageView)rootView.findViewById(R.id.iv_arrow_up);
        Animation animUp = AnimationUtils.loadAnimation(getActivity(), R.anim.realtime_bus_arror_up);
        arrowImage.startAnimation(animUp);

        statusScrollView = (RealtimeBusScrollView)rootView.findViewById(R.id.vw_scroll);
        // Every scroll change pushes the current Y offset into the scroll view so it can track how
        // far it has been dragged.
        statusScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                statusScrollView.setScrollUpHeight(statusScrollView.getScrollY());
            }
        });
        statusScrollView.setOnStatusChangedListener(this);
        InnerScrollView innerScrollView = (InnerScrollView)rootView.findViewById(R.id.in_scrollview);
        // Links the inner scroll view to its parent so the two can share scroll gestures.
        innerScrollView.setParentScrollView(statusScrollView);

        int screenHeight = ScreenUtil2.getDisplayHeight(getActivity());
        int statusBarHeight = ScreenUtil2.getStatusBarHeight(getActivity());
        // 90dp is the collapsed panel height; the blank area below is the content height minus
        // this.
        int bottomHeight = ScreenUtil2.dipToPx(90, getActivity());

        // 选择线路页引入滚动布局
        scrollView = (RouteCustomScrollView) rootView.findViewById(R.id.realtime_bus_map_scroll);

        // Inflated without a parent; scrollView.addContentView attaches it further down.
        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.realtime_bus_map_bottom, null);

        listView = (RouteCustomListView) bottomView.findViewById(R.id.realtime_bus_map_listview);

        leftLayout = bottomView.findViewById(R.id.realtime_bus_map_left_linearlayout);
        rightLayout = bottomView.findViewById(R.id.realtime_bus_map_right_linearlayout);
        leftSpecialLayout = bottomView.findViewById(R.id.realtime_bus_map_left_special_linearlayout);
        rightSpecialLayout = bottomView.findViewById(R.id.realtime_bus_map_right_special_linearlayout);
        leftBlueImage = (ImageView) bottomView.findViewById(R.id.realtime_bus_map_left_blue_imageview);
        rightBlueImage = (ImageView) bottomView.findViewById(R.id.realtime_bus_map_right_blue_imageview);
        leftName = (TextView) bottomView.findViewById(R.id.realtime_bus_map_left_name);
        leftBeginTime = (TextView) bottomView.findViewById(R.id.realtime_bus_map_left_begin_time);
        leftEndTime = (TextView) bottomView.findViewById(R.id.realtime_bus_map_left_end_time);
        rightName = (TextView) bottomView.findViewById(R.id.realtime_bus_map_right_name);
        rightBeginTime = (TextView) bottomView.findViewById(R.id.realtime_bus_map_right_begin_time);
        rightEndTime = (TextView) bottomView.findViewById(R.id.realtime_bus_map_right_end_time);
        blueUpArrow = (ImageView) bottomView.findViewById(R.id.blue_up_arrow);

        singleUpArrow = (ImageView) bottomView.findViewById(R.id.realtime_bus_map_single_up_imageview);
        specialUpArrow = (ImageView) bottomView.findViewById(R.id.realtime_bus_map_special_up_imageview);

        updateTimeText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_updatetime_textview);
        manualText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_manual_textview);
        // Taps on the refresh text, the headers and the direction layouts all go to onClick.
        manualText.setOnClickListener(this);

        doubleLayout = (RelativeLayout) bottomView.findViewById(R.id.realtime_bus_map_double_relativelayout);
        doubleLayout.setOnClickListener(this);
        singleLayout = (RelativeLayout) bottomView.findViewById(R.id.realtime_bus_map_single_relativelayout);
        singleLayout.setOnClickListener(this);
        singleText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_single_textview);
        singleBeginTime = (TextView) bottomView.findViewById(R.id.realtime_bus_map_single_begin);
        singleEndTime = (TextView) bottomView.findViewById(R.id.realtime_bus_map_single_end);
        specialLayout = (RelativeLayout) bottomView.findViewById(R.id.realtime_bus_map_special_relativelayout);
        specialLayout.setOnClickListener(this);
        specialStationText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_special_station_textview);
        specialIconText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_special_icon_textview);
        specialText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_special_textview);

        leftSpecialStationText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_left_special_station_textview);
        leftSpecialIconText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_left_special_icon_textview);
        leftSpecialText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_left_special_textview);
        rightSpecialStationText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_right_special_station_textview);
        rightSpecialIconText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_right_special_icon_textview);
        rightSpecialText = (TextView) bottomView.findViewById(R.id.realtime_bus_map_right_special_textview);
        updateTimeLayout = (RelativeLayout) bottomView.findViewById(R.id.realtime_bus_map_updatetime_relativelayout);

        // For a paired line, a side whose flag is true shows its special layout and a false side
        // its plain layout; the four branches cover every combination of the two flags.
        if (lineType == 0) {
            doubleLayout.setVisibility(View.VISIBLE);
            singleLayout.setVisibility(View.GONE);
            specialLayout.setVisibility(View.GONE);
            if (isLeftNormal && isRightNormal) {
                leftLayout.setVisibility(View.GONE);
                leftSpecialLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                rightSpecialLayout.setVisibility(View.VISIBLE);
            } else if (!isLeftNormal && !isRightNormal) {
                leftLayout.setVisibility(View.VISIBLE);
                leftSpecialLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                rightSpecialLayout.setVisibility(View.GONE);
            } else if (isLeftNormal && !isRightNormal){
                leftLayout.setVisibility(View.GONE);
                leftSpecialLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightSpecialLayout.setVisibility(View.GONE);
            } else if (!isLeftNormal && isRightNormal) {
                leftLayout.setVisibility(View.VISIBLE);
                leftSpecialLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                rightSpecialLayout.setVisibility(View.VISIBLE);
            }
        } else if (lineType == 1) {
            doubleLayout.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);
            specialLayout.setVisibility(View.GONE);
        } else if (lineType == 2) {
            doubleLayout.setVisibility(View.GONE);
            singleLayout.setVisibility(View.GONE);
            specialLayout.setVisibility(View.VISIBLE);
        }

        // Only the plain direction layouts get click listeners, so the direction switch in onClick
        // is reachable only from a side with a false flag.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        scrollView.addContentView(bottomView);
        listView.setAdapter(adapter);

        // Types 0 and 1 size the list as content height minus 125dp; type 2 uses minus 90dp and
        // adds a header holding the working-time rows and its own update and refresh texts, hiding
        // the shared update-time row. At density 3 and 1800 px content that is 1425 versus 1530
        // px.
        if (lineType != 2) {
            int height1 = ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2.dipToPx(125, getActivity());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height1);
            listView.setLayoutParams(params1);
            listView.setActivity(getActivity());
        } else {
            int height2 = ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2.dipToPx(90, getActivity());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.realtime_bus_map_list_header, null);
            operationLayout = (LinearLayout) headView.findViewById(R.id.operation_text);
            specialUpdateTimeText = (TextView) headView.findViewById(R.id.realtime_bus_map_special_updatetime_textview);
            specialManualText = (TextView) headView.findViewById(R.id.realtime_bus_map_special_manual_textview);
            specialManualText.setOnClickListener(this);

            updateTimeLayout.setVisibility(View.GONE);
            listView.addHeaderView(headView);
            listView.setLayoutParams(params2);
            listView.setActivity(getActivity());
        }

        // The same value is used as the blank height and as the first scroll height, with 0 as the
        // second.
        int blankHeight = ScreenUtil2.getContentHeight(getActivity()) - bottomHeight;
        scrollView.setBlankHeight(blankHeight);
        scrollView.setScrollHeights(blankHeight, 0);
        scrollView.setOnScrollChangeListener(new RouteCustomScrollView.OnScrollChangeListener() {

            @Override
            public void onStatusChange(PageScrollStatus stFrom, PageScrollStatus stTo) {
                // Kept so the NullHolder relayout can restore an expanded panel.
                scrollStatus = stTo;
                // TOP turns the arrow for the current layout to the down icon, makes the panel
                // white and logs detailShow; any other status restores the up icon, the bar
                // background and logs mapShow.
                if (PageScrollStatus.TOP.equals(stTo)) {
                    if (lineType == 0) {
                        blueUpArrow.setImageResource(R.drawable.icon_route_result_down_arrow);
                    } else if (lineType == 1) {
                        singleUpArrow.setImageResource(R.drawable.icon_route_result_down_arrow);
                    } else if (lineType == 2) {
                        specialUpArrow.setImageResource(R.drawable.icon_route_result_down_arrow);
                    }

                    if (bottomView != null) {
                        bottomView.setBackgroundColor(Color.rgb(255, 255, 255));
                    }

                    ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
                    ControlLogStatistics.getInstance().addArg("from", fromSource);
                    ControlLogStatistics.getInstance().addLog("RealtimeBusMapPage.detailShow");
                } else {
                    if (lineType == 0) {
                        blueUpArrow.setImageResource(R.drawable.icon_route_result_up_arrow);
                    } else if (lineType == 1) {
                        singleUpArrow.setImageResource(R.drawable.icon_route_result_up_arrow);
                    } else if (lineType == 2) {
                        specialUpArrow.setImageResource(R.drawable.icon_route_result_up_arrow);
                    }

                    if (bottomView != null) {
                        bottomView.setBackgroundResource(R.drawable.my_location_bar_background);
                    }

                    ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
                    ControlLogStatistics.getInstance().addArg("from", fromSource);
                    ControlLogStatistics.getInstance().addLog("RealtimeBusMapPage.mapShow");
                }

            }

            @Override
            public void onScroll(int scrollOffset) {

            }
            
        });
    }

    /**
     *  检查这个站点是否已经订阅
     * @param busDetailResult 线路详情
     */
    private void refreshSubscribedStations(BusDetailResult busDetailResult) {
        // subscribed real-time bus line
        final ArrayList<BusLineRemindHistoryInfo> historys = BusLineRemindHistory
                .getSearchHistoryInstance().getRouteHisKey("", 10);
        // Every reminder whose line uid equals the first detail's uid adds the index of each
        // station with the same station uid, in reminder order; for example reminders on the
        // stations at positions 5 and 2 give [5, 2]. Two reminders for one station add its index
        // twice.
        String detailLineId = busDetailResult.getDetails(0).uid;
        final ArrayList<BusDetailResult.OneLineInfo.Station> stations = busDetailResult.getDetails(0).getStations();
        // A new list on every call, so marks from the other direction never carry over.
        subscribedStations = new ArrayList<>();
        if (historys != null && historys.size() > 0) {
            for (int i = 0; i < historys.size(); i++) {
                String lineId = historys.get(i).line.uId;
                String stationId = historys.get(i).station.uId;
                if (lineId.equals(detailLineId)) {
                    for (int j = 0; j < stations.size(); j++) {
                        String detailStationId = stations.get(j).uid;
                        if (detailLineId.equals(lineId) && stationId.equals(detailStationId)) {
                            subscribedStations.add(j);
                        }
                    }
                }
            }
        }
        // The adapter is null only before initViews; updateLineViews also passes the same list to
        // each adapter it creates.
        if (adapter != null) {
            adapter.setSubscribeStates(subscribedStations);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     *  分析线路名字，获得方向信息
     * @param stationName 线路名字
     * @return 方向
     */
    private String parseDirection(String stationName) {
        // The pattern takes everything after the first hyphen inside an opening parenthesis up to
        // the last closing one; "5路(东站-西站)" gives "西站". With several matches the last one wins,
        // and no match returns "".
        String direction = "";
        Pattern pattern = Pattern.compile("\\(.+?-(.+)\\)");
        Matcher matcher = pattern.matcher(stationName);
        while (matcher.find()) {
            direction = matcher.group(1);
        }
        return direction;
    }

    /**
     *  返回车辆类型简称
     * @param kindType 车辆类型
     * @return 简称
     */
    private String getKindShortName(int kindType) {
        // Only the single codes 1, 2, 4, 8 and 16 have labels; 0, combined values such as 3, or
        // any other code give "".
        String kindName = "";
        switch (kindType) {
            case 1:
                kindName = "假";
                break;
            case 2:
                kindName = "工";
                break;
            case 4:
                kindName = "高";
                break;
            case 8:
                kindName = "定";
                break;
            case 16:
                kindName = "夜";
                break;
        }

        return kindName;
    }

    /**
     *  返回车辆类型全称
     * @param kindType 车辆类型
     * @return 全称
     */
    private String getKindFullName(int kindType) {
        // Same codes as getKindShortName, returning the longer label; unknown codes give "".
        String kindName = "";
        switch (kindType) {
            case 1:
                kindName = "节假日车";
                break;
            case 2:
                kindName = "工作日车";
                break;
            case 4:
                kindName = "高峰车";
                break;
            case 8:
                kindName = "定班车";
                break;
            case 16:
                kindName = "夜班车";
                break;
        }

        return kindName;
    }

    /**
     *  更新线路视图
     * @param busDetailResult 线路详情
     */
    private void updateLineViews(BusDetailResult busDetailResult) {

        // A null result leaves every view and the map as they were.
        if (busDetailResult == null) {
            return;
        }

        // Only the first detail is shown; for the paired direction this is the first detail of the
        // pair's own result.
        BusDetailResult.OneLineInfo line = busDetailResult.getDetails(0);

        // 请求实时公交服务
        requestRealtimeBus(line, isFromSubscribe);

        // The map request above has already been sent even if the station list below turns out
        // empty; rtinfoSY goes to the adapter unchanged.
        int rtinfoSY = busDetailResult.rtinfoSY;

        // Clearing here also empties the list behind the older adapter; with no stations the
        // method returns with the list empty and the title untouched.
        itemList.clear();

        // 获取站点列表
        ArrayList<BusDetailResult.OneLineInfo.Station> stations = line.getStations();
        if (stations == null || stations.size() == 0) {
            return;
        }

        // 截取名字
        String lineName = line.name;
        // Removes one trailing parenthesized group, so "5路(东站-西站)" becomes "5路"; a group with
        // nested parentheses is not removed, and any exception keeps the name as it was.
        try {
            // 去除线路名字后面带括号的信息
            lineName = lineName.replaceAll("\\([^\\(\\)]*?\\)$", "");
        } catch (Exception e) {
        }
        titleText.setText(lineName);

        // 显示目的站的实时公告
        if (!TextUtils.isEmpty(dataManager.getModel().stationUid)) {
            Spanned spanned;
            // Walking in station order, a station with valid real-time info resets the count to
            // its next vehicle's remaining stops (0 raised to 1) and each later station without
            // info adds one; before any vehicle the count stays -1. Example: info with 2 stops at
            // the third station and none at the fourth and fifth gives 4 at the fifth.
            int remainStationNum = -1;
            for (BusDetailResult.OneLineInfo.Station station: stations) {
                if (station.hasValidRealTimeInfo()) {
                    remainStationNum = station.realTimeInfo.nextVehicle.remain_stops;
                    if (remainStationNum == 0) {
                        remainStationNum = remainStationNum + 1;
                    }
                } else {
                    if (remainStationNum != -1) {
                        remainStationNum = remainStationNum + 1;
                    }
                }
                // Only the first station whose uid equals the chosen station writes the notice; if
                // none matches, the notice keeps its previous state.
                if (station.uid.equals(dataManager.getModel().stationUid)) {
                    if (remainStationNum != -1) {
                        spanned = Html.fromHtml(String.format(
                                getActivity().getString(R.string.realtime_landing_stops), lineName, remainStationNum, station.name));
                    } else {
                        spanned = Html.fromHtml(String.format(
                                getActivity().getString(R.string.realtime_landing_nostops), lineName, station.name));
                    }
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(spanned);
                    break;
                }
            }
        }

        // Only the first two slots, start and end time, are filled before the array goes to the
        // adapter.
        String[] sarrValue = new String[4];

        // 线路起始时间
        sarrValue[0] = line.starttime;

        // 线路结束时间
        sarrValue[1] = line.endtime;

        new HashMap<String, Object>();
        // The nearest station's caption gets "(离我最近)" appended, while its item map keeps the plain
        // name, so the caption array and the item text differ on that row only.
        String[] sarrCaption = new String[stations.size()];
        int[] sarrRealInfoHasNext = new int[stations.size()];
        ArrayList<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> subwayInfos = new ArrayList<>();
        for (int index = 0; index < stations.size(); index++) {
            sarrCaption[index] = String.format("%s", stations.get(index).name);

            // A station without valid real-time info gets 0 for its has-next flag.
            if (!stations.get(index).hasValidRealTimeInfo()) {
                sarrRealInfoHasNext[index] = 0;
            } else {
                sarrRealInfoHasNext[index] = stations.get(index).realTimeInfo.nextVehicle.has_next_vehicle;
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            if (line.nearestStationIdx == index) {
                map.put("ItemText", sarrCaption[index]);
                sarrCaption[index] = sarrCaption[index] + "(离我最近)";
            } else {
                map.put("ItemText", sarrCaption[index]);
            }
            subwayInfos.add(stations.get(index).subwaysInfo);

            itemList.add(map);
        }
        // Auto refresh restarts on every render; onClick stops the timer before switching
        // direction so it is not left running for the old line.
        dataManager.startAutoRefresh();

        // A new adapter per render, bound only to listView; stationListView keeps the first
        // adapter, which still shares itemList.
        adapter = new PoiLineDetailNewAdapter(getActivity(), itemList, R.layout.poibusresult_listitems_new, new String[]{"ItemText"}, new int[]{R.id.TextView01});
        adapter.setRouteInfo(sarrCaption, sarrValue, rtinfoSY, line.nearestStationIdx, subwayInfos, sarrRealInfoHasNext);
        adapter.setSubscribeStates(subscribedStations);
        listView.setAdapter(adapter);

        // Scroll target priority: the chosen station (the last matching index if its uid repeats),
        // then the nearest station, then the top. Example: no chosen uid and nearest index 7
        // scroll to 7.
        nearestStationIndex = -1;
        selectedStationIndex = -1;
        nearestStationIndex = busDetailResult.getDetails().get(0).nearestStationIdx;
        if (!TextUtils.isEmpty(dataManager.getModel().stationUid) && stations != null && stations.size() > 0) {
            for (int index = 0; index < stations.size(); index++) {
                if (dataManager.getModel().stationUid.equals(stations.get(index).uid)) {
                    selectedStationIndex = index;
                }
            }
        }

        if (selectedStationIndex != -1) {
            listView.setSelection(selectedStationIndex);
        } else if (nearestStationIndex != -1){
            listView.setSelection(nearestStationIndex);
        } else {
            listView.setSelection(0);
        }

        // The refresh interval in seconds is shown in blue; type 2 writes it into its list header,
        // the other types into the shared row.
        if (lineType != 2) {
            if (updateTimeText != null) {
                String strCancel = "每<font color=#3385ff>" + busDetailResult.getDetails().get(0).rtbusUpdateTime + "</font>秒后自动刷新一次";
                updateTimeText.setText(Html.fromHtml(strCancel));
            }
        } else {
            if (specialUpdateTimeText != null) {
                String strCancel = "每<font color=#3385ff>" + busDetailResult.getDetails().get(0).rtbusUpdateTime + "</font>秒后自动刷新一次";
                specialUpdateTimeText.setText(Html.fromHtml(strCancel));
            }
        }

        // set bus options
        if (lineType == 2) {
            // One text row per working-time description, the first darker than the rest, 2dp
            // vertical padding and 14dip text; a null or empty list hides the block.
            List<String> desc = line.workingTimeDesc;
            int spac = ScreenUtil2.dipToPx(2, MapSdk.getAppContext());
            if (null != desc && !desc.isEmpty()) {
                operationLayout.setVisibility(View.VISIBLE);
                operationLayout.removeAllViews();
                for (int i = 0; i < desc.size(); i++) {
                    TextView operationText = new TextView(getActivity());
                    if (i == 0) {
                        operationText.setTextColor(Color.parseColor("#313233"));
                    } else {
                        operationText.setTextColor(Color.parseColor("#7a7c80"));
                    }
                    operationText.setPadding(0, spac, 0, spac);
                    operationText.setGravity(Gravity.CENTER_VERTICAL);
                    operationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    operationText.setText(desc.get(i));
                    operationLayout.addView(operationText);
                }
            } else {
                operationLayout.setVisibility(View.GONE);
            }
        }

        // Paired labels are written only on the first render: after a switch, getDetails(0) is the
        // other direction, so running again would put its name on the left side.
        if (lineType == 0) {
            if (isInitialRender) {
                // Both sides plain: direction names come from the same pattern as parseDirection,
                // and a name with no match leaves that label's earlier text.
                if (!isLeftNormal && !isRightNormal) {
                    Pattern pattern = Pattern.compile("\\(.+?-(.+)\\)");
                    Matcher matcher;
                    matcher = pattern.matcher(busDetailResult.getDetails(0).name);
                    while (matcher.find()) {
                        leftName.setText(matcher.group(1) + "方向");
                    }
                    if (leftBeginTime != null) {
                        leftBeginTime.setText(busDetailResult.getDetails(0).starttime);
                    }
                    if (leftEndTime != null) {
                        leftEndTime.setText(busDetailResult.getDetails(0).endtime);
                    }
                    matcher = pattern.matcher(busDetailResult.getDetails(0).getPairLine().name);
                    while (matcher.find()) {
                        rightName.setText(matcher.group(1) + "方向");
                    }
                    if (rightBeginTime != null) {
                        rightBeginTime.setText(busDetailResult.getDetails(0).getPairLine().startTime);
                    }
                    if (rightEndTime != null) {
                        rightEndTime.setText(busDetailResult.getDetails(0).getPairLine().endTime);
                    }
                } else if (isLeftNormal && isRightNormal) {
                    leftSpecialStationText.setText(parseDirection(busDetailResult.getDetails(0).name) + "方向");
                    leftSpecialIconText.setText(getKindShortName(leftKindType));
                    leftSpecialText.setText(getKindFullName(leftKindType));
                    rightSpecialStationText.setText(parseDirection(busDetailResult.getDetails(0).getPairLine().name) + "方向");
                    rightSpecialIconText.setText(getKindShortName(rightKindType));
                    rightSpecialText.setText(getKindFullName(rightKindType));
                } else if (isLeftNormal && !isRightNormal) {
                    leftSpecialStationText.setText(parseDirection(busDetailResult.getDetails(0).name) + "方向");
                    leftSpecialIconText.setText(getKindShortName(leftKindType));
                    leftSpecialText.setText(getKindFullName(leftKindType));
                    rightName.setText(parseDirection(busDetailResult.getDetails(0).getPairLine().name) + "方向");
                    rightBeginTime.setText(busDetailResult.getDetails(0).getPairLine().startTime);
                    rightEndTime.setText(busDetailResult.getDetails(0).getPairLine().endTime);
                } else if (!isLeftNormal && isRightNormal){
                    leftName.setText(parseDirection(busDetailResult.getDetails(0).name) + "方向");
                    leftBeginTime.setText(busDetailResult.getDetails(0).starttime);
                    leftEndTime.setText(busDetailResult.getDetails(0).endtime);
                    rightSpecialStationText.setText(parseDirection(busDetailResult.getDetails(0).getPairLine().name) + "方向");
                    rightSpecialIconText.setText(getKindShortName(rightKindType));
                    rightSpecialText.setText(getKindFullName(rightKindType));
                }
            }
        } else if (lineType == 1) {
            singleText.setText(parseDirection(busDetailResult.getDetails(0).name) + "方向");
            singleBeginTime.setText(busDetailResult.getDetails(0).starttime);
            singleEndTime.setText(busDetailResult.getDetails(0).endtime);
        } else if (lineType == 2) {
            specialStationText.setText(parseDirection(busDetailResult.getDetails(0).name) + "方向");
            switch (singleKindType) {
                case 1:
                    specialIconText.setText("假");
                    specialText.setText("节假日车");
                    break;
                case 2:
                    specialIconText.setText("工");
                    specialText.setText("工作日车");
                    break;
                case 4:
                    specialIconText.setText("高");
                    specialText.setText("高峰车");
                    break;
                case 8:
                    specialIconText.setText("定");
                    specialText.setText("定班车");
                    break;
                case 16:
                    specialIconText.setText("夜");
                    specialText.setText("夜班车");
                    break;
            }
        }
    }

    /**
     *  请求实时公交服务
     * @param oneLineInfo 线路详情
     * @param isNeedShowMarker 是否需要显示标注
     */
    private void requestRealtimeBus(BusDetailResult.OneLineInfo oneLineInfo, boolean isNeedShowMarker) {
        // 获取公交线路详情
        String strJson = "";
        // The left or single line caches its JSON in lineJson and the right side in pairLineJson;
        // the first call for each reads the JSON form of the search result SearchResolver holds at
        // that moment, and later calls reuse the cache. A paired line whose current uid matches
        // neither side sends "".
        if (lineType == 0) {
            if (TextUtils.equals(currentLineUid, leftLineUid)) {
                if (TextUtils.isEmpty(dataManager.getModel().lineJson)) {
                    dataManager.getModel().lineJson = (String) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_JSON);
                    strJson = dataManager.getModel().lineJson;
                } else {
                    strJson = dataManager.getModel().lineJson;
                }

            } else if (TextUtils.equals(currentLineUid, rightLineUid)) {
                if (TextUtils.isEmpty(dataManager.getModel().pairLineJson)) {
                    dataManager.getModel().pairLineJson = (String) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_JSON);
                    strJson = dataManager.getModel().pairLineJson;
                } else {
                    strJson = dataManager.getModel().pairLineJson;
                }
            }
        } else {
            if (TextUtils.isEmpty(dataManager.getModel().lineJson)) {
                dataManager.getModel().lineJson = (String) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_JSON);
                strJson = dataManager.getModel().lineJson;
            } else {
                strJson = dataManager.getModel().lineJson;
            }
        }
        // 检查公交线路地图展示
        dataManager.showBusLine(getActivity(), oneLineInfo, strJson, isNeedShowMarker);
    }

    @Override
    public void onClick(View view) {
        // Back navigation here follows the same rule as onBackPressed.
        switch (view.getId()) {
            case R.id.iv_topbar_left_back:
                // 回退卡片
                if (TextUtils.isEmpty(fromSource)) {
                    getTask().goBack();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("back_state", fromSource);
                    getTask().goBack(bundle);
                }
                break;
            // Tapping any of the three headers flips the panel: BOTTOM goes to TOP, any other
            // status goes to BOTTOM.
            case R.id.realtime_bus_map_double_relativelayout:
            case R.id.realtime_bus_map_single_relativelayout:
            case R.id.realtime_bus_map_special_relativelayout:
                if (scrollView.getStatus() == PageScrollStatus.BOTTOM) {
                    scrollView.updateStatus(PageScrollStatus.TOP, true);
                } else {
                    scrollView.updateStatus(PageScrollStatus.BOTTOM, true);
                }
                break;
            // Acts only when switching: moves the blue indicator, stops the timer, recomputes the
            // marker flag as onViewCreated does and ends the initial render. Without a cached
            // result it starts a search and waits for update; otherwise it renders the cached
            // result.
            case R.id.realtime_bus_map_left_linearlayout:
                if (!currentLineUid.equals(leftLineUid)) {
                    currentLineUid = leftLineUid;
                    leftBlueImage.setVisibility(View.VISIBLE);
                    rightBlueImage.setVisibility(View.INVISIBLE);
                    dataManager.stopTimer();
                    if (fromSource != null && fromSource.equals("mySubscribe")) {
                        isFromSubscribe = true;
                    } else {
                        isFromSubscribe = false;
                    }
                    Bundle bundle = getArguments();
                    if (bundle != null && bundle.containsKey("is_from_baidu")) {
                        isFromSubscribe = true;
                    }
                    isInitialRender = false;
                    if (dataManager.getModel().lineResult == null) {
                        BusLineSearchHelper.searchBusLine(dataManager.getModel().cityId, leftLineUid);
                    } else {
                        refreshSubscribedStations(dataManager.getModel().lineResult);
                        updateLineViews(dataManager.getModel().lineResult);
                    }
                }
                break;
            // The right side never shows the subscription marker. On its first visit
            // pairLineResult is empty, so a search runs and update stores the answer as
            // pairLineResult because currentLineUid already points at this side.
            case R.id.realtime_bus_map_right_linearlayout:
                if (!currentLineUid.equals(rightLineUid)) {
                    currentLineUid = rightLineUid;
                    leftBlueImage.setVisibility(View.INVISIBLE);
                    rightBlueImage.setVisibility(View.VISIBLE);
                    dataManager.stopTimer();
                    isFromSubscribe = false;
                    isInitialRender = false;
                    if (dataManager.getModel().pairLineResult == null) {
                        BusLineSearchHelper.searchBusLine(dataManager.getModel().cityId, rightLineUid);
                    } else {
                        refreshSubscribedStations(dataManager.getModel().pairLineResult);
                        updateLineViews(dataManager.getModel().pairLineResult);
                    }
                }
                break;
            // The flag makes update show one success toast when this forced search returns.
            case R.id.realtime_bus_map_manual_textview:
            case R.id.realtime_bus_map_special_manual_textview:
                ControlLogStatistics.getInstance().addArg("cityId", GlobalConfig.getInstance().getLastLocationCityCode());
                ControlLogStatistics.getInstance().addLog("RealtimeBusMapPage.refleshBtnClick");
                isManualRefresh = true;
                dataManager.searchBusLineDetail(true);
                break;
        }
    }

    /**
     * On this event a forced line-detail search runs, but only while the page still has an
     * activity.
     */
    private void onEventMainThread(EmptyEvent event) {
        if (event == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (event == null) {
            return;
        }
        dataManager.searchBusLineDetail(true);
    }

    // 返回按钮
    @Override
    public boolean onBackPressed() {
        // Returns whatever the task's goBack reports; a non-empty source travels back as
        // "back_state".
        boolean goBack;
        if (TextUtils.isEmpty(fromSource)) {
            goBack = getTask().goBack();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("back_state", fromSource);
            goBack = getTask().goBack(bundle);
        }
        return goBack;
    }

    /**
     * Recomputes the collapsed-panel heights exactly as initViews does; without an activity or
     * scroll view nothing changes.
     */
    private void updateBlankHeight() {
        if (getActivity() == null) {
            return;
        }
        int bottomHeight = ScreenUtil2.dipToPx(90, getActivity());
        int blankHeight = ScreenUtil2.getContentHeight(getActivity()) - bottomHeight;
        if (scrollView != null) {
            scrollView.setBlankHeight(blankHeight);
            scrollView.setScrollHeights(blankHeight, 0);

        }

    }
    
    // 重新计算布局高度
    private void onEventMainThread(NullHolder event) {
        // Ignored without an activity, or before onViewCreated finished and after onDestroyView.
        if (getActivity() == null) {
            return;
        }
        if(!isPageShown)
        {
            return;
        }

        // List heights are recomputed with the same 125dp and 90dp rules as initViews.
        updateBlankHeight();
        if (lineType != 2) {
            int height1 = ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2.dipToPx(125, getActivity());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height1);
            if (listView != null) {
                listView.setLayoutParams(params1);
            }
        } else {
            int height2 = ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2.dipToPx(90, getActivity());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
            if (listView != null) {
                listView.setLayoutParams(params2);
            }
        }
        // When the panel was expanded, TOP is applied again from a posted task so it runs after
        // the new sizes are laid out.
        if (scrollStatus == PageScrollStatus.TOP && scrollView != null) {
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.updateStatus(PageScrollStatus.TOP, true);

                }

            });
        }


    }

    // 订阅所选站点
    private void onEventMainThread(RealtimeBusSubscribeEvent event) {
        // The event position is a station index in the direction on screen; a paired line whose
        // current uid matches neither side does nothing.
        if (event == null || getActivity() == null) {
            return;
        }
        if (lineType == 0) {
            if (TextUtils.equals(currentLineUid, leftLineUid)) {
                subscribeStation(dataManager.getModel().lineResult, event.position);
            } else if (TextUtils.equals(currentLineUid, rightLineUid)) {
                subscribeStation(dataManager.getModel().pairLineResult, event.position);
            }
        } else if (lineType == 1) {
            subscribeStation(dataManager.getModel().lineResult, event.position);
        } else if (lineType == 2) {
            subscribeStation(dataManager.getModel().lineResult, event.position);
        }
    }

    // 取消订阅所选站点
    private void onEventMainThread(RealtimeBusUnsubscribeEvent event) {
        // Uses the same routing as the subscribe handler, so a station is always removed from the
        // direction currently shown.
        if (event == null || getActivity() == null) {
            return;
        }
        if (lineType == 0) {
            if (TextUtils.equals(currentLineUid, leftLineUid)) {
                unsubscribeStation(dataManager.getModel().lineResult, event.position);

            } else if (TextUtils.equals(currentLineUid, rightLineUid)) {
                unsubscribeStation(dataManager.getModel().pairLineResult, event.position);
            }
        } else if (lineType == 1) {
            unsubscribeStation(dataManager.getModel().lineResult, event.position);
        } else if (lineType == 2) {
            unsubscribeStation(dataManager.getModel().lineResult, event.position);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observed value is expected to be an Integer; the progress dialog closes for every
        // type.
        int type = ((Integer) data).intValue();

        MProgressDialog.dismiss();

        switch (type) {
            case 0:
                // Type 0 shows the resolver's error text for its current error code.
                int err = SearchResolver.getInstance().getSearchResultError();
                MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(err));
                break;
            case 12:
                // Type 12 acts only when a BusDetail object is stored; the result goes into
                // lineResult or pairLineResult depending on currentLineUid, then the subscription
                // marks and the views are refreshed. Other types only close the dialog.
                if (SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ) != null) {
                    if (isManualRefresh) {
                        MToast.show(MapSdk.getAppContext(), "刷新成功");
                        isManualRefresh = false;
                    }
                    if (lineType == 0) {
                        if (TextUtils.equals(currentLineUid, leftLineUid)) {
                            // 获取公交线路详情
                            dataManager.getModel().lineResult = (BusDetailResult) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
                            // 检查这个线网是否已经订阅
                            refreshSubscribedStations(dataManager.getModel().lineResult);
                            // 展示线路信息
                            updateLineViews(dataManager.getModel().lineResult);
                        } else if (TextUtils.equals(currentLineUid, rightLineUid)) {
                            // 获取公交线路详情
                            dataManager.getModel().pairLineResult = (BusDetailResult) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
                            // 检查这个线网是否已经订阅
                            refreshSubscribedStations(dataManager.getModel().pairLineResult);
                            // 展示线路信息
                            updateLineViews(dataManager.getModel().pairLineResult);
                        }
                    } else if (lineType == 1 || lineType == 2) {
                        dataManager.getModel().lineResult = (BusDetailResult) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
                        // 检查这个线网是否已经订阅
                        refreshSubscribedStations(dataManager.getModel().lineResult);
                        // 展示线路信息
                        updateLineViews(dataManager.getModel().lineResult);
                    }

                    // lineUid always follows lineResult, even when the new result was stored as
                    // pairLineResult.
                    dataManager.getModel().lineUid = dataManager.getModel().lineResult.getDetails(0).uid;
                }
                break;
        }
    }


    private void initMap() {
        // The map view is looked up only once; the controller settings are applied on every call.
        if (mapView == null) {
            mapView = MapViewFactory.getInstance().getMapView();
        }
        MapController mMapController = mapView.getController();
        mMapController.setMapClickEnable(true);
        mMapController.setDoubleClickZoom(true);
    }

    @Override
    public void onDestroyView() {
        // Cleared first so relayout events that arrive during teardown are ignored; the controller
        // then removes its map overlays.
        isPageShown = false;
        super.onDestroyView();

        dataManager.clearOverlays();
    }

    @Override
    public void onStatusChanged(RealtimeBusScrollView.Status status) {
        // Mirrors the panel state on the arrow icon, its animation and the bottom panel
        // background; other states change nothing.
        switch (status) {
            case TOP:
                arrowImage.setImageResource(R.drawable.icon_landing_down_arrow);

                Animation animDown = AnimationUtils.loadAnimation(getActivity(), R.anim.realtime_bus_arror_down);
                arrowImage.startAnimation(animDown);

                if (bottomView != null) {
                    bottomView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                break;
            case BOTTOM:
                arrowImage.setImageResource(R.drawable.icon_landing_up_arrow);
                Animation animUp = AnimationUtils.loadAnimation(getActivity(), R.anim.realtime_bus_arror_up);
                arrowImage.startAnimation(animUp);

                if (bottomView != null) {
                    bottomView.setBackgroundResource(R.drawable.my_location_bar_background);
                }

                break;
            default:
                break;
        }
    }

    // 订阅站点
    private void subscribeStation(BusDetailResult result, int chooseStation) {
        // A null result or negative position is ignored.
        if (result == null || chooseStation < 0) {
            return;
        }
        final ArrayList<BusLineRemindHistoryInfo> historys = BusLineRemindHistory
                .getSearchHistoryInstance().getRouteHisKey("", 10);
        // At 10 or more stored reminders a toast blocks the new one.
        if (historys != null && historys.size() >= 10) {
            MToast.show(MapSdk.getAppContext(), "站点最多可以订阅10个");
            return;
        } else {
            BusDetailResult.OneLineInfo line = result.getDetails(0);
            adapter.getItem(chooseStation);
            // The record gets a generated key, the current time in milliseconds, the line's city,
            // name and uid, the chosen station's name and uid, and a copy of each work-time range
            // when the line has any.
            BusLineRemindHistoryInfo bean = new BusLineRemindHistoryInfo();
            bean.key = RemindSyncUtils.generateKey();
            bean.addTimesec = String.valueOf(System.currentTimeMillis());
            bean.line = new BusLineRemindHistoryInfo.Line();
            bean.line.cityId = String.valueOf(dataManager.getModel().cityId);
            bean.line.name = line.name;
            bean.line.uId = line.uid;
            bean.station = new BusLineRemindHistoryInfo.Station();
            bean.station.name = line.getStations(chooseStation).name;
            bean.station.uId = line.getStations(chooseStation).uid;
            if (line.getWorkTimes() != null
                    && line.getWorkTimes().size() > 0) {
                bean.workTimeList = new ArrayList<BusLineRemindHistoryInfo.WorkTime>();
                BusLineRemindHistoryInfo.WorkTime infoTime;
                for (BusDetailResult.OneLineInfo.WorkTime workTime : line.getWorkTimes()) {
                    infoTime = new BusLineRemindHistoryInfo.WorkTime();
                    infoTime.startTime = workTime.start;
                    infoTime.endTime = workTime.end;
                    bean.workTimeList.add(infoTime);
                }
            }
            BusLineRemindHistory.getSearchHistoryInstance().addSearchHisInfo(
                    bean.key, bean);
            // After saving, subscribeUid points at the new station before the marks are rebuilt.
            dataManager.getModel().subscribeUid = bean.station.uId;
            Toast.makeText(MapSdk.getAppContext(), "订阅成功，请在“我的订阅”里查看", Toast.LENGTH_SHORT).show();

            refreshSubscribedStations(result);
        }
    }

    // 取消订阅站点
    private void unsubscribeStation(final BusDetailResult result, final int choosePosition) {
        // A null result or negative position is ignored.
        if (result == null || choosePosition < 0) { 
            return;
        }
        final ArrayList<BusLineRemindHistoryInfo> historys = BusLineRemindHistory
                .getSearchHistoryInstance().getRouteHisKey("", 10);
        String lineUid = result.getDetails().get(0).uid;
        String stationUid = result.getDetails().get(0).getStations(choosePosition).uid;
        matchedHistory = null;
        // Keeps the last reminder matching both the line uid and the station uid.
        for (BusLineRemindHistoryInfo item: historys) {
            String historyLineUid = item.line.uId;
            String historyStationUid = item.station.uId;
            if (lineUid.equals(historyLineUid) && stationUid.equals(historyStationUid)) {
                matchedHistory = item;
            }
        }

        // An enabled reminder is first reported to the server with status "200" and operation "3";
        // only err_no 0 deletes it locally and refreshes the marks, another code shows "删除失败", and
        // an empty reply or bad JSON leaves it stored.
        if (matchedHistory.switchState) {
            // 启用状态时向服务器请求一次
            BusLineHttpClient client = new BusLineHttpClient();
            List<BusLineHttpClient.SubscribeRequest> sList = new ArrayList<>();
            BusLineHttpClient.SubscribeRequest bRequest = new BusLineHttpClient.SubscribeRequest();
            bRequest.key = matchedHistory.key;
            bRequest.status = "200";
            bRequest.operation = "3";
            sList.add(bRequest);

            client.submit(sList, new HttpCallback() {

                @Override
                public void onSuccess(String response) {
                    MProgressDialog.dismiss();
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errNo = (Integer) jsonObject.opt("err_no");
                            if (0 == errNo) {
                                if (matchedHistory != null) {
                                    BusLineRemindHistory.getSearchHistoryInstance().deletFavRouteHis(matchedHistory.key);
                                    // 主线程刷新数据
                                    refreshSubscribedStations(result);
                                }
                            } else {
                                MToast.show(getActivity(), "删除失败");
                                return;
                            }
                        } catch (JSONException e) {
                            return;
                        }
                    }

                }

                @Override
                public void onFailure(String result2Err) {
                    MProgressDialog.dismiss();
                    MToast.show(getActivity(), "删除失败");
                }
            });

        } else {
            // A disabled reminder is deleted locally at once, without a server call.
            BusLineRemindHistory.getSearchHistoryInstance().deletFavRouteHis(matchedHistory.key);
            refreshSubscribedStations(result);
        }

    }

}
