/*
 * Drives the personal-center page. It builds an expandable list of entries in four groups under a
 * header that shows the account, weather, points and sign-in state, and it routes each tap to
 * another page, a web page, a login screen or a dialog. Data arrives asynchronously. When the user
 * is logged in and online, onResume starts account and user-info refreshes. The bus handlers,
 * registered in onViewCreated and unregistered in onDestroyView, update the header and the list on
 * the main thread. The root view is built once and reused across view recreation, and the list
 * scroll position is kept on the shared UserCenterApi model. Login flows come back either through
 * the onActivityResult request codes or through the static pendingAction checked in the next
 * onResume.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.userdata.UserDataCleaner;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.common.util.MapUrlBuilder;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.baidumaps.track.config.TrackMarkHelper;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.DbEvent;
import com.baidu.baidumaps.track.model.TrackPoint;
import com.baidu.baidumaps.track.model.TrackStatData;
import com.baidu.baidumaps.track.navi.TrackDataHelper;
import com.baidu.baidumaps.track.navi.TrackPointBean;
import com.baidu.baidumaps.track.navi.TrackScoreCalculator;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserInfoHandler;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;
import com.baidu.baidumaps.ugc.usercenter.custom.MyWeatherView;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterImageView;
import com.baidu.baidumaps.ugc.usercenter.model.IntegralInfo;
import com.baidu.baidumaps.ugc.usercenter.model.SignResult;
import com.baidu.baidumaps.ugc.usercenter.model.UserDataResult;
import com.baidu.baidumaps.ugc.usercenter.util.DialogConfigManager;
import com.baidu.baidumaps.ugc.usercenter.util.IntegralUrls;
import com.baidu.baidumaps.ugc.usercenter.util.UserCenterConfig;
import com.baidu.components.radar.RadarManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.account.UserInfoEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.wallet.WalletManager;
import com.baidu.mapframework.common.weather.WeatherCallback;
import com.baidu.mapframework.common.weather.WeatherInfo;
import com.baidu.mapframework.common.weather.WeatherManager;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.event.ActionEvent;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.LogUtil;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import com.baidu.sapi2.ui.activity.UserProfileActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户中心页。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UserCenterPage extends BaseGPSOffPage implements View.OnClickListener, View.OnTouchListener,
        ExpandableListView.OnChildClickListener, LoginRewardManager.LoginRewardListener {

    /**
     * Static, so it outlives this page instance and survives view recreation. openMyOrder sets it
     * to 1 before sending a logged-out user to SMS login. The next onResume that finds the user
     * logged in and online then opens the order page, and every onResume resets it to -1
     * afterwards.
     */
    private static int pendingAction = -1;
    /**
     * Recreated on every onCreateView and handed to fetchUserInfo in onResume. It is separate from
     * the model held by userCenterManager, which stores the portrait URL and the list position.
     */
    private UserInfoHandler userCenterModel;
    /**
     * Guid of a custom track, read in onViewCreated. When it is non-empty, the recorded points
     * under it are loaded and saved as a track, and the background thread reads this field
     * directly.
     */
    private String trackGuid;

    /**
     * Inflated once and then reused. onCreateView only inflates while this is null, and
     * onDestroyView detaches the view from its parent so the same view can be attached again
     * later.
     */
    private View rootView;
    private View headerView;

    private Button closeButton;
    private Button msgButton;
    private View msgRedPoint;

    private ExpandableListView listView;
    private UserCenterListAdapter listAdapter;

    private Button loginButton = null;
    private TextView userNameText = null;
    private BMAlertDialog exitDialog = null;
    private ImageView headBackground = null;
    private UserCenterImageView userHeadIcon = null;
    private RelativeLayout scoreLayout = null;
    private TextView scoreText = null;
    private MyWeatherView weatherView = null;
    private View scoreDivider = null;
    private RelativeLayout signLayout = null;
    private TextView signText = null;
    private ImageView signArrow = null;
    private TextView signNumberText = null;

    /**
     * Badge text for the travel entry. updateTrackMark computes it as "+n" or "99+", and null or
     * empty means no badge. onChildClick clears it when the entry is opened, and openTrackMain
     * logs whether it was set.
     */
    private String trackMarkText = null;
    private UserCenterApi userCenterManager = null;

    /**
     * Request codes for startActivityForResult. onActivityResult matches each one, together with
     * RESULT_OK, to decide what to open once login succeeds, so the codes must stay distinct. Only
     * REQUEST_LOGIN triggers the login-reward claim.
     */
    private int REQUEST_LOGIN = 111;
    private int REQUEST_LOGIN_SET_HOME = 112;
    private int REQUEST_LOGIN_FAVORITE = 113;
    private int REQUEST_LOGIN_FORTUNE = 114;

    /**
     * 脚印入口动画
     */
    private ImageView trackAnimIcon;

    /**
     * 登录奖励提示语
     */
    private TextView loginRewardText;

    /**
     * 是否展示了登录奖励提示
     */
    private boolean hasLoginReward = false;


    /**
     * On first creation it inflates the page, builds all views and registers with
     * LoginRewardManager; onDestroy removes that registration. On later calls the kept root view
     * is reused. The adapter is detached and reattached so the list redraws, and every group is
     * expanded again because a freshly set adapter starts with its groups collapsed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userCenterModel = new UserInfoHandler();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_user_center_new, container, false);
            userCenterManager = UserCenterApi.getInstance();
            initViews();
            LoginRewardManager.getInstance().addListener(this);
        } else {
            // 重新设置适配器，使列表重新绘制
            listView.setAdapter((ExpandableListAdapter) null);
            listAdapter.notifyDataSetChanged();

            listView.setAdapter(listAdapter);
            // The group count comes from the adapter filled once by initListData, so four groups
            // are re-expanded here.
            int groupCount = listAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }

        }
        return rootView;
    }

    /**
     * The bus registration here pairs with the unregister in onDestroyView, so the
     * onEventMainThread handlers only fire while the view exists. A pending custom track guid
     * triggers loading its points off the main thread. The slide-up entrance runs only on forward
     * navigation, not when returning from another page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

        TrackDataManager.getInstance().setPageType(6);
        trackGuid = TrackSettings.getInstance().getCurrentGuid();
        Log.e("tag", "trackGuid=" + trackGuid);
        if (!TextUtils.isEmpty(trackGuid)) {
            loadTrackList();
        }

        if (!isNavigateBack()) {
            AnimationUtils2.slideUpIntoView(rootView);
        }
    }

    /**
     * Both loading and saving run on this new thread, so uploadTrackList, including its saveTrack
     * and resetTrack calls, never runs on the main thread.
     */
    private void loadTrackList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                List<TrackPointBean> trackList = TrackDataHelper.loadBeans(trackGuid);
                uploadTrackList(trackList);
            }
        };
        thread.start();
    }

    /**
     * Turns the recorded points, plus the summary values kept in TrackSettings, into a custom
     * track and saves it. A null list or fewer than two points saves nothing and leaves the
     * settings untouched. Only the first and last beans supply coordinates; distance and timing
     * come from the settings, not from the points. Duration is end time minus start time, stored
     * divided by 1000 and truncated, so 90500 becomes 90.
     */
    private void uploadTrackList(List<TrackPointBean> trackList) {
        if (trackList != null) {
            if (trackList.size() >= 2) {
                CustomTrackHolder customTrackModel = new CustomTrackHolder();
                customTrackModel.setHolderType(0);
                CustomTrack custom = new CustomTrack();
                long distance = TrackSettings.getInstance().getDistance();
                long ctime = TrackSettings.getInstance().getStartTime();
                long lastTime = TrackSettings.getInstance().getEndTime();
                float maxspeed = TrackSettings.getInstance().getMaxSpeed();
                String invokeSource = TrackSettings.getInstance().getInvokeSource();
                long duration = (lastTime - ctime);
                // Average speed is distance over the recorded duration. For example, 1200 over a
                // 600000 ms duration gives 1200
                // / 600.0 = 2.0.
                double avgSpeed = (double) distance / (duration / (double) 1000);
                custom.setAvgSpeed(avgSpeed + "");
                // The start time is likewise divided by 1000 and truncated to int.
                custom.setStartTime((int) (ctime / 1000));
                // Dividing by 3.6 and adding 0.5 before the int cast rounds to the nearest whole
                // number for non-negative values. For example, 36 gives 10.0 + 0.5, stored as
                // "10", and 38 gives about 10.56 + 0.5, stored as "11".
                custom.setMaxSpeed((int) (maxspeed / 3.6f + 0.5f) + "");
                // The title and text shown with the track are derived from the invoking source
                // string alone.
                TrackScoreCalculator.UserDesc userDesc = TrackScoreCalculator.describeSource(invokeSource);
                custom.setUserDescTitle(userDesc.title);
                custom.setUserDescContent(userDesc.desc);
                // Both endpoints get the same fixed name and differ only by their coordinates,
                // which are written as strings.
                TrackPoint startPoint = new TrackPoint();
                startPoint.setName("地图上的点");
                startPoint.setLng(String.valueOf(trackList.get(0).longitude));
                startPoint.setLat(String.valueOf(trackList.get(0).latitude));
                custom.setStartPoint(startPoint);
                TrackPoint endPoint = new TrackPoint();
                endPoint.setName("地图上的点");
                endPoint.setLng(String.valueOf(trackList.get(trackList.size() - 1).longitude));
                endPoint.setLat(String.valueOf(trackList.get(trackList.size() - 1).latitude));
                custom.setEndPoint(endPoint);
                custom.setDistance((int) distance + "");
                custom.setDuration((int) (duration / 1000) + "");
                custom.setGuid(trackGuid);
                custom.setTrackKind("custom");

                if ("traffic_radio".equals(invokeSource)) { // 路况电台来源的脚印过滤短于50米的直接放弃掉
                    if (distance < 50.0) { // 少于50米则放弃
                        // Discarding resets the stored track values to empty and zero and returns
                        // before anything is saved. A distance of 30 ends here; 50 or more goes on
                        // to be logged and saved.
                        TrackSettings.getInstance().resetTrack("", 0, 0, 0, 0, "");
                        return;
                    }
                    ControlLogStatistics.getInstance().addLog("FootMark_Traffic_Create");
                }

                // The source is attached only when present, so a null or empty source leaves that
                // field of the track unset.
                if (!TextUtils.isEmpty(invokeSource)) {
                    custom.setInvokeSource(invokeSource);
                }
                customTrackModel.setCustomTrack(custom);
                TrackDataManager.getInstance().saveTrack(customTrackModel, false);
            }
        }
    }

    /**
     * Handles database results from the bus. When an event of type 1 reports result 1, the stored
     * track values are reset to the same empty and zero values used when a short traffic-radio
     * track is dropped. All other types are ignored.
     */
    private void onEventMainThread(DbEvent event) {
        switch (event.type) {
            case 1:
                if (event.result == 1) { // 重置脚印记录
                    TrackSettings.getInstance().resetTrack("", 0, 0, 0, 0, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregistering comes first, so no handler touches views after this point. Removing the root
     * from its parent lets onCreateView hand the same view back later.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Pairs with the addListener in onCreateView. That call only happens when the root view is
     * first built, so the listener stays for the whole page instance rather than for each view.
     */
    @Override
    public void onDestroy() {
        LoginRewardManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Builds the header, the list and the footer and wires their listeners. The header is a
     * separate layout, inflated without a parent and added to the list as a header view. The back
     * button, message button, red point and footprint animation icon live in the page root
     * instead. The weather request starts here, so it runs once per built root view, not on every
     * resume.
     */
    private void initViews() {
        //初始化顶部(头像、...等)
        headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.user_center_header, null);

        closeButton = (Button) rootView.findViewById(R.id.user_center_close);
        closeButton.setOnClickListener(this);

        msgButton = (Button) rootView.findViewById(R.id.go_to_msg);
        msgButton.setOnClickListener(this);

        msgRedPoint = rootView.findViewById(R.id.redpoint_msg);
        trackAnimIcon = (ImageView) rootView.findViewById(R.id.track_anim_icon);

        loginButton = (Button) headerView.findViewById(R.id.user_center_login);
        userNameText = (TextView) headerView.findViewById(R.id.user_info_name);
        loginRewardText = (TextView) headerView.findViewById(R.id.tv_login_reward_text);
        TextPaint textPaintUserName = userNameText.getPaint();
        // Fake bold thickens the name text on its paint without needing a bold typeface.
        textPaintUserName.setFakeBoldText(true);
        userHeadIcon = (UserCenterImageView) headerView.findViewById(R.id.user_info_user_head_icon);
        userHeadIcon.setIsRoundImageView(true);
        userHeadIcon.setOnClickListener(this);
        headBackground = (ImageView) headerView.findViewById(R.id.user_info_user_head_background);
        weatherView = (MyWeatherView) headerView.findViewById(R.id.my_weather_view);
        loadWeather();

        scoreLayout = (RelativeLayout) headerView.findViewById(R.id.btn_user_center_score);
        scoreText = (TextView) scoreLayout.findViewById(R.id.user_center_score_text);
        scoreLayout.setOnClickListener(this);
        scoreDivider = headerView.findViewById(R.id.user_center_score_division);

        signLayout = (RelativeLayout) headerView.findViewById(R.id.btn_user_center_score_sign);
        signText = (TextView) signLayout.findViewById(R.id.tv_user_center_score_sign);
        signArrow = (ImageView) signLayout.findViewById(R.id.iv_right_arrow_sign);
        signNumberText = (TextView) signLayout.findViewById(R.id.tv_user_center_score_number_can_sign);
        signLayout.setOnClickListener(this);
        // These touch listeners only dim the view while it is pressed. They return false, so the
        // click listeners set above still fire.
        scoreLayout.setOnTouchListener(new TouchAlphaListener(scoreLayout));
        signLayout.setOnTouchListener(new TouchAlphaListener(signLayout));

        //初始化列表
        listView = (ExpandableListView) rootView.findViewById(R.id.el_list);
        listView.setOnChildClickListener(this);
        // Consuming every group click stops groups from collapsing, so the list always stays fully
        // expanded.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            // White button art is used only while the list sits exactly at its top: first visible
            // position 0 and that child's top at 0. Scrolling even a few pixels makes the offset
            // negative and switches to the black art. With no child, the offset stays 0.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int offset = 0;
                View v = absListView.getChildAt(0);
                if (v != null) {
                    offset = v.getTop();
                }
                if (firstVisibleItem == 0 && offset == 0) {
                    closeButton.setBackgroundResource(R.drawable.user_center_btn_back_white);
                    msgButton.setBackgroundResource(R.drawable.icon_user_center_mc);
                } else {
                    closeButton.setBackgroundResource(R.drawable.user_center_btn_back_black);
                    msgButton.setBackgroundResource(R.drawable.icon_user_center_mc_black);
                }
            }
        });

        // Header and footer are added before initListData calls setAdapter. On older platform
        // versions, adding a header after the adapter is set throws.
        listView.addHeaderView(headerView);

        View footerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.user_center_footer, null);
        listView.addFooterView(footerView);

        //初始化列表项
        listAdapter = new UserCenterListAdapter(this.getActivity());
        initListData();

        int groupCount = listAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }

    }

    /**
     * Adds four groups in order. Each item's third argument is the type code that onChildClick
     * switches on and findListItem searches by, and the travel item must stay in group 0 with type
     * 20 for updateTrackMark to find it. Its badge rules match updateTrackMark: until the track
     * icon has been seen, a tip and the new-entry icon show; afterwards the badge shows
     * trackMarkText when it is non-empty. Setting the adapter is the last step.
     */
    private void initListData() {
        ArrayList<UserCenterItem> ggroup = new ArrayList<>();
        UserCenterItem listItemModel = new UserCenterItem(R.string.my_travel, R.drawable.icon_usercenter_travel, 20);
        if (UserCenterConfig.getInstance().hasTrackNewIcon()) {
            listItemModel.setTipVisible(false);
            if (TextUtils.isEmpty(trackMarkText)) {
                listItemModel.setRightExtraVisible(false);
            } else {
                listItemModel.setRightExtraVisible(true);
                listItemModel.setRightExtra(trackMarkText);
            }
        } else {
            listItemModel.setTipVisible(true);
            listItemModel.setLeftImg(R.drawable.track_entry_icon_new);
        }
        ggroup.add(listItemModel);
        UserCenterItem offlineItem = new UserCenterItem(R.string.my_offline_download, R.drawable.icon_usercenter_offline, 6);
        offlineItem.setRightContentVisible(true);
        offlineItem.setRightContent("离线地图、语音包");
        ggroup.add(offlineItem);

        ggroup.add(new UserCenterItem(R.string.my_collect, R.drawable.icon_usercenter_favorite, 31));
        ggroup.add(new UserCenterItem(R.string.my_set_home, R.drawable.icon_usercenter_address, 21));
        listAdapter.addGroup(ggroup);

        ArrayList<UserCenterItem> agroup = new ArrayList<>();
        agroup.add(new UserCenterItem(R.string.myorder, R.drawable.icon_usercenter_order, 22));
        UserCenterItem contributionItem = new UserCenterItem(R.string.my_contribution, R.drawable.icon_usercenter_contribution, 32);
        contributionItem.setRightContentVisible(true);
        contributionItem.setRightContent("新增、报错、点评、商户入驻");
        agroup.add(contributionItem);
        UserCenterItem fortuneItem = new UserCenterItem(R.string.my_fortune, R.drawable.icon_usercenter_fortune, 33);
        fortuneItem.setRightContentVisible(true);
        fortuneItem.setRightContent("钱包、优惠");
        agroup.add(fortuneItem);
        listItemModel = new UserCenterItem(R.string.my_zhidahao, R.drawable.usercenter_button_zhidahao, 36);
        agroup.add(listItemModel);
        listAdapter.addGroup(agroup);

        ArrayList<UserCenterItem> bgroup = new ArrayList<>();
        bgroup.add(new UserCenterItem(R.string.my_measure_distance, R.drawable.icon_usercenter_measure, 12));
        bgroup.add(new UserCenterItem(R.string.user_radar, R.drawable.icon_usercenter_radar, 14));
        bgroup.add(new UserCenterItem(R.string.tools_activity, R.drawable.icon_usercenter_operation, 1));
        bgroup.add(new UserCenterItem(R.string.my_help, R.drawable.icon_usercenter_help, 2));
        bgroup.add(new UserCenterItem(R.string.my_setting, R.drawable.icon_usercenter_setting, 17));
        listAdapter.addGroup(bgroup);

        ArrayList<UserCenterItem> cgroup = new ArrayList<>();
        cgroup.add(new UserCenterItem(R.string.tools_exitap, R.drawable.icon_exitap, 18));
        listAdapter.addGroup(cgroup);

        listView.setAdapter(listAdapter);
    }

    /**
     * Dispatches taps on the top bar and the header by view id. The login button only gets this
     * listener in onResume, and only while the user is logged out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_close:
                ControlLogStatistics.getInstance().addLog("PCenterPG.back");
                goBack(null);
                break;

            case R.id.go_to_msg:
                ControlLogStatistics.getInstance().addLog("PCenterPG.myMessage");
                openMessageCenter();
                // Clearing the new-message flag right after opening means updateFootprintEntry
                // hides the red point on the next resume.
                UserCenterConfig.getInstance().setNewMsg(false);
                break;
            case R.id.user_center_login:
                ControlLogStatistics.getInstance().addLog("PCenterPG.loginButton");
                // With the login reward offered, the login returns here so the reward is claimed.
                openLogin(!hasLoginReward);
                break;
            // Profile editing opens as a plain activity with no result handling, so changes only
            // show after a later refresh of the user info.
            case R.id.user_info_user_head_icon:
                if (getActivity() != null) {
                    ControlLogStatistics.getInstance().addLog("PCenterPG.headPic");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserProfileActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.btn_user_center_score:
                ControlLogStatistics.getInstance().addLog("PCenterPG.myMark");
                openWebPage("http://i.navi.example/api/page/integral/main", "");
                break;
            case R.id.btn_user_center_score_sign:
                onSignInClick();
                break;
            default:
                break;
        }
    }

    /**
     * The visibility of signNumberText is the only record of whether the user has signed in. It is
     * visible only in the unsigned state set by the IntegralInfo and ActionEvent handlers. When
     * unsigned and the location is valid, TrackRenamePage opens with the current coordinates and a
     * sign-in marker; the sign-in itself comes later, from the IntegralInfo handler calling
     * playSignInAnimation. When signed, the calendar page opens, whose URL the last IntegralInfo
     * may have replaced.
     */
    private void onSignInClick() { // 签到入口处理
        if (signNumberText.getVisibility() == View.VISIBLE) { // 未签到
            if (LocationManager.getInstance().isLocationValid()) {
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                double x = locData.longitude;
                double y = locData.latitude;
                Bundle bundle = new Bundle();
                bundle.putDouble("place_lng", x);
                bundle.putDouble("place_lat", y);
                bundle.putBoolean("from_sign_in", true);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackRenamePage.class.getName(), bundle);
            } else {
                MToast.show(getActivity(), "抱歉，当前定位信息错误，无法踩点");
            }
        } else { // 已签到
            ControlLogStatistics.getInstance().addLog("PCenterPG.checkedIn");
            openWebPage(IntegralUrls.integralPageUrl, "");
        }
    }

    /**
     * Does nothing unless still unsigned. The sign-in request is sent when the fade-out starts,
     * not when it ends, so the result may arrive while animations still run. When the fade ends,
     * the number is hidden and a footprint icon moves for 500 ms from just above the sign text to
     * the header's left edge plus 20 at its bottom, then hides. The global screen rectangles of
     * both views supply the absolute offsets.
     */
    private void playSignInAnimation() {
        if (signNumberText.getVisibility() == View.VISIBLE) {
            ControlLogStatistics.getInstance().addLog("PCenterPG.checkIn");
            try {
                Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_fade_out_top);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // 开始动画后发送签到请求
                        userCenterManager.signIn();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        signNumberText.setVisibility(View.GONE);

                        // 签到前签到文字
                        Rect scoreSignInRect = new Rect();
                        signText.getGlobalVisibleRect(scoreSignInRect);

                        // 脚印区域
                        Rect headerViewRect = new Rect();
                        headerView.getGlobalVisibleRect(headerViewRect);

                        Animation addTrackAnim = new TranslateAnimation(
                                Animation.ABSOLUTE, scoreSignInRect.left,
                                Animation.ABSOLUTE, headerViewRect.left + 20,
                                Animation.ABSOLUTE, scoreSignInRect.top - scoreSignInRect.height(),
                                Animation.ABSOLUTE, headerViewRect.bottom);
                        addTrackAnim.setDuration(500);
                        trackAnimIcon.setVisibility(View.VISIBLE);
                        trackAnimIcon.startAnimation(addTrackAnim);
                        addTrackAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                trackAnimIcon.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                });
                signNumberText.startAnimation(outAnimation);
            } catch (NullPointerException e) {
                LogUtil.d(UserCenterPage.class.getSimpleName() + ".scoreSinInClick()", ", activity 或资源丢失 丢失");
            }
        }
    }


    /**
     * Only successful results act. On the REQUEST_LOGIN path the server is asked for the login
     * reward only while a reward is shown and the has_login_reward preference is unset;
     * handleLoginReward sets that preference on a toreward 0 reply, which stops later claims. The
     * other three codes resume the action that needed login: common addresses, favorites or the
     * wallet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            // 登陆成功，通知后台送登陆积分
            if (hasLoginReward &&
                    !Preferences.build(getActivity()).getBoolean("has_login_reward", false)) {
                userCenterManager.createNewUser(new LoginRewardHandler());
            }
            if (loginRewardText != null) {
                loginRewardText.setVisibility(View.GONE);
            }
        }

        if (requestCode == REQUEST_LOGIN_SET_HOME && resultCode == Activity.RESULT_OK) {
            openCommonAddress();
        }
        if (requestCode == REQUEST_LOGIN_FAVORITE && resultCode == Activity.RESULT_OK) {
            openFavorites();
        }
        if (requestCode == REQUEST_LOGIN_FORTUNE && resultCode == Activity.RESULT_OK) {
            WalletManager.startWallet2(getActivity());
        }
    }

    /**
     * Consumes every touch event it receives by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Looks up the tapped item and acts on its type code. It always returns true, so the list
     * applies no default handling. Types 21 and 31 show their login-suggestion dialog at most
     * once: when logged out with the dialog flag set, the dialog shows and the flag is cleared, so
     * later taps open the page directly. Types 32, 33 and 36 return early when the activity is
     * gone or finishing.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        UserCenterItem item = listAdapter.getChildItem(groupPosition, childPosition);

        switch (item.getType()) {
            case 1: //推广活动
                ControlLogStatistics.getInstance().addLog("PCenterPG.promote");
                // When the advert component reports a model, the tap goes to that component
                // instead of opening the activity zone page.
                if (!hasAdvertModel()) {
                    openActivityZone();
                } else {
                    invokeAdvertClick();
                }
                break;
            case 2: //帮助与反馈
                openFeedback();
                break;
            case 6: //离线地图下载页面
                ControlLogStatistics.getInstance().addLog("PCenterPG.offline");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), OfflineToolsDownloadPage.class.getName());
                break;
            case 12: //测距
                openCalDis();
                break;
            case 14:
                openRadar();
                break;
            case 17:
                openSettings();
                break;
            case 18: //退出
                showExitDialog();
                break;
            case 20:  //我的脚印
                //记住用户点击过 我的足迹 图标
                if (!UserCenterConfig.getInstance().hasTrackNewIcon()) {
                    UserCenterConfig.getInstance().setTrackNewIcon(true);
                }
                // Clearing the mark text and the item's flags hides the badge and the tip in
                // memory; they appear again only when updateTrackMark recomputes them.
                trackMarkText = null;
                item.setTipVisible(false);
                item.setRightContentVisible(false);
                openTrackMain();
                break;
            case 21: // 常用地址
                ControlLogStatistics.getInstance().addLog("PCenterPG.myCommonPlace");
                if (AccountManager2.getInstance().isLoggedIn() || !DialogConfigManager.getInstance().isSetHomeEnabled()) {
                    openCommonAddress();
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Confirm starts SMS login under REQUEST_LOGIN_SET_HOME, and
                        // onActivityResult opens common addresses on success. Decline opens common
                        // addresses without logging in.
                        BMAlertDialog setHomeDialog = new BMAlertDialog.Builder(activity).setView(LayoutInflater.from(activity).inflate(R.layout.dialog_sethome, null)).setPositiveButton("立即开启", setHomeConfirmListener).setNegativeButton("不开启", setHomeCancelListener).create();
                        setHomeDialog.show();
                    }
                    // The flag is cleared whether or not an activity was available to show the
                    // dialog.
                    DialogConfigManager.getInstance().setSetHomeEnabled(false);
                }
                break;
            case 22: //我的订单
                ControlLogStatistics.getInstance().addLog("PCenterPG.myOrder");
                openMyOrder();
                break;
            case 31: //收藏夹
                ControlLogStatistics.getInstance().addLog("PCenterPG.favoriteButton");
                if (AccountManager2.getInstance().isLoggedIn() || !DialogConfigManager.getInstance().isFavoriteEnabled()) {
                    openFavorites();
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Same scheme for favorites: confirm logs in under REQUEST_LOGIN_FAVORITE,
                        // and decline opens favorites directly.
                        BMAlertDialog favorDialog = new BMAlertDialog.Builder(activity).setView(LayoutInflater.from(activity).inflate(R.layout.dialog_favorite, null)).setPositiveButton("立即开启", favoriteConfirmListener).setNegativeButton("不开启", favoriteCancelListener).create();
                        favorDialog.show();
                    }
                    DialogConfigManager.getInstance().setFavoriteEnabled(false);
                }
                break;
            case 32: //我的贡献
                if (!isActivityAlive()) {
                    return true;
                }
                ControlLogStatistics.getInstance().addLog("PCenterPG.devote");
                openWebPage("http://i.navi.example/api/page/contribution/main", "webview_from_mycontribution");
                break;
            case 33: //我的财富
                if (!isActivityAlive()) {
                    return true;
                }
                ControlLogStatistics.getInstance().addLog("PCenterPG.wealth");
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    // A logged-out user is sent to SMS login, and onActivityResult starts the
                    // wallet only if that returns RESULT_OK.
                    openSmsLogin(REQUEST_LOGIN_FORTUNE);
                } else {
                    WalletManager.startWallet2(getActivity());
                }
                break;
            case 36: // 直达号
                if (!isActivityAlive()) {
                    return true;
                }
                ControlLogStatistics.getInstance().addLog("PCenterPG.zdhButtonClick");
                ComponentRouter.getInstance().jumpO2oSubscribe();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public String getPageLogTag() {
        return "PCenterPG";
    }

    /**
     * Saving the first visible position and its offset on every pause makes them ready for
     * restoreListPosition when the page returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
    }

    /**
     * Restores the list position only when returning from another page, then refreshes the message
     * red point and rebuilds the header for the current login state. Logged-in users see their
     * name and portrait. When also online, the account is refreshed and fresh user info is
     * requested. Logged-out users see the login button and the cached login-reward hint.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 返回本页时恢复列表位置
        if (isNavigateBack()) {
            restoreListPosition();
        }
        updateFootprintEntry();
        if (AccountManager2.getInstance().isLoggedIn()) {
            scoreDivider.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.VISIBLE);
            loginRewardText.setVisibility(View.GONE);
            if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
                userNameText.setText(AccountManager2.getInstance().getDisplayNameOrEmpty());
                // When offline, the local display name is shown and the portrait is given an empty
                // URL rather than the cached one.
                userHeadIcon.setImageUrl("");
            } else {
                userNameText.setText(AccountManager2.getInstance().getDisplayNameOrEmpty());

                // The cached portrait URL from the shared model shows first; updateUserInfo may
                // replace it when new info arrives.
                userHeadIcon.setImageUrl(userCenterManager.getUserCenterModel().getPortraitUrl());
                refreshNetworkState();
                userCenterManager.fetchUserInfo(getActivity(), userCenterModel);
                // Runs only on this logged-in and online path, which is how a login started by
                // openMyOrder continues to the order page.
                switch (pendingAction) {
                    case 1:
                        openMyOrder();
                        break;
                    default:
                        break;
                }

            }
            userHeadIcon.setVisibility(View.VISIBLE);

            headBackground.setVisibility(View.VISIBLE);

            loginButton.setVisibility(View.GONE);

            userNameText.setVisibility(View.VISIBLE);
        } else {
            userHeadIcon.setVisibility(View.GONE);
            headBackground.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            // The login button gets its click listener only here, so it reacts after a logged-out
            // resume.
            loginButton.setOnClickListener(this);

            userNameText.setVisibility(View.GONE);

            scoreText.setVisibility(View.GONE);
            scoreDivider.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);

            // Applies the reward model the manager has cached, so the hint and hasLoginReward are
            // current before the login button is tapped.
            onRewardUpdated(LoginRewardManager.getInstance().getCachedModel());
        }
        // Cleared on every resume, whichever branch ran, so a pending action is tried at most
        // once. A user who comes back still logged out loses it.
        if (pendingAction != -1) {
            pendingAction = -1;
        }
    }

    /**
     * Compares the current net mode string with "0". A match only dismisses any progress dialog;
     * any other mode asks the account manager to refresh.
     */
    private void refreshNetworkState() {
        if (Integer.toString(0).equals(NetworkUtil.getCurrentNetMode(getActivity()))) {
            MProgressDialog.dismiss();
        } else {
            AccountManager2.getInstance().refresh();
        }
    }

    /**
     * Both callbacks check that an activity is attached before touching it, and the null test
     * comes first so isFinishing is never called on null. Results are posted to weatherView so the
     * view is changed on its own thread. A failure hides the whole weather view.
     */
    private void loadWeather() {
        WeatherManager.getInstance().requestWeather(new WeatherCallback() {
            @Override
            public void onSuccess(final WeatherInfo weatherInfo) {
                if (isActivityGone() || getActivity().isFinishing()) {
                    return;
                }

                weatherView.post(new Runnable() {
                    @Override
                    public void run() {
                        showWeather(weatherInfo);
                    }
                });
            }

            @Override
            public void onFailure(int errorNo, Throwable error) {
                if (isActivityGone() || getActivity().isFinishing()) {
                    return;
                }
                weatherView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (weatherView != null) {
                            weatherView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 1);
    }

    /**
     * An empty city hides the whole view, whatever the other fields hold. Otherwise each part
     * shows only when its own value is present. Pollution needs both a value other than -1 and
     * non-empty text, so -1 with text still hides it.
     */
    private void showWeather(WeatherInfo weatherInfo) {
        if (weatherView != null) {
            if (TextUtils.isEmpty(weatherInfo.getCity())) {
                weatherView.setVisibility(View.GONE);
            } else {
                weatherView.setWeatherCity(weatherInfo.getCity());
                weatherView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(weatherInfo.getConditionUrl())) {
                    weatherView.setWeatherCondition(weatherInfo.getConditionUrl());
                    weatherView.setConditionVisible(true);
                } else {
                    weatherView.setConditionVisible(false);
                }
                if (!TextUtils.isEmpty(weatherInfo.getTemp())) {
                    weatherView.setWeatherTemp(weatherInfo.getTemp());
                    weatherView.setTempVisible(true);
                } else {
                    weatherView.setTempVisible(false);
                }
                if (weatherInfo.getPm25() != -1 && !TextUtils.isEmpty(weatherInfo.getPm25T())) { //通过该值来判断是否要展示
                    weatherView.setPollution(weatherInfo.getPm25(), weatherInfo.getPm25T());
                    weatherView.setPollutionVisible(true);
                } else {
                    weatherView.setPollutionVisible(false);
                }
            }
        }
    }
    private void onEventMainThread(UserInfoEvent userCenterInfoEvent){
        if(userCenterInfoEvent.success){
            // A successful event whose result carries errNo 10002 wipes the local account data in
            // the background and then sends the user back to SMS login; any other shows the
            // server's name and portrait of the user.
            if(userCenterInfoEvent.result != null && userCenterInfoEvent.result.errNo == 10002){
                ClearAccountTask errorTask = new ClearAccountTask();
                // The task logs out and clears local data off the main thread, then reopens SMS
                // login when done.
                errorTask.execute(new Integer[]{0});
            } else {
                updateUserInfo(userCenterInfoEvent.result, userCenterInfoEvent.updatePortrait);
            }
        }else{
            // A failed event still goes to updateUserInfo, which falls back to the account's
            // display name and an empty portrait when the result is null or has a nonzero errNo.
            updateUserInfo(userCenterInfoEvent.result,userCenterInfoEvent.updatePortrait);
        }
    }

    /**
     * A null result, a nonzero errNo or missing user info falls back to the locally known display
     * name and clears the portrait. Otherwise the server nickname is shown. When the portrait
     * should update, the image is loaded with both the cached and the new URL, and the new URL is
     * stored on the shared model so the next onResume shows it directly. The progress dialog is
     * dismissed on every path.
     */
    private void updateUserInfo(UserDataResult userCenterInfo, boolean shouldUpdatePortrait) {
        if (userCenterInfo == null || userCenterInfo.errNo != 0 || userCenterInfo.userInfo == null) {
            userNameText.setText(AccountManager2.getInstance().getDisplayNameOrEmpty());
            userHeadIcon.setImageUrl("");
        } else {
            String nickName = "";
            if (!nickName.equals(userCenterInfo.userInfo.nickName)) {
                nickName = userCenterInfo.userInfo.nickName;
            }
            userNameText.setText(nickName);
            if (shouldUpdatePortrait) {
                userHeadIcon.loadImageWithCache(userCenterManager.getUserCenterModel().getPortraitUrl(), userCenterInfo.userInfo.portrait);
                userCenterManager.getUserCenterModel().setPortraitUrl(userCenterInfo.userInfo.portrait);
            } else {
                userHeadIcon.setImageUrl(userCenterManager.getUserCenterModel().getPortraitUrl());
            }
        }
        MProgressDialog.dismiss();
    }


    /**
     * Only checks that an activity is attached; isActivityAlive also rejects a finishing activity.
     */
    private boolean isActivityGone() {
        return getActivity() == null;
    }

    private boolean isActivityAlive() {
        Activity mainActivity = getActivity();
        return !(mainActivity == null || mainActivity.isFinishing());
    }

    /**
     * Without an attached activity nothing happens and the field keeps its dialog.
     */
    private void dismissExitDialog() {
        if (exitDialog != null && getActivity() != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * 打开本地足迹.
     */
    private void openTrackMain() {
        // Logs, as the ordinal of the mark state, whether a badge was showing, before navigating
        // to the track page.
        if (TextUtils.isEmpty(trackMarkText)) {
            ActionLogger.getInstance().logEventValue("showMark", TrackMarkHelper.MarkState.NO_MARK.ordinal());
        } else {
            ActionLogger.getInstance().logEventValue("showMark", TrackMarkHelper.MarkState.MARKED.ordinal());
        }

        ActionLogger.getInstance().logEvent("PCenterPG.myFootPrint");
        ActionLogger.getInstance().logClickEvent("mycenterpg.footmarkbt");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackMainPage.class.getName());
    }

    /**
     * Updates the message red point, which stays visible while a new message is flagged. With no
     * new message, when both the main-map mine red point and the nav red flag are set, the
     * main-map mine red point is cleared.
     */
    private void updateFootprintEntry() {
        if (UserCenterConfig.getInstance().hasNewMsg()) {
            msgRedPoint.setVisibility(View.VISIBLE);
        } else {
            msgRedPoint.setVisibility(View.GONE);
            if (RedPointManager.getInstance().isMainMapMineRed()
                    && RedPointManager.getInstance().isNavRedFlag()) {
                RedPointManager.getInstance().setMainMapMineRed(false);
            }
        }
    }


    /**
     * Passes the last located city code and, when the location is valid, the current coordinates
     * truncated to int, so 116.39 becomes 116. Without a valid location only the city goes into
     * the bundle.
     */
    private void openFavorites() {
        ControlLogStatistics.getInstance().addLog("PCenterPG.favoriteButton");
        if (isActivityGone()) {
            return;
        }
        Bundle bundle = new Bundle();
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        bundle.putInt("city_id", cityId);
        if (LocationManager.getInstance().isLocationValid()) {
            bundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), FavoritePage.class.getName(), bundle);
        ActionLogger.getInstance().logEvent("mainview_menu_favorite");
    }

    /**
     * Appends "?" and the location parameters, so pageUrl must not already carry a query. Bit 1 is
     * always set. For the contribution page, bits 2 and 4 are added, giving 7; every other page
     * gets 1. The score entries pass an empty business tag as webview_from.
     */
    private void openWebPage(String pageUrl, String busenessTag) {
        if (getActivity() == null || MapSdk.getAppContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            MToast.show(MapSdk.getAppContext(), "网络未连接，检查网络后重试");
        } else {
            String url = pageUrl + "?" + MapUrlBuilder.getLocationParams();
            int flag = 0;
            flag |= 1;
            if ("http://i.navi.example/api/page/contribution/main".equals(pageUrl)) {
                flag |= 2;
                flag |= 4;
            }
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            bundle.putInt("webshell_flag_key", flag);
            bundle.putString("webview_from", busenessTag);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
        }
    }

    /**
     * Fires the advert component's click handling for this page. Any exception from the component
     * is swallowed, and the tap then does nothing further.
     */
    private void invokeAdvertClick() {
        ComRequest request = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.advertctrl", "INVOKE");
        ComBaseParams para = new ComBaseParams();
        para.setTargetParameter("handle_click");
        para.putBaseParameter("type", "mypage");
        request.setParams(para);
        try {
            ComponentManager.getComponentManager().invoke(request);
        } catch (Exception e) {
        }
    }

    /**
     * Asks the same component whether it has a model for this page. Any exception, including
     * unboxing a null reply, leaves the result false, so onChildClick falls back to the activity
     * zone page.
     */
    private boolean hasAdvertModel() {
        boolean success = false;
        ComRequest request = new DefaultComRequestFactory().newComRequest(
                "map.android.baidu.advertctrl", "INVOKE");
        ComBaseParams para = new ComBaseParams();
        para.setTargetParameter("has_model");
        para.putBaseParameter("type", "mypage");
        request.setParams(para);
        try {
            success = (Boolean) ComponentManager.getComponentManager().invoke(request);
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Opens the message center in this module's web view page with a fixed title and content type;
     * no network check is made here.
     */
    private void openMessageCenter() {
        if (isActivityGone()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", "http://client.navi.example/msgcenter/index.html");
        bundle.putString("webview_title", "消息中心");
        bundle.putString("webview_content_type", "com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE");
        bundle.putString("webview_client_type", "new_window_client_type");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UserCenterWebViewPage.class.getName(), bundle);
    }

    /**
     * Offline shows a toast. Logged in opens the orders page. Logged out records pendingAction 1
     * and starts SMS login, so onResume can open the orders page after login.
     */
    private void openMyOrder() {
        if (getActivity() == null || MapSdk.getAppContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            MToast.show(MapSdk.getAppContext(), "网络未连接，检查网络后重试");
        } else if (AccountManager2.getInstance().isLoggedIn()) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MyOrderPage.class.getName());
        } else {
            pendingAction = 1;
            openLogin(true);
        }
    }

    /**
     * Both routes require a network. SMS login starts without a result, so its outcome is only
     * seen in the next onResume. The other login activity starts under REQUEST_LOGIN so
     * onActivityResult can claim the reward. The login button picks it only while a reward hint is
     * shown.
     */
    private void openLogin(boolean isSMSLogin) {
        if (getActivity() == null || MapSdk.getAppContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            MToast.show(MapSdk.getAppContext(), "网络未连接，检查网络后重试");
        } else {
            Intent intent = new Intent();
            intent.putExtra("src", "userpage");
            if (isSMSLogin) {
                intent.setClass(getActivity(), SmsLoginActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        }
    }

    /**
     * The first click ever reports true and records that the shortcut was made; every later click
     * reports false. The radar activity opens either way.
     */
    private void openRadar() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".Radar");
        RadarManager mRadarHelper = new RadarManager(getActivity());
        if (!mRadarHelper.isShortcutCreated()) {
            mRadarHelper.reportClick(true);
            mRadarHelper.markShortcutCreated();
        } else {
            mRadarHelper.reportClick(false);
        }
        RadarManager.startRadarActivity(getActivity());
    }

    /**
     * The fixed URL here has no "?", so the else branch runs and the result is base plus "?" plus
     * the stat string. The location parameters are appended right after, with no separator added
     * here.
     */
    private void openFeedback() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".feedback");
        if (isActivityGone()) {
            return;
        }
        ActionLogger.getInstance().logEvent("mainview_menu_feedback");

        String url = "http://client.navi.example/imap/cfg/res/faq/main";
        String postdata = MapUrlBuilder.getStatString();

        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&") || postdata.startsWith("&")) {
                url += postdata;
            } else {
                url += "&" + postdata;
            }
        } else {
            url += "?" + postdata;
        }

        url += MapUrlBuilder.getLocationParams();

        int flag = 0;
        flag |= 1;

        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putInt("webshell_flag_key", flag);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
    }

    private void openSettings() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".settingButton");
        if (isActivityGone()) {
            return;
        }
        Bundle bundle = new Bundle();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SettingPage.class.getName(), bundle);
    }

    private void openCalDis() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".Caldis");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CalDisPage.class.getName());
    }

    private void openActivityZone() {
        // Either condition shows the toast, so the page opens only when the activity is attached
        // and the network is up. Flags 1, 2 and 8 combine to 11.
        if (isActivityGone() || !NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            MToast.show(MapSdk.getAppContext(), "网络未连接，检查网络后重试");
        } else {
            int flag = 0;
            flag |= 1;
            flag |= 2;
            flag |= 8;
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", "http://navi.example/zt/nav/mobile/?" + MapUrlBuilder.getLocationParams());
            bundle.putString("webview_title", "活动专区");
            bundle.putString("webview_content_type", "com.baidu.BaiduMap.USER_CENTER_MSG_CENTER_BUNDLE");
            bundle.putInt("webshell_flag_key", flag);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
        }
    }

    /**
     * Any earlier exit dialog is dismissed before a new one is built. The new dialog is shown only
     * when the activity is alive, but the pop event is logged either way. Confirming posts a
     * FallbackEvent on the bus; cancelling only logs.
     */
    private void showExitDialog() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".AppExit");
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ActionLogger.getInstance().logEvent("shd_act_s");
                EventBus.getDefault().post(new FallbackEvent());
            }
        };

        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ActionLogger.getInstance().logEvent("shd_act_c");
            }
        };
        int exitMsg = R.string.exit_tip;
        dismissExitDialog();
        exitDialog = new BMAlertDialog.Builder(getActivity()).setTitle(R.string.exit).setMessage(exitMsg).setPositiveButton(R.string.dlg_ok, okButtonListener).setNegativeButton(R.string.dlg_cancel, cancelButtonListener).create();
        if (isActivityAlive()) {
            exitDialog.show();
        }
        ActionLogger.getInstance().logEvent("shd_act_pop");
    }

    /**
     * 记录退出页面时的位置
     */
    private void saveListPosition() {
        // Saves the adapter position of the first visible row, which counts the header view, plus
        // that row's top offset in pixels, which is 0 or negative once scrolled.
        int position = listView.getFirstVisiblePosition();
        userCenterManager.getUserCenterModel().setListPosition(position);
        View firstView = listView.getChildAt(0);
        int offset = 0;
        if (firstView != null) {
            offset = firstView.getTop();
        }
        userCenterManager.getUserCenterModel().setListOffset(offset);
    }

    /**
     * 恢复回到页面时的位置
     */
    private void restoreListPosition() {
        // setSelectionFromTop puts the saved position at the saved offset, so a row that was 40 px
        // scrolled out returns with its top at -40.
        if (listView != null) {
            listView.setSelectionFromTop(userCenterManager.getUserCenterModel().getListPosition(),
                    userCenterManager.getUserCenterModel().getListOffset());
        }
    }

    /**
     * Only type 5 with status 0 is used; its statistics refresh the travel badge.
     */
    private void onEventMainThread(ShopEvent event) {
        switch (event.type) {
            case 5: //更新用户统计数情况
                if (event.status == 0) {
                    TrackStatData trackAcmp = event.statData;
                    updateTrackMark(trackAcmp);
                }
                break;
            default:
                break;
        }
    }

    // 获取签到数据
    private void onEventMainThread(IntegralInfo type) {
        // Returns early until the views exist, and every UI change is posted on scoreText with a
        // 200 ms delay. An error result shows the signed look with no score. Because onSignInClick
        // reads signNumberText visibility, a tap then opens the calendar page rather than starting
        // a sign-in.
        if (scoreText == null) {
            return;
        }
        if (type == null || type.errNo != 0) {
            scoreText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scoreText.setVisibility(View.GONE);
                    signText.setText(R.string.integral_has_done);
                    signArrow.setVisibility(View.VISIBLE);
                    signNumberText.setVisibility(View.GONE);
                }
            }, 200);
        } else {
            // 分数的数据绑定
            scoreText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scoreText.setVisibility(View.VISIBLE);
                    String integralStr = String.valueOf(type.integral);
                    // Totals above 9999 show as "999+": 10000 shows "999+", 9999 shows "9999".
                    if (type.integral > 9999) {
                        integralStr = "999+";
                    }
                    scoreText.setText(integralStr);
                    // 签到数据的绑定
                    if (!TextUtils.isEmpty(type.signCalendarUrl)) {
                        // A non-empty server URL replaces the shared calendar URL that
                        // onSignInClick opens.
                        IntegralUrls.integralPageUrl = type.signCalendarUrl;
                    }
                    if (type.isSigned()) {
                        signText.setText(R.string.integral_has_done);
                        signArrow.setVisibility(View.VISIBLE);
                        signNumberText.setVisibility(View.GONE);
                    } else {
                        signText.setText(R.string.integral_sign_in);
                        signNumberText.setText("+" + type.signIntegral);
                        signArrow.setVisibility(View.GONE);
                        signNumberText.setVisibility(View.VISIBLE);

                        // Auto sign-in fires only when coming back logged in with is_track_added
                        // set to true in the backward arguments; a missing key counts as false.
                        boolean isTrackAdd = false;
                        if (isNavigateBack() && AccountManager2.getInstance().isLoggedIn()) { // 是否登陆成功后返回
                            Bundle bundle = getBackwardArguments();
                            if (bundle != null && bundle.containsKey("is_track_added")) {
                                isTrackAdd = bundle.getBoolean("is_track_added");
                            }
                            if (isTrackAdd) { // 脚印添加成功并且登陆返回自动签到
                                playSignInAnimation();
                            }
                        }

                    }
                }
            }, 200);
        }
    }

    /**
     * Handles sign-in results from the bus. When the request succeeds and the parsed errNo is 0,
     * the entry switches to the signed look and shows the new total, capped as "999+" above 9999.
     * Any error shows the number again and hides the arrow, so the entry reads as unsigned and can
     * be tapped again.
     */
    private void onEventMainThread(ActionEvent event) {
        if (event.type == ActionEvent.ActionType.SIGN_IN) { // 签到状态更新
            if (event.errCode == 0) {
                SignResult result = SignResult.fromJson(event.response);
                if (result.errNo == 0) {
                    signText.setText(R.string.integral_has_done);
                    signNumberText.setVisibility(View.GONE);
                    signArrow.setVisibility(View.VISIBLE);
                    String integralStr = String.valueOf(result.signInfo.integralTotal);
                    if (result.signInfo.integralTotal > 9999) {
                        integralStr = "999+";
                    }
                    scoreText.setText(integralStr);
                } else {
                    signNumberText.setVisibility(View.VISIBLE);
                    signArrow.setVisibility(View.GONE);
                }
            } else {
                signNumberText.setVisibility(View.VISIBLE);
                signArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The badge count is local plus cloud items minus the count stored at the last sync. With 5
     * local and 3 cloud items and 6 last synced, the count is 2 and the badge reads "+2". A count
     * of 150 gives "99+", and zero, a negative count or null statistics give no badge. The travel
     * item in group 0 is then updated with the same rules as initListData and the list is
     * refreshed; without that item nothing redraws.
     */
    private void updateTrackMark(TrackStatData trackAcmp) {
        if (trackAcmp == null) {
            trackMarkText = null;
        } else {
            int itemNum = trackAcmp.getLocalCount() + trackAcmp.getCloudCount();
            int lastItemCount = TrackSettings.getInstance().getLastSyncedCount();
            int unSyncCount = itemNum - lastItemCount;
            if (unSyncCount > 0) {
                if (unSyncCount > 99) {
                    trackMarkText = "99+";
                } else {
                    trackMarkText = "+" + unSyncCount;
                }
            } else {
                trackMarkText = null;
            }
        }

        UserCenterItem travelModel = findListItem(0, 20);
        if (travelModel != null) {
            if (UserCenterConfig.getInstance().hasTrackNewIcon()) {
                travelModel.setTipVisible(false);
                if (TextUtils.isEmpty(trackMarkText)) {
                    travelModel.setRightExtraVisible(false);
                } else {
                    travelModel.setRightExtraVisible(true);
                    travelModel.setRightExtra(trackMarkText);
                }
            } else {
                travelModel.setTipVisible(true);
                travelModel.setLeftImg(R.drawable.track_entry_icon_new);
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Scans one group in order and returns the first item whose type matches, or null when none
     * does.
     */
    private UserCenterItem findListItem(int groupPosition, int id) {
        ArrayList<UserCenterItem> list = listAdapter.getGroupItems(groupPosition);
        if (!list.isEmpty()) {
            for (UserCenterItem item : list) {
                if (item.getType() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Response handler for the new-user reward request. Failures are ignored, and a success goes
     * to handleLoginReward.
     */
    class LoginRewardHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            handleLoginReward(response);
        }
    }

    /**
     * Acts only on a non-null reply whose err_no is 0 (optInt also gives 0 when err_no is absent)
     * with a result object, and only while the activity is alive. Missing new_commer or toreward
     * read as -1. toreward 0 stores has_login_reward with one of two toasts, chosen by whether
     * new_commer is also 0, which blocks further claims. Any other toreward, including -1, opens
     * the reward page with both values in the query, such as new_commer=1&toreward=1. Only
     * toreward 1 is logged first.
     */
    private void handleLoginReward(JSONObject response) {
        if (response != null) {
            int errNo = response.optInt("err_no");
            if (errNo == 0) {
                JSONObject result = response.optJSONObject("result");
                if (result != null) {
                    int newCommer = result.optInt("new_commer", -1);
                    int toreward = result.optInt("toreward", -1);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (toreward == 0 && newCommer == 0) {
                            Preferences.build(getActivity()).putBoolean("has_login_reward", true);
                            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "商城9积分超值兑，快去参加吧！");
                        } else if (toreward == 0) {
                            Preferences.build(getActivity()).putBoolean("has_login_reward", true);
                            MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "您已参与过登录有礼活动");
                        } else {
                            if (toreward == 1) {
                                ControlLogStatistics.getInstance().addArg("src", String.valueOf(newCommer));
                                ControlLogStatistics.getInstance().addLog("PCenterPG.loginMatch");
                            }
                            StringBuilder sb = new StringBuilder("http://navi.example/zt/y2015/dlyl/mobile/index.html?");
                            sb.append("new_commer=").append(String.valueOf(newCommer));
                            sb.append("&toreward=").append(String.valueOf(toreward));

                            Bundle bundle = new Bundle();
                            bundle.putString("webview_url", sb.toString());
                            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), LoginRewardPage.class.getName(), bundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by LoginRewardManager and, with its cached model, from onResume. The hint shows only
     * for a non-null model with showReward set and non-empty text. hasLoginReward mirrors that,
     * and it decides which login activity the login button opens.
     */
    @Override
    public void onRewardUpdated(LoginRewardManager.LoginRewardModel loginRewardModel) {
        if (loginRewardModel != null && loginRewardModel.showReward && !TextUtils.isEmpty(loginRewardModel.text)) {
            loginRewardText.setVisibility(View.VISIBLE);
            loginRewardText.setText(loginRewardModel.text);
            hasLoginReward = true;
        } else {
            loginRewardText.setVisibility(View.GONE);
            hasLoginReward = false;
        }
    }

    /**
     * Dialog buttons for the set-home and favorites prompts. Confirm starts SMS login under the
     * matching request code; decline opens the page without logging in.
     */
    DialogInterface.OnClickListener setHomeConfirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            openSmsLogin(REQUEST_LOGIN_SET_HOME);
        }
    };

    DialogInterface.OnClickListener setHomeCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            openCommonAddress();
        }
    };

    DialogInterface.OnClickListener favoriteConfirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            openSmsLogin(REQUEST_LOGIN_FAVORITE);
        }
    };

    DialogInterface.OnClickListener favoriteCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            openFavorites();
        }
    };

    private void openCommonAddress() {
        Bundle bundle = new Bundle();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommonAddrPage.class.getName(), bundle);
    }

    /**
     * Unlike openLogin, this makes no network check and always waits for a result under the given
     * code.
     */
    private void openSmsLogin(int requestCode) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SmsLoginActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Runs when the server reports error 10002. A progress dialog shows before the work. The
     * background step logs out and clears synced favorite points, favorite routes and user data.
     * The finish step, on the main thread, dismisses the dialog and opens SMS login if the
     * activity is still alive.
     */
    class ClearAccountTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return clearAccountData((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Forwards to onClearFinished; the background step always returns null, so the cast to
            // Void is applied to null.
            onClearFinished((Void) result);
        }

        @Override
        protected void onPreExecute() {
            if (getActivity() != null && (!getActivity().isFinishing())) {
                MProgressDialog.show(getActivity(), null);
            }
            super.onPreExecute();
        }

        protected Void clearAccountData(Integer... params) {
            AccountManager2.getInstance().logout();
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            UserDataCleaner.getInstance().clearAll();
            return null;
        }

        protected void onClearFinished(Void result) {
            if (getActivity() != null && (!getActivity().isFinishing())) {
                MProgressDialog.dismiss();
                openLogin(true);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Dims its view to half opacity on press and restores full opacity on release or cancel.
     * Returning false leaves the event unconsumed, so the view's click listener still fires.
     */
    private class TouchAlphaListener implements View.OnTouchListener {
        private View touchedView = null;

        public TouchAlphaListener(View view) {
            touchedView = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchedView.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                touchedView.setAlpha(1.0f);
            }
            return false;
        }
    }

}
