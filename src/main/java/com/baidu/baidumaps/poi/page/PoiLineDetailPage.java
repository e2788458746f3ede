/*
 * Shows the details of one transit line as a panel that slides over a map and can rest at the TOP,
 * MID or BOTTOM position. onViewCreated builds the views, reads the line search result from
 * SearchResolver into the BusLineController2 model, and calls refreshLineDetail, which fills the
 * header, station list, price, operating-hour and contributor footers and fits the line on the
 * map. Station taps, map marker taps and the refresh button send requests through the model. Their
 * results come back through the Observer update callback, which either opens the station map page
 * or redraws the details. headerHeight, blankHeight and scrollStatus are shared by the layout,
 * scroll and map-fitting code, so updateTipText must run before those steps.
 */
package com.baidu.baidumaps.poi.page;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.base.widget.ScrollTitleController;
import com.baidu.baidumaps.common.event.EmptyEvent;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.j.VoiceLauncher;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.baidumaps.poi.adapter.PoiLineDetailAdapter;
import com.baidu.baidumaps.poi.controller.BusLineController2;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.PoiLineDetailCustomListView;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiLineDetailPage extends BaseGPSOffPage implements View.OnClickListener, AdapterView.OnItemClickListener, Observer {
    private LinearLayout ugcLayout;
    private TextView addedUgcText;
    private TextView contributedUgcText;
    private TextView tipText;
    private TextView refreshText;
    private ImageView refreshIcon;
    private CustomScrollView scrollView;
    private ScrollTitleController titleBar;
    private EventBus eventBus;
    private Runnable scrollRunnable;
    private LinearLayout operationLayout;
    private View listHeaderView;
    private TextView firstTitleText;
    private TextView secondTitleText;
    private View titleBgView;
    private View footerView;
    private View pageView = null;
    private View detailView = null;
    private LinearLayout titleLayout = null;
    private PoiLineDetailCustomListView listView = null;
    /**
     * Backing list for the adapter, holding one map per station under the key "ItemText". It is
     * rebuilt in place by updateStationList, so the adapter keeps the same list instance.
     */
    private List<HashMap<String, Object>> lineItems = new ArrayList<>();
    private PoiLineDetailAdapter adapter = null;
    private TextView lineNameText = null;
    private TextView startEndStationText = null;
    private TextView startTimeText = null;
    private TextView endTimeText = null;
    private TextView realTimeText = null;
    private TextView specialVehicleText = null;
    private LinearLayout realTimeIcon = null;
    private TextView priceText = null;
    /**
     * Holds the line search state (search key, city, station index, the result) and does the
     * requests and map overlay work that this page triggers.
     */
    private BusLineController2 model = new BusLineController2();
    /**
     * Index of the station marked nearest, copied from the current line on each refresh; a
     * negative value means no nearest station, which scrollToNearestStation checks through the
     * line itself.
     */
    private int nearestStationIndex = 0;
    private DefaultMapLayout mapLayout = null;
    private MapClickListener mapListener = null;
    /**
     * Guards the voice button so only one voice launch happens until onResume or onDestroyView
     * clears it.
     */
    private boolean voiceSearchStarted = false;
    /**
     * True while the panel is scrolled more than 3 px, which is when the title is recoloured and
     * the map zoom and route controls are hidden.
     */
    private boolean titleHidden = false;
    private boolean pendingFlag = false;
    /**
     * Tracks whether the second title text has faded in, so each fade runs once per crossing of
     * topScrollThreshold.
     */
    private boolean titleShown = false;
    /**
     * Scroll distance, in px, of the empty area above the detail panel: content height minus the
     * header height.
     */
    private int blankHeight = 0;
    private int midScrollY = 0;
    private int topScrollY = 0;
    /**
     * Header height in dp, set to 99 or 135 by updateTipText depending on whether a tip is shown;
     * converted with dipToPx wherever it is used.
     */
    private int headerHeight = 0;
    /**
     * Set only after onViewCreated has finished, so the NullHolder handler does not touch views
     * that are not yet built or already destroyed.
     */
    private boolean pageReady = false;
    /**
     * Mirrors the scroll view's resting position, updated from its status callback; it starts at
     * MID.
     */
    private PageScrollStatus scrollStatus = PageScrollStatus.MID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the bus is fetched here; registration happens in onResume and is undone in onPause.
        this.eventBus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initPageView(inflater, container);
        return this.pageView;
    }

    /**
     * Inflates the detail panel that goes into the scroll view and looks up the header widgets
     * that later updates write into. The minimum height of one content screen lets the panel
     * scroll up to cover the map.
     */
    private void initDetailView() {
        this.detailView = LayoutInflater.from(getActivity()).inflate(R.layout.line_detail_view, null);
        this.detailView.setMinimumHeight(ScreenUtil2.getContentHeight(getActivity()));
        this.titleLayout = (LinearLayout) this.detailView.findViewById(R.id.title_ll);
        this.lineNameText = (TextView) this.detailView.findViewById(R.id.line_name);
        this.startEndStationText = (TextView) this.detailView.findViewById(R.id.start_end_station);
        this.startTimeText = (TextView) this.detailView.findViewById(R.id.start_time);
        this.endTimeText = (TextView) this.detailView.findViewById(R.id.end_time);
        this.realTimeText = (TextView) this.detailView.findViewById(R.id.real_time_text);
        this.specialVehicleText = (TextView) this.detailView.findViewById(R.id.special_vehicle);
        this.realTimeIcon = (LinearLayout) this.detailView.findViewById(R.id.real_time_icon);
        this.tipText = (TextView) this.detailView.findViewById(R.id.tip_rtbus);
        // Tapping the line header toggles the panel between MID and BOTTOM through onClick.
        this.detailView.findViewById(R.id.line_detail_ll).setOnClickListener(this);
        this.refreshText = (TextView) this.detailView.findViewById(R.id.PoiLineRefreshText);
        this.refreshIcon = (ImageView) this.detailView.findViewById(R.id.PoiLineRefreshLoading);
        this.detailView.findViewById(R.id.PoiLineRefreshLayout).setOnClickListener(this);
    }

    /**
     * Must run after initDetailView because the list lives inside detailView. The list height is
     * the content height minus 55 dp, the same formula the NullHolder handler uses again after a
     * layout change.
     */
    private void initListView() {
        this.listView = (PoiLineDetailCustomListView) this.detailView.findViewById(R.id.PassbySubwayline);
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(-1, ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2.dipToPx(55, getActivity())));
        this.listView.setActivity(getActivity());
        this.lineItems = new ArrayList<>();
        // Header and footer are added before setAdapter; the header takes list position 0, which
        // onItemClick offsets by one.
        addListHeader();
        addListFooter();
        this.adapter = new PoiLineDetailAdapter(getActivity(), this.lineItems, R.layout.poibusresult_listitems, new String[]{"ItemText"}, new int[]{R.id.TextView01});
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    private void initPageView(LayoutInflater inflater, ViewGroup container) {
        this.pageView = inflater.inflate(R.layout.line_detail_page, container, false);
        this.pageView.setMinimumHeight(ScreenUtil2.getContentHeight(getActivity()));
    }

    private void initTitleBar() {
        View firstTitle = LayoutInflater.from(getActivity()).inflate(R.layout.poi_first_title, null);
        this.firstTitleText = (TextView) firstTitle.findViewById(R.id.tv_first_text);
        this.firstTitleText.setOnClickListener(this);
        firstTitle.findViewById(R.id.iv_first_back).setOnClickListener(this);
        firstTitle.findViewById(R.id.iv_first_voice).setOnClickListener(this);
        View secondTitle = LayoutInflater.from(getActivity()).inflate(R.layout.poi_second_title, null);
        this.secondTitleText = (TextView) secondTitle.findViewById(R.id.tv_second_text);
        this.titleBgView = secondTitle.findViewById(R.id.vw_title_bg);
        // The second title's navigation icon is hidden (8 is View.GONE); tapping anywhere else on
        // that title toggles the panel position.
        secondTitle.findViewById(R.id.iv_second_navi).setVisibility(8);
        secondTitle.findViewById(R.id.iv_second_back).setOnClickListener(this);
        secondTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiLineDetailPage.this.toggleScrollStatus();
            }
        });
        // The scroll view used by initScrollView comes from this controller, so the title bar must
        // be built first.
        this.titleBar = new ScrollTitleController(getActivity(), this.pageView);
        this.titleBar.addToFirstTitle(firstTitle);
        this.titleBar.addToSecondTitle(secondTitle);
    }

    private void initMapLayout() {
        this.mapLayout = (DefaultMapLayout) this.pageView.findViewById(R.id.poi_line_defaultlayout);
        this.mapLayout.setActivity(getActivity());
        this.mapLayout.setPageTag("BusLineMapPG");
        this.mapLayout.resetPositionNormal();
        this.mapLayout.setClearButtonVisible(true);
        this.mapLayout.closeStreetMode();
        this.mapListener = new MapClickListener();
        this.mapLayout.setMapViewListener(this.mapListener);
        // While the panel rests at MID, the first touch on the map pushes the panel down to BOTTOM
        // and is consumed; in the other positions the map gets the touch as usual.
        this.mapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PoiLineDetailPage.this.scrollStatus == PageScrollStatus.MID) {
                    PoiLineDetailPage.this.scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The operating-hours block in the header starts hidden and is shown only by
     * updateWorkingTimes when the line has descriptions.
     */
    private void addListHeader() {
        this.listHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.poiline_detail_listheader, null);
        this.operationLayout = (LinearLayout) this.listHeaderView.findViewById(R.id.opeartion_ll);
        this.operationLayout.setVisibility(8);
        this.listView.addHeaderView(this.listHeaderView);
    }

    /**
     * The footer holds the contributor lines and the price, so updateUgcInfo and updatePriceText
     * write into views created here.
     */
    private void addListFooter() {
        this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.bus_line_star, null);
        this.ugcLayout = (LinearLayout) this.footerView.findViewById(R.id.ll_bus_star);
        this.addedUgcText = (TextView) this.footerView.findViewById(R.id.tv_bus_star_build);
        this.contributedUgcText = (TextView) this.footerView.findViewById(R.id.tv_bus_star_update);
        this.priceText = (TextView) this.footerView.findViewById(R.id.bussubwayprice);
        this.listView.addFooterView(this.footerView);
    }

    /**
     * The name goes both into the panel header and the compact second title shown once the panel
     * is near the top.
     */
    private void setLineName(String lineName) {
        this.lineNameText.setText(lineName);
        this.secondTitleText.setText(lineName);
    }

    private void initScrollView() {
        // The second title is 50 dp high; it bounds how far the title background may grow in
        // onScrollChanged.
        int secondTitleHeight = ScreenUtil2.dipToPx(50, getActivity());
        this.scrollView = this.titleBar.getScrollView();
        this.scrollView.addContentView(this.detailView);
        // One listener does two jobs: status changes record the new position, switch the up arrow,
        // set the shadow tap and refit the line, and scroll offsets drive the title colours, map
        // controls and title background.
        this.scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
                PoiLineDetailPage.this.scrollStatus = newSt;
                PoiLineDetailPage.this.onScrollStatusChanged(oldSt, newSt);
                if (newSt == PageScrollStatus.MID) {
                    // The title shadow only reacts to taps at MID, where a tap drops the panel to
                    // BOTTOM; elsewhere the listener is cleared.
                    PoiLineDetailPage.this.titleBar.setShadowClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PoiLineDetailPage.this.scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                        }
                    });
                } else {
                    PoiLineDetailPage.this.titleBar.setShadowClickListener(null);
                }
                if (PoiLineDetailPage.this.scrollStatus != PageScrollStatus.TOP) {
                    int contentHeight = ScreenUtil2.getContentHeight(PoiLineDetailPage.this.getActivity());
                    int screenWidth = ScreenUtil2.getScreenWidth(PoiLineDetailPage.this.getActivity());
                    // At BOTTOM the line is fitted into the space left above the header plus a 50
                    // dp margin; at MID a fixed 135 dp is passed; at TOP the map is covered, so no
                    // fit is done. updateMapScrollPosition repeats the same calculation.
                    int maxWidth = PoiLineDetailPage.this.scrollStatus == PageScrollStatus.BOTTOM ? contentHeight - ScreenUtil2.dipToPx(PoiLineDetailPage.this.headerHeight + 50, PoiLineDetailPage.this.getActivity()) : ScreenUtil2.dipToPx(135, PoiLineDetailPage.this.getActivity());
                    PoiLineDetailPage.this.model.fitLineInView(screenWidth, maxWidth, PoiLineDetailPage.this.scrollStatus);
                }
            }

            @Override
            public void onScrollChanged(int scrolledY) {
                // The 3 px dead band keeps tiny scrolls from flipping the title colours; the flag
                // makes each switch run once per crossing.
                if (scrolledY > 3 && !PoiLineDetailPage.this.titleHidden) {
                    PoiLineDetailPage.this.titleHidden = true;
                    PoiLineDetailPage.this.updateTitleColors(false);
                    PoiLineDetailPage.this.setMapControlsVisible(8);
                } else if (scrolledY <= 3 && PoiLineDetailPage.this.titleHidden) {
                    PoiLineDetailPage.this.titleHidden = false;
                    PoiLineDetailPage.this.updateTitleColors(true);
                    PoiLineDetailPage.this.setMapControlsVisible(0);
                }
                // The second title background grows in as the detail panel approaches the top.
                int titleInitScrollY = PoiLineDetailPage.this.blankHeight - secondTitleHeight;
                // Example, if dipToPx gives 3 px per dp: blankHeight 1503 and a 150 px title give
                // a start of 1353, so scrolledY 1400 sets the background to 47 px and scrolledY
                // 1600 caps it at 150 px.
                if (scrolledY >= titleInitScrollY) {
                    ViewGroup.LayoutParams lp = PoiLineDetailPage.this.titleBgView.getLayoutParams();
                    // Only resized while at or below full height, so once it has reached the 50 dp
                    // cap it is not touched again until the panel scrolls back below the start
                    // point.
                    if (lp.height <= secondTitleHeight) {
                        lp.height = Math.min(scrolledY - titleInitScrollY, secondTitleHeight);
                        PoiLineDetailPage.this.titleBgView.setLayoutParams(lp);
                    }
                } else {
                    ViewGroup.LayoutParams lp2 = PoiLineDetailPage.this.titleBgView.getLayoutParams();
                    // Below the start point the difference is negative, so the height drops to 0
                    // and the check stops further layout passes.
                    if (lp2.height > 0) {
                        lp2.height = Math.max(0, scrolledY - titleInitScrollY);
                        PoiLineDetailPage.this.titleBgView.setLayoutParams(lp2);
                    }
                }
                if (scrolledY >= PoiLineDetailPage.this.scrollView.topScrollThreshold && !PoiLineDetailPage.this.titleShown) {
                    PoiLineDetailPage.this.titleShown = true;
                    AnimationUtils2.fadeIn(PoiLineDetailPage.this.secondTitleText);
                } else if (scrolledY < PoiLineDetailPage.this.scrollView.topScrollThreshold && PoiLineDetailPage.this.titleShown) {
                    PoiLineDetailPage.this.titleShown = false;
                    AnimationUtils2.fadeOutQuick(PoiLineDetailPage.this.secondTitleText);
                }
            }
        });
    }

    /**
     * Runs once, 100 ms after the first refresh, through scrollRunnable. With a nearest station it
     * opens the panel fully and, if that station would sit past the top threshold, selects it in
     * the list.
     */
    private void scrollToNearestStation() {
        if (this.model.getCurrentLine().nearestStationIdx >= 0) {
            this.scrollStatus = PageScrollStatus.TOP;
            this.scrollView.scrollToStatus(PageScrollStatus.TOP, true);
            int itemHeight = ScreenUtil2.dipToPx(55, getActivity());
            // Estimated offset of the station row: for example index 10 with 165 px rows and a 297
            // px header gives 1947 px, which is compared with the scroll view's top threshold.
            int topHeight = (this.nearestStationIndex * itemHeight) + ScreenUtil2.dipToPx(this.headerHeight, getActivity());
            if (topHeight > this.scrollView.topScrollThreshold) {
                this.listView.setSelection(this.nearestStationIndex);
            }
        } else {
            // Without a nearest station the panel settles at whatever position scrollStatus
            // already holds, MID at first.
            this.scrollView.scrollToStatus(this.scrollStatus, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Logs the tapped position, then shows a progress dialog that update dismisses when the
        // model reports back.
        ControlLogStatistics.getInstance().addArg("listitem_index", position);
        ControlLogStatistics.getInstance().addLog("BLDPG.buslineInfoListCell");
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        // The list header takes position 0.
        this.model.selectStation(position - 1);
    }

    /**
     * Redraws everything from the model's current line; it returns with no change when there is no
     * result, no line details or no stations. scroll is true only from onViewCreated, so a refresh
     * from update leaves the panel where it is.
     */
    private void refreshLineDetail(boolean scroll) {
        if (this.model.getLineModel().busDetailResult == null || this.model.getLineModel().busDetailResult.getDetails().isEmpty()) {
            return;
        }
        BusDetailResult.OneLineInfo line = this.model.getCurrentLine();
        List<BusDetailResult.OneLineInfo.Station> stations = line.getStations();
        if (stations == null || stations.isEmpty()) {
            return;
        }
        // updateTipText goes first because it sets headerHeight, which the scroll layout, map
        // margins and map fit that follow depend on.
        updateTipText();
        updateScrollLayout();
        updateMapLayoutParams();
        updateRefreshVisibility();
        updateLineInfo();
        updatePriceText();
        updateStationList();
        updateWorkingTimes();
        updateUgcInfo();
        updateMapScrollPosition();
        if (scroll) {
            // Posted with a delay so the scroll view has laid out its new positions before
            // scrollToNearestStation moves it; onDestroyView removes this callback.
            this.scrollView.postDelayed(this.scrollRunnable, 100L);
        }
        this.firstTitleText.setText(this.model.getLineModel().searchKey);
    }

    /**
     * Picks the header height: 99 dp without a real-time tip and 135 dp with one, hiding or
     * showing the tip and its divider to match. The tip string is rendered as HTML.
     */
    private void updateTipText() {
        if (TextUtils.isEmpty(this.model.getLineModel().rtbusTip)) {
            this.tipText.setVisibility(8);
            this.detailView.findViewById(R.id.divider_h).setVisibility(8);
            this.headerHeight = 99;
            return;
        }
        this.tipText.setVisibility(0);
        this.tipText.setText(Html.fromHtml(this.model.getLineModel().rtbusTip));
        this.detailView.findViewById(R.id.divider_h).setVisibility(0);
        this.headerHeight = 135;
    }

    /**
     * Sets the three resting offsets of the scroll view from headerHeight. Example with 3 px per
     * dp and 1800 px content height at 99 dp: blankHeight 1503, midScrollY 1053 (blank minus 150
     * dp), topScrollY 1632 (content minus 56 dp), and BOTTOM at 0.
     */
    private void updateScrollLayout() {
        int screenH = ScreenUtil2.getContentHeight(getActivity());
        this.blankHeight = screenH - ScreenUtil2.dipToPx(this.headerHeight, getActivity());
        this.midScrollY = this.blankHeight - ScreenUtil2.dipToPx(150, getActivity());
        this.topScrollY = screenH - ScreenUtil2.dipToPx(this.headerHeight - 43, getActivity());
        this.scrollView.setStatusPositions(this.topScrollY, this.midScrollY, 0);
        this.scrollView.setBlankHeight(this.blankHeight);
    }

    /**
     * Keeps the map below the 55 dp title bar and above the header, plus 10 dp, so the fitted line
     * stays in the visible area.
     */
    private void updateMapLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.setMargins(0, ScreenUtil2.dipToPx(55, getActivity()), 0, ScreenUtil2.dipToPx(this.headerHeight + 10, getActivity()));
        this.mapLayout.setLayoutParams(lp);
    }

    /**
     * Splits the line's full name at its brackets; it expects the form name(stations), for example
     * "12(A-B)" gives "12" for the title and "A-B" for the station row.
     */
    private void updateLineInfo() {
        BusDetailResult.OneLineInfo line = this.model.getCurrentLine();
        String lineFullName = line.name;
        String linename = lineFullName.substring(0, lineFullName.indexOf("("));
        String stationName = lineFullName.substring(lineFullName.indexOf("(") + 1, lineFullName.indexOf(")"));
        setLineName(linename);
        this.startEndStationText.setText(stationName);
        // When the helper returns text for the line kind, that text replaces the start and end
        // times; otherwise each time is shown only if non-empty.
        Spanned vehicleText = PoiBundleHelper.getSpecialVehicleText(line.kindtype);
        if (vehicleText != null) {
            this.specialVehicleText.setVisibility(0);
            this.specialVehicleText.setText(vehicleText);
            this.startTimeText.setVisibility(8);
            this.endTimeText.setVisibility(8);
        } else {
            this.specialVehicleText.setVisibility(8);
            if (TextUtils.isEmpty(line.starttime)) {
                this.startTimeText.setVisibility(8);
            } else {
                this.startTimeText.setVisibility(0);
                this.startTimeText.setText(line.starttime);
            }
            if (TextUtils.isEmpty(line.endtime)) {
                this.endTimeText.setVisibility(8);
            } else {
                this.endTimeText.setVisibility(0);
                this.endTimeText.setText(line.endtime);
            }
        }
        // The real-time icon shows whenever the model has a positive real-time update time.
        if (this.model.getRtbusUpdateTime() > 0) {
            this.realTimeIcon.setVisibility(0);
        } else {
            this.realTimeIcon.setVisibility(8);
        }
    }

    /**
     * The refresh control appears only when the model reports a non-zero real-time vehicle count.
     */
    private void updateRefreshVisibility() {
        if (this.model.getRtbusNum() == 0) {
            this.detailView.findViewById(R.id.PoiLineRefreshLayout).setVisibility(8);
        } else {
            this.detailView.findViewById(R.id.PoiLineRefreshLayout).setVisibility(0);
        }
    }

    private void updatePriceText() {
        String priceText;
        BusDetailResult.OneLineInfo line = this.model.getCurrentLine();
        try {
            // maxprice is divided by 100 and printed with two decimals, for example 250 becomes
            // "2.50" followed by the currency sign; on a formatting error the price is left empty
            // and logged.
            priceText = String.format("%.2f元", Float.valueOf(line.maxprice / 100.0f));
        } catch (Exception e) {
            priceText = "";
            LogUtil2.log("BusLineActivity", e.getMessage());
        }
        int isDisplay = line.getIsDisplay();
        // The price row with the monthly-ticket note is filled only when getIsDisplay returns 1;
        // other values hide the row.
        if (isDisplay == 1) {
            if (line.ismonticket) {
                this.priceText.setText("票价：  " + priceText + " |月票信息：允许月票");
            } else {
                this.priceText.setText("票价：  " + priceText + " |月票信息：不允许月票");
            }
        } else {
            this.priceText.setVisibility(8);
        }
    }

    /**
     * Rebuilds the station rows and the parallel arrays the adapter draws from, all indexed by
     * station order.
     */
    private void updateStationList() {
        int realInfoFlags = this.model.getLineModel().busDetailResult.rtinfoSY;
        BusDetailResult.OneLineInfo line = this.model.getCurrentLine();
        List<BusDetailResult.OneLineInfo.Station> stations = line.getStations();
        this.lineItems.clear();
        // Four slots are passed to the adapter but only start and end time are filled; the other
        // two stay null.
        String[] timetables = new String[4];
        timetables[0] = line.starttime;
        timetables[1] = line.endtime;
        String[] names = new String[stations.size()];
        int[] fcflags = new int[stations.size()];
        List<ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>> subways = new ArrayList<>();
        for (int i = 0; i < stations.size(); i++) {
            names[i] = String.format("%s", stations.get(i).name);
            // Stations without valid real-time info get flag 0; the others take the next-vehicle
            // flag from their real-time data.
            if (!stations.get(i).hasValidRealTimeInfo()) {
                fcflags[i] = 0;
            } else {
                fcflags[i] = stations.get(i).realTimeInfo.nextVehicle.has_next_vehicle;
            }
            Map<String, Object> item = new HashMap<>();
            // The nearest station gets a suffix only in the names array sent to the adapter; the
            // list item keeps the plain name.
            if (line.nearestStationIdx == i) {
                item.put("ItemText", names[i]);
                names[i] = names[i] + "(离我最近)";
            } else {
                item.put("ItemText", names[i]);
            }
            subways.add(stations.get(i).subwaysInfo);
            this.lineItems.add((HashMap) item);
        }
        this.nearestStationIndex = line.nearestStationIdx;
        // The model is asked to refresh real-time data on every list rebuild.
        this.model.refreshRtbus();
        if (this.adapter != null) {
            this.adapter.setLineInfo(names, timetables, realInfoFlags, line.nearestStationIdx, subways, fcflags);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header with one row per operating-hours line, the first in a darker colour than
     * the rest. Existing rows are removed first so repeated refreshes do not stack, and an empty
     * or null list hides the block.
     */
    private void updateWorkingTimes() {
        BusDetailResult.OneLineInfo line = this.model.getCurrentLine();
        List<String> desc = line.workingTimeDesc;
        int spac = ScreenUtil2.dipToPx(2, MapSdk.getAppContext());
        int paddingLeft = ScreenUtil2.dipToPx(15, MapSdk.getAppContext());
        if (desc != null && !desc.isEmpty()) {
            this.operationLayout.removeAllViews();
            this.operationLayout.setVisibility(0);
            for (int i = 0; i < desc.size(); i++) {
                TextView operationText = new TextView(getActivity());
                if (i == 0) {
                    operationText.setTextColor(Color.parseColor("#313233"));
                } else {
                    operationText.setTextColor(Color.parseColor("#7a7c80"));
                }
                operationText.setPadding(paddingLeft, spac, 0, spac);
                // Gravity 16 is Gravity.CENTER_VERTICAL and text size unit 1 is dp.
                operationText.setGravity(16);
                operationText.setTextSize(1, 14.0f);
                operationText.setText(desc.get(i));
                this.operationLayout.addView(operationText);
            }
            return;
        }
        this.operationLayout.setVisibility(8);
    }

    /**
     * Shows who added or contributed to the line. One entry uses its type, 1 for added and 2 for
     * contributed, and needs a non-empty user. Two entries show both roles when the types are 1
     * and 2 in either order, only the first contributor when both are 2, and nothing for other
     * pairs.
     */
    private void updateUgcInfo() {
        BusDetailResult.OneLineInfo line = this.model.getCurrentLine();
        List<BusDetailResult.OneLineInfo.UgcInfo> ugcInfos = line.getUgcInfoList();
        if (ugcInfos != null && !ugcInfos.isEmpty()) {
            this.ugcLayout.setVisibility(0);
            int ugcInfoSize = ugcInfos.size();
            if (ugcInfoSize == 1) {
                BusDetailResult.OneLineInfo.UgcInfo ugcInfo = ugcInfos.get(0);
                if (ugcInfo.type == 1) {
                    if (!TextUtils.isEmpty(ugcInfo.user)) {
                        this.addedUgcText.setText("@" + ugcInfo.user + " 添加了该线路");
                        this.addedUgcText.setVisibility(0);
                    }
                } else if (ugcInfo.type == 2 && !TextUtils.isEmpty(ugcInfo.user)) {
                    this.contributedUgcText.setText("@" + ugcInfo.user + " 贡献了该线路信息");
                    this.contributedUgcText.setVisibility(0);
                }
            } else if (ugcInfoSize == 2) {
                BusDetailResult.OneLineInfo.UgcInfo ugcInfoOne = ugcInfos.get(0);
                BusDetailResult.OneLineInfo.UgcInfo ugcInfoTwo = ugcInfos.get(1);
                int typeOne = ugcInfoOne.type;
                int typeTwo = ugcInfoTwo.type;
                if (typeOne == 1 && typeTwo == 2) {
                    this.addedUgcText.setText("@" + ugcInfoOne.user + " 添加了该线路");
                    this.addedUgcText.setVisibility(0);
                    this.contributedUgcText.setText("@" + ugcInfoTwo.user + " 贡献了该线路信息");
                    this.contributedUgcText.setVisibility(0);
                } else if (typeOne == 2 && typeTwo == 1) {
                    this.addedUgcText.setText("@" + ugcInfoTwo.user + " 添加了该线路");
                    this.addedUgcText.setVisibility(0);
                    this.contributedUgcText.setText("@" + ugcInfoOne.user + " 贡献了该线路信息");
                    this.contributedUgcText.setVisibility(0);
                } else if (typeOne == 2 && typeTwo == 2) {
                    this.contributedUgcText.setText("@" + ugcInfoOne.user + " 贡献了该线路信息");
                    this.contributedUgcText.setVisibility(0);
                }
            }
        }
        // The footer opens a web page for the line only when the line has a uid; the click
        // listener is set even when no contributor text is shown.
        this.ugcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(line.uid)) {
                    String url = "http://maps.example/zt/y2014/gjjdzx/mobile/?uid=" + line.uid;
                    PoiLineDetailPage.this.openUrl(url);
                }
            }
        });
    }

    /**
     * Fits the line on the map for the current position using the same sizes as the scroll status
     * callback; nothing is fitted at TOP.
     */
    private void updateMapScrollPosition() {
        int screenH = ScreenUtil2.getContentHeight(getActivity());
        int screenW = ScreenUtil2.getScreenWidth(getActivity());
        if (this.scrollStatus != PageScrollStatus.TOP) {
            int maxWidth = this.scrollStatus == PageScrollStatus.BOTTOM ? screenH - ScreenUtil2.dipToPx(this.headerHeight + 50, getActivity()) : ScreenUtil2.dipToPx(135, getActivity());
            this.model.fitLineInView(screenW, maxWidth, this.scrollStatus);
        }
    }

    /**
     * Ends the refresh spinner started by startRefresh and brings back the refresh label.
     */
    private void resetRefreshView() {
        this.refreshText.setVisibility(0);
        this.refreshIcon.clearAnimation();
        this.refreshIcon.setVisibility(8);
    }

    @Override
    public void onDestroyView() {
        // Cleared first so a NullHolder event arriving during teardown is ignored.
        this.pageReady = false;
        // The delayed nearest-station scroll may still be pending; removing it keeps it from
        // touching a destroyed view.
        if (this.scrollView != null && this.scrollRunnable != null) {
            this.scrollView.removeCallbacks(this.scrollRunnable);
        }
        // Removes the line overlay from the shared map, and the flags are reset so a rebuilt view
        // starts from the untouched title state.
        this.model.clearBusLineOverlay();
        this.titleShown = false;
        this.titleHidden = false;
        this.voiceSearchStarted = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters from the bus and the search results in the reverse of onResume, so events
        // and search callbacks reach the page only while it is resumed.
        this.eventBus.unregister(this);
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.eventBus.register(this);
        SearchResolver.getInstance().regSearchModel(this);
        this.voiceSearchStarted = false;
    }

    @Override
    public String getPageLogTag() {
        return "BLDPG";
    }

    /**
     * Receives model results as an Integer code. The progress dialog is dismissed for every code:
     * 0 shows the search error and stops the spinner, 6 opens the station map page, 12 takes the
     * refreshed line result, and other codes are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        Integer updateType = (Integer) data;
        MProgressDialog.dismiss();
        switch (updateType.intValue()) {
            case 0:
                int error = SearchResolver.getInstance().getSearchResultError();
                MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(error));
                resetRefreshView();
                return;
            case 6:
                Bundle args = new Bundle();
                // The station index in the model picks the station whose uid, name and coordinates
                // are passed to the map page.
                args.putInt("poi_index", this.model.getLineModel().stationIndex);
                args.putBoolean("from_busline", false);
                args.putString("search_key", this.model.getLineModel().searchKey);
                args.putInt("city_id", this.model.getLineModel().cityId);
                args.putBoolean("from_map", true);
                List<BusDetailResult.OneLineInfo.Station> stations = this.model.getCurrentLine().getStations();
                BusDetailResult.OneLineInfo.Station station = stations.get(this.model.getLineModel().stationIndex);
                args.putString("uid", station.uid);
                args.putString("poi_name", station.name);
                args.putInt("poi_x", station.pt.getIntX());
                args.putInt("poi_y", station.pt.getIntY());
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), BusLineMapPage.class.getName(), args);
                return;
            case 12:
                // A refresh with no result leaves the page as it is; otherwise both the object and
                // its JSON are stored and the page is redrawn without scrolling.
                if (SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ) != null) {
                    this.model.getLineModel().busDetailResult = (BusDetailResult) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
                    this.model.getLineModel().detailJson = (String) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_JSON);
                    refreshLineDetail(false);
                    resetRefreshView();
                    MToast.show(MapSdk.getAppContext(), "刷新成功");
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the list needs detailView, the scroll view comes from the title bar, and
        // the map layout must exist before refreshLineDetail sets its margins.
        initDetailView();
        initListView();
        initTitleBar();
        initScrollView();
        initMapLayout();
        Bundle args = getArguments();
        // Arguments hold the city, search key, source flags and POI index; when absent, the model
        // keeps its defaults.
        if (args != null) {
            this.model.getLineModel().cityId = args.getInt("city_id");
            this.model.getLineModel().fromPoiList = args.getBoolean("from_poi_list", false);
            this.model.getLineModel().searchKey = args.getString("search_key");
            this.model.getLineModel().fromBusline = args.getBoolean("from_busline", true);
            this.model.getLineModel().poiIndex = args.getInt("poi_index");
        }
        // The line result is read from the last bus detail search; refreshLineDetail does nothing
        // if it is null.
        this.model.getLineModel().busDetailResult = (BusDetailResult) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
        this.model.getLineModel().detailJson = (String) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_JSON);
        this.model.setActivity(getActivity());
        // Created before refreshLineDetail(true), which posts it.
        this.scrollRunnable = new Runnable() {
            @Override
            public void run() {
                PoiLineDetailPage.this.scrollToNearestStation();
            }
        };
        refreshLineDetail(true);
        this.pageReady = true;
    }

    /**
     * Reads the source flags as soon as arguments arrive, before any view exists, so
     * getCustomAnimations can already use fromPoiList.
     */
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        Bundle pageArgs = getPageArguments();
        if (pageArgs != null) {
            this.model.getLineModel().fromPoiList = pageArgs.getBoolean("from_poi_list", false);
            this.model.getLineModel().fromMap = pageArgs.getBoolean("from_map", false);
        }
    }

    @Override
    public int[] getCustomAnimations() {
        // No animation when animations are disabled; a slide from the bottom when the page was not
        // opened from the POI list; otherwise the default animations.
        return !GlobalConfig.getInstance().isAnimationEnabled() ? new int[]{0, 0, 0, 0} : !this.model.getLineModel().fromPoiList ? new int[]{R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom} : super.getCustomAnimations();
    }

    /**
     * On an EmptyEvent from the bus, and only while attached to an activity, the model repeats the
     * line search with argument true, unlike the false used by the refresh button.
     */
    private void onEventMainThread(EmptyEvent event) {
        if (event != null && getActivity() != null && event != null) {
            this.model.searchBusLineDetail(true);
        }
    }

    /**
     * Recomputes scroll positions and view heights from the current content height on a NullHolder
     * event, once the page is ready. At TOP it re-scrolls on the next frame so the panel stays at
     * the new top offset.
     */
    private void onEventMainThread(NullHolder event) {
        if (getActivity() != null && this.pageReady) {
            updateScrollLayout();
            this.detailView.setMinimumHeight(ScreenUtil2.getContentHeight(getActivity()));
            this.listView.setLayoutParams(new LinearLayout.LayoutParams(-1, ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2.dipToPx(55, getActivity())));
            if (this.scrollStatus == PageScrollStatus.TOP) {
                this.scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        PoiLineDetailPage.this.scrollView.scrollToStatus(PageScrollStatus.TOP, true);
                    }
                });
            }
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    /**
     * Dispatches the title, header and refresh clicks: the search text opens the search page with
     * the current key, both back icons go back, header taps toggle the panel, and the refresh
     * layout starts a refresh.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first_text:
                Bundle bundles = new Bundle();
                bundles.putBoolean("is_voice_search", false);
                bundles.putString("search_key", this.model.getLineModel().searchKey);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundles);
                return;
            case R.id.iv_first_back:
            case R.id.iv_second_back:
                goBack();
                return;
            case R.id.tv_second_text:
            case R.id.line_detail_ll:
                toggleScrollStatus();
                return;
            case R.id.iv_first_voice:
                // voiceSearchStarted keeps the voice button to one launch until the page resumes
                // again; it records whether the launch returned true.
                if (!this.voiceSearchStarted) {
                    this.voiceSearchStarted = VoiceLauncher.launchVoiceTarget("voice_main", "from_main_search");
                    return;
                }
                return;
            case R.id.PoiLineRefreshLayout:
                startRefresh();
                return;
            default:
                return;
        }
    }

    /**
     * Starts a refresh request and swaps the label for a spinning icon. Spinning is about the
     * icon's centre (type 1 is RELATIVE_TO_SELF), once per second, repeating forever (-1) until
     * resetRefreshView clears it.
     */
    private void startRefresh() {
        ControlLogStatistics.getInstance().addLog("BLDPG.refresh");
        this.model.searchBusLineDetail(false);
        this.refreshText.setVisibility(8);
        this.refreshIcon.setVisibility(0);
        RotateAnimation ra = new RotateAnimation(0.0f, 359.0f, 1, 0.5f, 1, 0.5f);
        ra.setFillAfter(true);
        ra.setDuration(1000L);
        ra.setRepeatCount(-1);
        this.refreshIcon.startAnimation(ra);
    }

    /**
     * Opens the given address in the web page, passed under the "webview_url" key.
     */
    private void openUrl(String url) {
        Bundle args = new Bundle();
        args.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), args);
    }

    /**
     * Map listener for this page: markers of type 23 start a station search through the model,
     * other markers use the parent behaviour, and route and indoor POI clicks are ignored.
     */
    private class MapClickListener extends NonStreetRoadMapView {
        private MapClickListener() {
        }

        @Override
        public void onPoiMarkerClick(MapObj poiObj) {
            if (poiObj.nType == 23) {
                openStationDetail(poiObj);
            } else {
                super.onPoiMarkerClick(poiObj);
            }
        }

        @Override
        public void onClickedRouteObj(List<MapObj> list) {
        }

        @Override
        public void onClickedStreetIndoorPoi(MapObj obj) {
        }

        /**
         * Same flow as a list tap, except the marker's own index is used without offset; update
         * dismisses the dialog.
         */
        private void openStationDetail(MapObj mapObj) {
            MProgressDialog.show(PoiLineDetailPage.this.getActivity(), null, "正在搜索您所需的信息...");
            PoiLineDetailPage.this.model.selectStation(mapObj.nIndex);
        }
    }

    /**
     * The up arrow shows only at BOTTOM, where the panel is lowest.
     */
    private void onScrollStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        if (newSt == PageScrollStatus.BOTTOM) {
            this.pageView.findViewById(R.id.icon_up).setVisibility(0);
        } else {
            this.pageView.findViewById(R.id.icon_up).setVisibility(8);
        }
    }

    /**
     * flip is true when the panel returns within 3 px of rest; it sets the header texts to one
     * colour and fades the title background to white. false sets them to -1 and fades it to blue.
     */
    private void updateTitleColors(boolean flip) {
        int colorNormal = -13421773;
        if (flip) {
            this.lineNameText.setTextColor(-13421773);
            this.startEndStationText.setTextColor(-13421773);
            this.startTimeText.setTextColor(-13421773);
            this.endTimeText.setTextColor(-13421773);
            this.refreshText.setTextColor(-13421773);
            this.realTimeText.setTextColor(-13421773);
            AnimationUtils2.fadeBackgroundToWhite(this.titleLayout);
            return;
        }
        if (!flip) {
            colorNormal = -1;
        }
        this.lineNameText.setTextColor(colorNormal);
        this.startEndStationText.setTextColor(colorNormal);
        this.startTimeText.setTextColor(colorNormal);
        this.endTimeText.setTextColor(colorNormal);
        this.refreshText.setTextColor(colorNormal);
        this.realTimeText.setTextColor(colorNormal);
        AnimationUtils2.fadeBackgroundToBlue(this.titleLayout);
    }

    /**
     * Moves between MID and BOTTOM: from MID it goes down, and from BOTTOM or TOP it goes back to
     * MID.
     */
    private void toggleScrollStatus() {
        if (this.scrollView.getStatus() == PageScrollStatus.MID) {
            this.scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
        } else {
            this.scrollView.scrollToStatus(PageScrollStatus.MID, true);
        }
    }

    /**
     * mode is a View visibility value; 0 also shows the route tip, and any other value hides it
     * together with the zoom and route controls.
     */
    private void setMapControlsVisible(int mode) {
        this.mapLayout.findViewById(R.id.zoom_in).setVisibility(mode);
        this.mapLayout.findViewById(R.id.zoom_out).setVisibility(mode);
        if (mode == 0) {
            this.mapLayout.showRouteTip();
        } else {
            this.mapLayout.hideRouteTip();
        }
        this.mapLayout.findViewById(R.id.route_func_icons).setVisibility(mode);
    }
}
