/*
 * Runs the map app's settings screen as a page holding an expandable list of grouped options.
 * Tapping a row goes to onChildClick, which uses each row's numeric code to save a toggle to
 * GlobalConfig and apply it to the map or window, or to open another screen, dialog or shortcut.
 * Logout and map reset each confirm in a dialog and then do their work in an AsyncTask, which
 * shows a progress dialog and ends with a toast. The map controller, the attached activity
 * context, the reset list cacheItems and the static scroll state are shared across these paths.
 * onAttach and onCreate must run before any dialog or task, because those paths cast the stored
 * context to Activity and use the controller.
 */
package com.baidu.baidumaps.setting.page;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.SilentLoginManager;
import com.baidu.baidumaps.base.localmap.LocalMapCache;
import com.baidu.baidumaps.base.localmap.LocalMapController;
import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.push.PushManager2;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterDeepPageListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterDeepItem;
import com.baidu.baidumaps.ugc.usercenter.util.UrlParser;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterDeepPageListItemView;
import com.baidu.baidumaps.userdata.UserDataCleaner;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.components.radar.RadarManager;
import com.baidu.location.f_2;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.config.FeatureFlags;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SettingPage extends BaseGPSOffPage implements ExpandableListView.OnChildClickListener {
    /**
     * Set in onAttach. Dialogs, service calls, tasks and main-thread posts cast it to Activity, so
     * those paths assume the page was attached first.
     */
    private Context activityContext = null;

    /**
     * Rebuilt each time the reset dialog opens. The dialog's check listener writes to this list
     * and ResetMapTask reads it, so its order must match the label and checked arrays given to the
     * dialog.
     */
    private ArrayList<MapCacheItem> cacheItems = null;

    private MapGLSurfaceView mapView;
    private MapController mapController = null;

    private ExpandableListView settingList;
    private UserCenterDeepPageListAdapter settingAdapter;
    private Button logoutButton;
    private BMAlertDialog logoutDialog = null;
    private BMAlertDialog resetDialog = null;
    private View rootView;
    /**
     * Static, so a saved list position outlives a page instance and can be restored by a later
     * instance reached through back navigation.
     */
    private static ScrollPosition scrollState;
    /**
     * Only assigned when onCreateView gets a non-null container, so a later call with a null
     * container keeps the earlier value for onDestroy.
     */
    private ViewGroup containerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map view comes from the shared factory. Its controller serves the 3D and overlook
        // toggles, the cache sizes shown in the reset dialog and the map reset, so it must be set
        // before any of those run.
        mapView = MapViewFactory.getInstance().getMapView();
        mapController = mapView.getController();

        // Created only once per process, so a position saved by an earlier page instance is not
        // overwritten with a blank one.
        if (scrollState == null) {
            scrollState = new ScrollPosition();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container != null) {
            containerView = container;
        }

        // The root view is kept across view recreation. Only the first call inflates it and builds
        // the list; later calls reuse the same views and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_page, container, false);
            initSettingList();
        } else {
            // Detaching and reattaching the adapter makes the list rebuild its rows from the
            // current item state. The new binding starts with every group collapsed, which is why
            // the loop below expands each group again.
            settingList.setAdapter((ExpandableListAdapter) null);
            settingAdapter.notifyDataSetChanged();
            settingList.setAdapter(settingAdapter);

            int groupCount = settingAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                settingList.expandGroup(i);
            }
        }
        // A clickable root consumes taps on empty areas of the page, so they do not fall through
        // to views beneath it.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        activityContext = activity;
    }

    private void initSettingList() {
        initTitleBar();

        settingList = (ExpandableListView) rootView.findViewById(R.id.setting_list);
        settingList.setOnChildClickListener(this);
        // Consuming every group click stops groups from collapsing, so all rows stay visible once
        // they are expanded after binding.
        settingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // The footer's logout button is made visible and opens the same confirmation dialog that
        // initLogoutButton wires up.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_footer, null);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.ugc_list_head_view, null);
        Button logout = (Button) footView.findViewById(R.id.btn_logout);
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("SettingPG.logout");
                showLogoutDialog();
            }
        });


        // A long press only does something on the row whose left text equals "关于". That row shows
        // the device CUID in a dialog with a copy button, and returning true consumes the press.
        // Every other row returns false, leaving the long press unhandled.
        settingList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof UserCenterDeepPageListItemView) {
                    // 关于
                    if ("关于".equals(((UserCenterDeepPageListItemView) view).getLeftText().getText())) {
                        final Activity activity = getActivity();
                        // The dialog is built only while the activity is alive, since showing a
                        // window on a finishing activity fails.
                        if (activity != null && !activity.isFinishing()) {
                            new BMAlertDialog.Builder(activity)
                                  .setTitle("CUID")
                                  .setMessage(SysOSAPIv2.getInstance().getCuid())
                                  .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialogInterface, int i) {
                                          // The copy button reads the CUID again rather than
                                          // reusing the dialog text, and puts it on the system
                                          // clipboard through the application context.
                                          ClipboardManager cbm = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                          cbm.setText(SysOSAPIv2.getInstance().getCuid());
                                          MToast.show(getActivity(), "已复现CUID至剪贴板");
                                      }
                                  })
                                  .setNegativeButton("取消", null)
                                  .create()
                                  .show();
                        }

                        return true;
                    }
                }

                return false;
            }
        });

        // Header and footer are added before loadSettingItems calls setAdapter, because older
        // ListView versions reject header or footer views added after an adapter is set.
        settingList.addHeaderView(headView);
        settingList.addFooterView(footView);

        // add group
        settingAdapter = new UserCenterDeepPageListAdapter(getActivity());
        loadSettingItems();

        // 展开所有组
        int groupCount = settingAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            settingList.expandGroup(i);
        }

        // Comes last because it looks up btn_logout in the finished view tree and sets its
        // visibility from the current login state.
        initLogoutButton();
    }

    private void initTitleBar() {
        ((TextView) rootView.findViewById(R.id.ugc_title_middle_detail)).setText(R.string.my_setting);
        rootView.findViewById(R.id.ugc_title_right_layout).setVisibility(View.INVISIBLE);

        // 返回
        rootView.findViewById(R.id.ugc_title_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTask().goBack(null);
            }
        });
    }

    /**
     * Attaches the logout dialog to the btn_logout view and shows the button only while an account
     * is logged in. LogoutTask calls this again after logging out, so the button follows the new
     * login state.
     */
    private void initLogoutButton() {
        logoutButton = (Button) rootView.findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("SettingPG.logout");
                showLogoutDialog();
            }
        });

        if (AccountManager2.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the groups in display order and then binds the adapter to the list. Each item gets a
     * string resource and a numeric code, and onChildClick switches on those same numbers. Items
     * set to child type 1 are toggles whose checked state is read from GlobalConfig here. The
     * traffic radio item, the SD card group and the app recommendation group are conditional, so
     * row positions differ between devices and only the codes stay fixed.
     */
    private void loadSettingItems() {
        ArrayList<UserCenterDeepItem> settingInfo = new ArrayList<UserCenterDeepItem>();
        UserCenterDeepItem innerItem;

        // group 0 界面设置
        innerItem = new UserCenterDeepItem(R.string.setting_keep_awake, 1);
        innerItem.setChildType(1);
        innerItem.setChecked(GlobalConfig.getInstance().isAllBright());
        settingInfo.add(innerItem);

        // 是否接受推送消息
        innerItem = new UserCenterDeepItem(R.string.setting_recieve_msg, 3);
        innerItem.setChildType(1);
        innerItem.setChecked(GlobalConfig.getInstance().isReceivePush());
        innerItem.setShowSubTitle(true);
        // The subtitle follows the current push setting. onChildClick swaps it when the toggle
        // flips, so the row text stays in step with the switch.
        innerItem.setSubTitle(GlobalConfig.getInstance().isReceivePush() ?
                R.string.setting_recieve_msg_1 : R.string.setting_recieve_msg_2);
        settingInfo.add(innerItem);

        // 地图 3D操作配置
        innerItem = new UserCenterDeepItem(R.string.setting_revolve_map, 4);
        innerItem.setChildType(1);
        innerItem.setChecked(GlobalConfig.getInstance().isOpen3D());
        innerItem.setShowSubTitle(true);
        innerItem.setSubTitle(R.string.setting_revolve_map_1);
        settingInfo.add(innerItem);

        // 地图俯角手势配置
        innerItem = new UserCenterDeepItem(R.string.setting_change_viewpoint, 5);
        innerItem.setChildType(1);
        innerItem.setChecked(GlobalConfig.getInstance().isOpenOverlook());
        innerItem.setShowSubTitle(true);
        innerItem.setSubTitle(R.string.setting_change_viewpoint_1);
        settingInfo.add(innerItem);

        // 自动下载
        innerItem = new UserCenterDeepItem(R.string.setting_auto_update, 6);
        innerItem.setChildType(1);
        innerItem.setChecked(GlobalConfig.getInstance().isAutoDownload());
        innerItem.setShowSubTitle(true);
        innerItem.setSubTitle(R.string.setting_auto_update_1);
        settingInfo.add(innerItem);

        // siri 语音提示
        innerItem = new UserCenterDeepItem(R.string.setting_shake_voice, 7);
        innerItem.setChildType(1);
        innerItem.setChecked(GlobalConfig.getInstance().isSiriOn());
        innerItem.setShowSubTitle(true);
        innerItem.setSubTitle(R.string.setting_shake_voice_1);
        settingInfo.add(innerItem);

        // 路况电台开关，仅在可用时显示
        if (GlobalConfig.getInstance().isTrafficRadioEnabled()) {
            innerItem = new UserCenterDeepItem(R.string.setting_traffic_video, 8);
            innerItem.setChildType(1);
            innerItem.setChecked(GlobalConfig.getInstance().isTrafficRadioOn());
            innerItem.setShowSubTitle(true);
            innerItem.setSubTitle(R.string.setting_traffic_video_1);
            settingInfo.add(innerItem);
        }

        settingAdapter.addGroup(settingInfo);

        // 导航设置
        settingInfo = new ArrayList<UserCenterDeepItem>();
        innerItem = new UserCenterDeepItem(R.string.setting_navi_config, 9);
        settingInfo.add(innerItem);
        settingAdapter.addGroup(settingInfo);


        // 双SD卡支持
        if (StorageSettings.getInstance().getAllStorages().size() > 1) {
            settingInfo = new ArrayList<UserCenterDeepItem>();
            innerItem = new UserCenterDeepItem(R.string.setting_choose_sd, 10);
            settingInfo.add(innerItem);
            settingAdapter.addGroup(settingInfo);
        }


        // 附近雷达
        settingInfo = new ArrayList<UserCenterDeepItem>();
        innerItem = new UserCenterDeepItem(R.string.setting_nearby_radar,
                11);
        settingInfo.add(innerItem);
        settingAdapter.addGroup(settingInfo);


        // 重置地图
        settingInfo = new ArrayList<UserCenterDeepItem>();
        innerItem = new UserCenterDeepItem(R.string.setting_reset_map, 12);
        settingInfo.add(innerItem);
        settingAdapter.addGroup(settingInfo);

        // About and new-feature intro share one group in this order. The long-press handler finds
        // the About row by its text, not by position.
        settingInfo = new ArrayList<UserCenterDeepItem>();
        innerItem = new UserCenterDeepItem(R.string.setting_about, 13);
        settingInfo.add(innerItem);
        // 新功能介绍
        innerItem = new UserCenterDeepItem(R.string.setting_new_function, 14);
        settingInfo.add(innerItem);
        settingAdapter.addGroup(settingInfo);

        // 应用推荐
        if (FeatureFlags.isSoftwareRecommendEnabled(getActivity())) {
            settingInfo = new ArrayList<UserCenterDeepItem>();
            settingInfo.clear();
            innerItem = new UserCenterDeepItem(R.string.setting_app_recomm,
                    15);
            settingInfo.add(innerItem);
            settingAdapter.addGroup(settingInfo);
        }

        // 把组加入列表
        settingList.setAdapter(settingAdapter);

    }

    // TODO: 按照模式调整结构。避免超长函数
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The item is looked up by position but dispatched by its code, because the conditional
        // groups make positions vary.
        UserCenterDeepItem item = settingAdapter.getChildItem(groupPosition, childPosition);
        // check stays false for rows that are not toggles, so it only means something in the
        // toggle cases.
        boolean check = false;

        // A toggle row flips the stored item and the row view together, before the switch saves
        // and applies the new value. For example, a checked keep-awake row becomes unchecked, and
        // case 1 then clears the keep-screen-on flag.
        if (item.getChildType() == 1) {
            UserCenterDeepPageListItemView iv = (UserCenterDeepPageListItemView) v;
            check = !item.isChecked();
            item.setChecked(check);
            iv.setChecked(check);
        }

        switch (item.getType()) {
            // Auto update is always saved, but an update only starts right away when it was just
            // turned on and Wi-Fi is connected. Otherwise nothing starts from this tap.
            case 6:
                GlobalConfig.getInstance().setIsAutoDownload(check);
                if (check && NetworkUtil.isWifiConnected(getActivity())) {
                    LocalMapController.getInstance().startAutoUpdate();
                }
                break;
            case 1:
                GlobalConfig.getInstance().setAllBright(check);

                ControlLogStatistics.getInstance().addLog("SettingPG.screenLongLight");
                if (check) {
                    // Setting FLAG_KEEP_SCREEN_ON on the host window keeps the screen awake while
                    // that window is shown; clearing it lets the screen sleep again.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ControlLogStatistics.getInstance().addLog("setting_screen_highlight_open");
                } else {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ControlLogStatistics.getInstance().addLog("setting_screen_highlight_close");
                }
                break;
            case 4:
                // The 3D gesture switch is saved and applied to the live map controller, so it
                // takes effect without reopening the map.
                GlobalConfig.getInstance().setmOpen3D(check);
                mapController.set3DGestureEnable(check);
                if (check) {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_rotate_open");
                } else {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_rotate_close");
                }
                break;
            case 5:
                // The overlook gesture switch is saved and applied to the live map controller in
                // the same way as the 3D switch.
                GlobalConfig.getInstance().setOpenOverlook(check);
                mapController.setOverlookGestureEnable(check);
                if (check) {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_overlook_open");
                } else {
                    ControlLogStatistics.getInstance().addLog("setting_gesture_overlook_close");
                }

                break;
            case 7:
                GlobalConfig.getInstance().setIsSiriOn(check);
                break;
            case 13:
                ControlLogStatistics.getInstance().addLog("SettingPG.about");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AboutPage.class.getName());
                break;
            case 14:
                ControlLogStatistics.getInstance().addLog("SettingPG.newFeatureIntroduce");
                Bundle bundle = new Bundle();
                bundle.putBoolean(NewGuideScreen.KEY_IS_FIRST_START, false);
                bundle.putBoolean("isFromSettingPage", true);
                Intent intent = new Intent(activityContext, NewGuideScreen.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Push switching saves the flag, tells PushManager2, swaps the subtitle and refreshes
            // the adapter so the new text shows. It then starts or stops the f_2 service to match.
            case 3:
                ControlLogStatistics.getInstance().addLog("SettingPG.2G/3GDownloadImgRule");
                GlobalConfig.getInstance().setIsReceivePush(check);
                PushManager2.getInstance(activityContext).setPushEnabled(check);

                if (check) {
                    ControlLogStatistics.getInstance().addLog("setting_accept_pushmessage_open");
                    item.setSubTitle(R.string.setting_recieve_msg_1);
                    settingAdapter.notifyDataSetChanged();
                    Intent mIntent = new Intent(activityContext, f_2.class);
                    activityContext.getApplicationContext().startService(mIntent);
                } else {
                    ControlLogStatistics.getInstance().addLog("setting_accept_pushmessage_close");
                    item.setSubTitle(R.string.setting_recieve_msg_2);
                    settingAdapter.notifyDataSetChanged();
                    Intent mIntent = new Intent(activityContext, f_2.class);
                    activityContext.getApplicationContext().stopService(mIntent);
                }
                break;
            case 9:

                // When navigation is not ready, a toast says the engine is still initializing, but
                // the settings screen is still attempted. Any exception is sent to CrashReporter
                // instead of escaping the click handler.
                if (!NavigationSupport.getInstance().isNavigationEnabled()) {
                    MToast.show(MapSdk.getAppContext(), R.string.nav_engine_is_initializing);
                }
                try {
                    BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "settings",
                            "map_set");
                    Intent naviSettingIntent = new Intent(getActivity().getApplicationContext(),
                            BNSettingActivity.class);
                    // The intent is built against the application context, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
                    naviSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TaskManagerFactory.getTaskManager().navigateToTask(
                            getActivity().getApplicationContext(), naviSettingIntent);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                break;
            case 12:
                ControlLogStatistics.getInstance().addLog("SettingPG.resetmap");
                // Only opens the reset dialog. The actual clearing waits for the user to confirm
                // there.
                showResetMapDialog();
                break;
            case 10: {
                // Shows the storage selection tip for the current activity and logs the entry
                // click.
                final SdCardSelectionUserTip sdCardSelectionUserTip = new SdCardSelectionUserTip(this.getActivity());
                sdCardSelectionUserTip.show();
                ActionLogger.getInstance().addLog("offlinemap_double_sd_card_entrance_click");
            }
            break;

            case 8:
                // Only switching the traffic radio off is logged; both directions are saved.
                if (!check) {
                    ControlLogStatistics.getInstance().addLog("SettingPG.traffic_radio_close");
                }
                GlobalConfig.getInstance().setTrafficRadioOn(check);

                break;

            case 11:
                ControlLogStatistics.getInstance().addLog("SettingPG.radarShortcut");
                // Radar adds a launcher shortcut instead of changing a setting, so nothing is
                // saved.
                RadarManager.createShortcut(getActivity());
                break;

            case 15:
                openAppRecommend();
                break;
            default:
                break;
        }

        // Refreshes rows after every case, including codes that change nothing, so toggled check
        // marks are redrawn.
        settingAdapter.notifyDataSetChanged();
        // Returning true marks the child click as handled.
        return true;
    }

    /**
     * Replaces any earlier logout dialog so two are never stacked. Confirming dismisses the dialog
     * and runs a new LogoutTask. Nothing is shown while the activity is missing or finishing.
     */
    private void showLogoutDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LogoutTask task = new LogoutTask();
                task.execute(0);

            }
        };
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                logoutDialog = null;
            }
            logoutDialog = new BMAlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(R.string.logout_tip)
                    .setPositiveButton("确认", okButtonListener)
                    .setNegativeButton("取消", null).create();
            logoutDialog.show();
        }
    }

    /**
     * Logs under the page tag, giving "SettingPG.SoftwareRecommend", then opens the recommendation
     * page through UrlParser under the tag "AppRecomPG".
     */
    private void openAppRecommend() {
        ControlLogStatistics.getInstance().addLog(getPageLogTag()
                + ".SoftwareRecommend");
        ActionLogger.getInstance().addLog("tool_app_recommended");
        String url = "http://apprecommend.example/wap/applist/applists.php?api_key=YOUR_API_KEY";
        UrlParser.openUrl(getActivity(), url, "AppRecomPG");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the list position every time the page pauses, so a later return can restore it.
        saveScrollPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The position is restored only when arriving through back navigation; a freshly built
        // list stays at the top.
        if (isNavigateBack()) {
            restoreScrollPosition();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the kept root view from its old parent, because a view that still has a parent
        // cannot be added to the new container in the next onCreateView.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }


    /**
     * Holds the adapter position of the first visible row and that row's top offset in pixels, in
     * the form setSelectionFromTop expects.
     */
    public static class ScrollPosition {
        int scrollY;
        int firstVisibleIndex;

        public void setScrollY(int scrollViewY) {
            scrollY = scrollViewY;
        }

        public int getScrollY() {
            return scrollY;
        }

        public void setFirstVisibleIndex(int index) {
            this.firstVisibleIndex = index;
        }

        public int getFirstVisibleIndex() {
            return firstVisibleIndex;
        }
    }

    /**
     * Records the first visible position and how far its row sits from the list top. For example,
     * position 3 whose top is 40 px above the list edge gives index 3 and y -40. An empty list
     * gives y 0.
     */
    private void saveScrollPosition() {
        int index = settingList.getFirstVisiblePosition();
        scrollState.setFirstVisibleIndex(index);
        View v = settingList.getChildAt(0);
        int y = (v == null) ? 0 : v.getTop();
        scrollState.setScrollY(y);
    }

    /**
     * With the saved numbers, setSelectionFromTop(3, -40) puts position 3 back 40 px above the top
     * edge. Nothing happens if the list was never built.
     */
    private void restoreScrollPosition() {
        if (settingList != null) {
            settingList.setSelectionFromTop(scrollState.getFirstVisibleIndex(), scrollState.getScrollY());
        }
    }


    /**
     * Runs the logout flow. onPreExecute shows a progress dialog on the main thread,
     * doInBackground does the account and data cleanup on a worker thread, and onPostExecute
     * refreshes the page.
     */
    class LogoutTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                MProgressDialog.show(getActivity(), null, "正在注销...",
                        null);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... arg) {
            // Logs out first, then clears the account-synced favorite places and routes, then the
            // remaining user data. All of it runs off the main thread.
            AccountManager2.getInstance().logout();
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            UserDataCleaner.getInstance().clearAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The UI is touched only while the activity is alive. initLogoutButton re-reads the
            // login state so the button hides, then the progress dialog closes, a success toast
            // shows and the logout time is saved.
            if (getActivity() != null && !getActivity().isFinishing()) {
                initLogoutButton();
                MProgressDialog.dismiss();
                MToast.show(activityContext, "注销成功");
                SilentLoginManager.getInstance(getActivity().getApplicationContext()).saveLogoutTime();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * One row in the reset dialog: the label shown, the cleaner run when chosen, and whether it is
     * checked, which defaults to false.
     */
    private class MapCacheItem {
        String label;
        CacheCleaner cleaner;
        boolean checked = false;

    }

    /**
     * Each clean runs on ResetMapTask's worker thread, so any view change inside it has to be
     * posted to the main thread, as the satellite cleaner does.
     */
    private interface CacheCleaner {
        public void clean();
    }


    /**
     * Builds the reset choices in a fixed order: map, satellite and indoor caches, street view
     * cache when enabled, offline package, favorites, then search history. Only search history
     * starts checked. It then shows a multi-choice dialog whose confirm button runs ResetMapTask
     * on this same list.
     */
    private void showResetMapDialog() {
        cacheItems = new ArrayList<MapCacheItem>();

        {
            MapCacheItem item = new MapCacheItem();
            // The controller reports the size as an int, and formatSize turns it into a label. For
            // example, 5242880 becomes "5.00M", giving the label 缓存的地图(5.00M).
            int size = mapController.getCacheSize(MapController.MapLayerType.DEFAULT);
            item.label = String.format("缓存的地图(%1$s)", formatSize(size));
            item.cleaner = new CacheCleaner() {
                @Override
                public void clean() {
                    mapController.cleanCache(MapController.MapLayerType.DEFAULT);
                }
            };
            cacheItems.add(item);
        }

        {
            MapCacheItem item = new MapCacheItem();
            int size = mapController.getCacheSize(MapController.MapLayerType.SATELLITE);
            item.label = String.format("缓存的卫星图(%1$s)", formatSize(size));
            item.cleaner = new CacheCleaner() {
                @Override
                public void clean() {
                    mapController.cleanCache(MapController.MapLayerType.SATELLITE);
                    if (MapViewConfig.getInstance() != null) {
                        MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
                        // Cleaners run on the reset task's worker; the map view is changed on the
                        // main thread.
                        ((Activity) activityContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mapView.setSatellite(false);
                            }
                        });
                    }
                }
            };
            cacheItems.add(item);
        }

        {
            MapCacheItem item = new MapCacheItem();
            int size = mapController.getCacheSize(MapController.MapLayerType.INDOOR);
            item.label = String.format("缓存的室内图(%1$s)", formatSize(size));
            item.cleaner = new CacheCleaner() {
                @Override
                public void clean() {
                    NetworkMonitor.getInstance().clearIndoorCache();
                }
            };
            cacheItems.add(item);
        }

        // The street view row appears only when that feature is enabled. Rows after it shift by
        // one index, but the arrays below are built from the finished list, so they stay aligned.
        if (NetworkMonitor.getInstance().isStreetViewEnabled()) {
            MapCacheItem item = new MapCacheItem();
            int size = mapController.getCacheSize(MapController.MapLayerType.STREET);
            item.label = String.format("缓存的全景图(%1$s)", formatSize(size));
            item.cleaner = new CacheCleaner() {
                @Override
                public void clean() {
                    NetworkMonitor.getInstance().clearStreetCache();
                }
            };
            cacheItems.add(item);
        }
        {
            // 查询离线地图包大小
            MapCacheItem item = new MapCacheItem();
            // The offline package size is a double from LocalMapController and is formatted like
            // the cache sizes.
            double size = LocalMapController.getInstance().getOfflineMapSize();
            item.label = String.format("离线地图包(%1$s)", formatSize(size));
            item.cleaner = new CacheCleaner() {
                @Override
                public void clean() {
                    // After the local maps are deleted, the controller's list is refreshed and
                    // LocalMapCache is cleared, so other screens do not show removed packages.
                    LocalMapController.getInstance().deleteLocalMap(0);
                    LocalMapController.getInstance().updateLocalMapList();
                    LocalMapCache.getInstance(activityContext).clear();
                }
            };
            cacheItems.add(item);
        }

        {
            MapCacheItem item = new MapCacheItem();
            item.label = "收藏夹的内容";
            item.cleaner = new CacheCleaner() {
                @Override
                public void clean() {
                    FavoritePois.getPoiInstance().clearAllPois();
                    FavoriteRoutes.getRouteInstance().clearAllRoutes();
                }
            };
            cacheItems.add(item);
        }

        {
            MapCacheItem item = new MapCacheItem();
            item.label = "搜索历史记录";
            item.cleaner = new CacheCleaner() {

                @Override
                public void clean() {
                    FavoriteHistory.getSearchHistoryInstance()
                            .clearAllPoiHis();
                    FavoriteHistory.getSearchHistoryInstance()
                            .clearAllRouteHis();
                    FavoriteHistory.getSearchHistoryInstance()
                            .clearAllRealTimeBusHis();// 清除上次搜索线路
                }
            };
            // Search history is the only row checked by default, so confirming without changes
            // clears just the search history.
            item.checked = true;
            cacheItems.add(item);
        }

        // The labels and checked flags go into parallel arrays in list order, so index which in
        // the dialog maps straight to cacheItems.get(which).
        String[] label = new String[cacheItems.size()];
        boolean[] checked = new boolean[cacheItems.size()];
        for (int i = 0; i < label.length; i++) {
            label[i] = cacheItems.get(i).label;
            checked[i] = cacheItems.get(i).checked;
        }

        DialogInterface.OnClickListener okButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands the shared list to ResetMapTask, which reads the checked flags as they
                // stand when the button is pressed.
                new ResetMapTask().execute(cacheItems);

            }

        };
        DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ControlLogStatistics.getInstance().addLog("setting_reset_map_cancel");
            }
        };

        // The dialog is shown only while the activity is alive, and any earlier reset dialog is
        // dismissed first so two are never stacked.
        if (!((Activity) activityContext).isFinishing()) {
            if (resetDialog != null) {
                resetDialog.dismiss();
                resetDialog = null;
            }
            resetDialog = new BMAlertDialog.Builder(activityContext)
                    .setMultiChoiceItems(label, checked,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // Writes each check change back into the shared list, which is
                                    // where ResetMapTask later reads it.
                                    cacheItems.get(which).checked = isChecked;

                                }

                            }).setPositiveButton("确定", okButtonClickListener)
                    .setNegativeButton("取消", cancelButtonClickListener)
                    .setTitle(activityContext.getResources().getString(R.string.setting_reset_map_title)).create();
            resetDialog.show();
        }
    }

    /**
     * Runs the reset. onPreExecute shows a progress dialog, doInBackground clears the chosen data
     * on a worker thread, and onPostExecute reports the result.
     */
    class ResetMapTask extends AsyncTask<ArrayList<MapCacheItem>, Boolean, Boolean> {
        @Override
        protected void onPreExecute() {
            if (!((Activity) activityContext).isFinishing()) {
                MProgressDialog.show(getActivity(), "提示", "正在重置...",
                        null);
            }
            super.onPreExecute();

        }

        /**
         * Walks the shared cacheItems list in dialog order and runs the cleaner of each checked
         * row, collecting labels as, say, "A,B," with a trailing comma. resetMapSettings then
         * decides the result. The labels are logged only when it returns true, and its result is
         * passed on.
         */
        protected Boolean clearSelectedCaches(ArrayList<MapCacheItem>... items) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0, n = cacheItems.size(); i < n; i++) {
                MapCacheItem item = cacheItems.get(i);
                if (item.checked) {
                    sb.append(item.label).append(',');
                    item.cleaner.clean();
                }
            }


            if (!resetMapSettings()) {
                return false;
            } else {
                ControlLogStatistics.getInstance().addArg("contents", sb.toString());
                ControlLogStatistics.getInstance().addLog("setting_reset_map_ok");

                return true;
            }
        }


        /**
         * Returns early when the context is gone, the activity is finishing or the page is no
         * longer added. Otherwise it closes the progress dialog and shows a success or failure
         * toast based on the result.
         */
        protected void showResetResult(Boolean result) {

            if (activityContext == null || ((Activity) activityContext).isFinishing() || !isAdded()) {
                return;
            }

            MProgressDialog.dismiss();
            if (result) {
                MToast.show(activityContext, "百度地图重置成功!");
            } else {
                MToast.show(activityContext, "百度地图重置失败请重试!");
            }

        }


        @Override
        protected Boolean doInBackground(ArrayList<MapCacheItem>... params) {
            // Runs on the worker thread. This is why the cleaners and resetMapSettings post their
            // view changes to the main thread.
            return clearSelectedCaches(params);
        }


        @Override
        protected void onPostExecute(Boolean result) {
            showResetResult(result);
            super.onPostExecute(result);
        }
    }

    /**
     * Returns false only when no activity context is attached; otherwise clears the preferred SD
     * card choice, sets the overlay clear flag, has the map view reset on the main thread and
     * returns true.
     */
    private boolean resetMapSettings() {
        if (activityContext != null) {
            // commit writes synchronously, which is acceptable here because this runs on the reset
            // task's worker thread.
            SharedPreferences sp = activityContext.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("PREFFERED_SD_CARD");
            editor.commit();
            GlobalConfig.getInstance().setClearOverlay(1);

            // This runs on the reset task's worker, so the map view is reset on the main thread.
            ((Activity) activityContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetMapView();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread, posted from resetMapSettings. It turns the favorite and
     * recommendation layers back on, returns to a flat 2D non-satellite view, and turns off live
     * traffic and the city heat map.
     */
    private void resetMapView() {
        // 重置收藏夹与推荐位置的显示
        GlobalConfig.getInstance().setFavouriteLayerOnOff(true);
        GlobalConfig.getInstance().setRecommandLayerOnOff(true);


        if (MapViewConfig.getInstance() != null) {
            MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
            mapView.setSatellite(false);
            MapStatus mapStatus = mapView.getMapStatus();
            // Setting overlooking to 0 removes any tilt, and the map animates to the flat view
            // over 300 ms.
            mapStatus.overlooking = 0;
            mapView.animateTo(mapStatus, 300);
        }
        // 设置实时路况为off
        MapViewConfig.getInstance().setTraffic(false);
        // 设置城市热力图为off
        mapController.getBaseMap().ShowHotMap(false, MapController.HeatMapType.CITY.getId());
    }

    /**
     * Scales by powers of 1024, with more decimal places for larger units. For example, 500 gives
     * "500B", 2048 gives "2K", 1572864 gives "1.50M" and 1073741824 gives "1.000G".
     */
    private static String formatSize(double size) {
        String sizeStr;
        DecimalFormat df = new DecimalFormat();
        if (size < 1024d) {
            // Below 1024 the value is cast, which drops any fraction, so 512.7 becomes "512B".
            sizeStr = (int) size + "B";
        } else if (size < 1024d * 1024d) {
            df.applyPattern("0");
            double tmpSize = size / 1024d;
            sizeStr = df.format(tmpSize) + "K";
        } else if (size < 1024d * 1024d * 1024d) {
            df.applyPattern("0.00");
            double tmpSize = size / (1024d * 1024d);
            sizeStr = df.format(tmpSize) + "M";
        } else {
            df.applyPattern("0.000");
            double tmpSize = size / (1024d * 1024d * 1024d);
            sizeStr = df.format(tmpSize) + "G";
        }

        return sizeStr;
    }

    @Override
    public String getPageLogTag() {
        return "SettingPG";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes clickability on the container captured in onCreateView.
        if (containerView != null) {
            containerView.setClickable(false);
        }
        // Both dialogs are dismissed here so they do not outlive the page's window.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if (resetDialog != null) {
            resetDialog.dismiss();
            resetDialog = null;
        }
    }


}
