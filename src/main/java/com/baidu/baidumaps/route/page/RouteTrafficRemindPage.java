/*
 * Lists the user's route traffic reminders and lets the user add a route (up to 8 stored routes),
 * change a reminder's time, or delete one through a long-press options dialog. On create, the page
 * loads the overlay manager's data, registers with EventBus and opens a progress dialog before
 * starting a sync; the 1041 branch of onEventMainThread closes that dialog, after reloading the
 * list if the event asks for it. The adapter is built from the manager's row list, key map and
 * request queue. On delete, the page edits that list and map itself and then notifies the adapter.
 * Event 1021 starts a car route search, whose outcome comes back through update() as an Integer
 * code that either opens the result page or shows an error.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.push.PushManager2;
import com.baidu.baidumaps.route.input.MapOverlayManager;
import com.baidu.baidumaps.route.adapter.RouteTrafficRemindAdapter;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteTrafficSync;
import com.baidu.baidumaps.route.util.TrafficRemindHttpClient;
import com.baidu.baidumaps.route.util.HttpCallback;
import com.baidu.baidumaps.route.util.RoadConditionData;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.location.f_2;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteTrafficRemindPage extends BasePage {
    /**
     * Supplies the row list, the key-to-reminder map and the request queue to the adapter, runs
     * route searches whose result codes reach update(), and is reloaded after a sync and on event
     * 1028.
     */
    private MapOverlayManager remindManager;
    private RouteTrafficRemindAdapter remindAdapter;
    private ListView trafficRemindList;
    /**
     * List row of the last long-press; the delete flow uses it both to find the history entry and
     * to remove the row from the manager's list.
     */
    private int selectedPosition;
    private TextView rightTopText;
    private BMAlertDialog deleteDialog;
    private BMAlertDialog pushDialog;
    /**
     * History entry chosen for deletion; it is set in the delete dialog and read again inside the
     * asynchronous removal callback.
     */
    private TrafficRemindHistoryInfo selectedHistoryInfo = null;
    private ImageView guideImage = null;

    private RemindOptionsDialog optionsDialog = null;

    /**
     * The options dialog matches the tapped item against these exact strings, so its item arrays
     * and its comparisons must use these same fields.
     */
    final String changeTimeLabel = "修改时间";
    final String deleteLabel = "删除";
    final String cancelLabel = "取消";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (remindManager == null) {
            remindManager = new MapOverlayManager();
        }
        remindManager.loadData();
        // The progress dialog opened next stays up until a 1041 event reaches onEventMainThread,
        // which closes it through refreshAfterSync or hideProgress.
        EventBus.getDefault().register(this);

        //同步，判断是否需要refresh
        MProgressDialog.show(getActivity(), null, "正在同步。。", null);
        new RouteTrafficSync().sync();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_traffic_remind_page, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once per view and reused for every long-press; each showOptions call creates a new
        // alert with the right set of items.
        optionsDialog = new RemindOptionsDialog(getActivity());
        if (getView() != null) {
            initTopBar();
            initList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the guide depends on the configuration, because it is shown in portrait and hidden
        // in landscape.
        updateGuideVisibility();
    }


    private void initList() {
        trafficRemindList = (ListView) getView().findViewById(
                R.id.traffic_remind_list);
        updateGuideVisibility();
        remindAdapter = new RouteTrafficRemindAdapter(getActivity(),
                remindManager.getTrafficRemindList(),
                remindManager.getRemindMap(), remindManager.getRequestQueue());
        trafficRemindList.setAdapter(remindAdapter);
        trafficRemindList
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0,
                                                   View view, int position, long arg3) {
                        // Both the page and the adapter record the row before any dialog opens, so
                        // delete works on selectedPosition and change-time works on the adapter's
                        // selected index.
                        selectedPosition = position;
                        remindAdapter.setSelectedIndex(position);
                        // Rows 0 and 1 can only have their time changed, and only when a common
                        // place exists; otherwise the long-press is consumed with no dialog. The
                        // delete option is offered only from row 2 on.
                        if (position == 0 || position == 1) {
                            if (CommonPlaceManager.getInstance().hasCommonPlace()) { // 有家和公司的情况下，只能修改时间
                                optionsDialog.showOptions(true);
                            }
                        } else {
                            dismissDeleteDialog();
                            optionsDialog.showOptions(false);
                        }
                        return true;
                    }
                });
    }

    private void updateGuideVisibility() {
        // The guide is hidden when both home and company addresses are set, or when the list has
        // more than two rows; otherwise it shows only when orientation is 1, which is
        // Configuration.ORIENTATION_PORTRAIT.
        if (RouteConfig.getInstance().getHomeAddress() != null && RouteConfig.getInstance().getCompanyAddress() != null
                || remindManager.getTrafficRemindList() != null && remindManager.getTrafficRemindList().size() > 2) {
            getView().findViewById(
                    R.id.route_traffic_guide_id).setVisibility(View.GONE);
        } else if (1 == getResources().getConfiguration().orientation) {
            getView().findViewById(
                    R.id.route_traffic_guide_id).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(
                    R.id.route_traffic_guide_id).setVisibility(View.GONE);
        }
    }

    public void dismissDeleteDialog() {
        // Clearing the field after dismissing makes later calls do nothing until a new dialog is
        // created.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    public void dismissPushDialog() {
        if (pushDialog != null) {
            pushDialog.dismiss();
            pushDialog = null;
        }
    }

    /**
     * 显示删除路线dialog
     */
    private void showDeleteDialog() {
        String tip;

        if (getActivity() != null) {
            tip = "删除路况提醒";
            deleteDialog = new BMAlertDialog.Builder(getActivity())
                    .setTitle("提示：")
                    .setMessage(tip)
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int j) {
                            TrafficRemindHistory instance = TrafficRemindHistory.getSearchHistoryInstance();
                            // Up to 8 history entries are read, matching the 8-route limit used
                            // when adding.
                            ArrayList<TrafficRemindHistoryInfo> historyList = instance.getRouteHisKey("", 8);
                            // List row p maps to history index p - 2. For example, a long-press on
                            // row 4 deletes history entry 2. Rows 0 and 1 would map to 0, but
                            // delete is never offered for them.
                            int selectedPositionV = 0;
                            if (selectedPosition >= 2) {
                                selectedPositionV = selectedPosition - 2;
                            }
                            if (historyList != null && historyList.size() > selectedPositionV && selectedPositionV >= 0) {
                                selectedHistoryInfo = instance.getRouteHisInfo(historyList.get(selectedPositionV).generateKey());
                            }

                            if (selectedHistoryInfo != null) {
                                MProgressDialog.show(getActivity(), null, "正在同步。。", null);
                                // If the entry's switch is on, it is removed on the server first,
                                // and local data changes only after a successful reply. If the
                                // switch is off, the entry is removed locally at once with no
                                // request.
                                if (selectedHistoryInfo.switchState) {
                                    TrafficRemindHttpClient httpClient = new TrafficRemindHttpClient();
                                    List<RoadConditionData.RoadCondition> roads = new ArrayList<RoadConditionData.RoadCondition>();
                                    // A single road record keyed by the entry's key is sent, with
                                    // the state and type values as written here.
                                    RoadConditionData.RoadCondition r = new RoadConditionData.RoadCondition();
                                    r.id = selectedHistoryInfo.key;
                                    r.state = "3";
                                    r.type = "100";
                                    roads.add(r);
                                    httpClient.removeRoads(roads, new HttpCallback() {

                                        @Override
                                        public void onSuccess(String response) {
                                            // An empty response closes the progress dialog and
                                            // leaves the list unchanged.
                                            MProgressDialog.dismiss();
                                            if (!TextUtils.isEmpty(response)) {
                                                int resultType = 0;
                                                try {
                                                    JSONObject rsp = new JSONObject(response);
                                                    // An err_no of 0 means the removal succeeded; any
                                                    // other value shows the failure toast and leaves
                                                    // local data unchanged.
                                                    resultType = (Integer) rsp.opt("err_no");
                                                    if (resultType == 0) {
                                                        if (selectedHistoryInfo != null) {
                                                            // Stored history, the manager's row list (removed by
                                                            // position) and the key map must stay in step. After
                                                            // all three change, the adapter is notified and the
                                                            // add button is recoloured, since the count may have
                                                            // dropped below 8.
                                                            TrafficRemindHistory.getSearchHistoryInstance().deletFavRouteHis(selectedHistoryInfo.key);
                                                            remindManager.getTrafficRemindList()
                                                                    .remove(selectedPosition);
                                                            if (remindManager
                                                                    .getRemindMap()
                                                                    .containsKey(
                                                                            selectedHistoryInfo.key)) {
                                                                remindManager
                                                                        .getRemindMap()
                                                                        .remove(selectedHistoryInfo.key);
                                                            }
                                                            if (remindAdapter != null)
                                                                remindAdapter.notifyDataSetChanged();
                                                            updateAddButtonColor();
                                                        }

                                                    } else {
                                                        MToast.show(getActivity(), "删除失败");
                                                    }
                                                    // The guide is recomputed after either a success or
                                                    // an err_no failure, because the row count may have
                                                    // changed.
                                                    updateGuideVisibility();
                                                } catch (JSONException e) {
                                                    // A reply that is not valid JSON is reported as a
                                                    // failed delete, and the guide is not recomputed.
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
                                    MProgressDialog.dismiss();
                                    // This is the same three-part local removal as the success
                                    // path above, done without a server request.
                                    TrafficRemindHistory.getSearchHistoryInstance().deletFavRouteHis(selectedHistoryInfo.key);
                                    remindManager.getTrafficRemindList()
                                            .remove(selectedPosition);
                                    if (remindManager
                                            .getRemindMap()
                                            .containsKey(
                                                    selectedHistoryInfo.key)) {
                                        remindManager
                                                .getRemindMap()
                                                .remove(selectedHistoryInfo.key);
                                    }
                                    if (remindAdapter != null)
                                        remindAdapter.notifyDataSetChanged();
                                    updateAddButtonColor();
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int j) {
                        }
                    })
                    .create();

            deleteDialog.show();
        }
    }

    /**
     * 初始化topbar
     */
    private void initTopBar() {
        ((TextView) getView().findViewById(R.id.tv_topbar_middle_detail))
                .setText("路况提醒");
        getView().findViewById(R.id.iv_topbar_left_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
        // 添加新路线的按钮
        rightTopText = (TextView) getView().findViewById(
                R.id.tv_topbar_right_map);
        // The button colour reflects the current stored count as soon as the bar is built.
        updateAddButtonColor();
        rightTopText.setText("添加");
        rightTopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ControlLogStatistics.getInstance().addLog("RTRemindPG.catComaddpany");
                dismissPushDialog();
                // When push is off, the user is asked first. Confirming turns push on and then
                // continues to add, and cancelling does nothing.
                boolean isNotify = GlobalConfig.getInstance().isReceivePush();
                if (isNotify) {
                    addRouteLine();

                } else {
                    final String tip = "马上开启消息通知，就能收到路况提醒";
                    pushDialog = new BMAlertDialog.Builder(getActivity())
                            .setTitle("提示：")
                            .setMessage(tip)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int j) {
                                    enablePushAndStartService();
                                    addRouteLine();

                                }

                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int j) {
                                }
                            }).create();
                    pushDialog.show();
                }

            }

            private void addRouteLine() {
                ArrayList<String> allTrafficRemindHistory = TrafficRemindHistory.getSearchHistoryInstance().getAllRouteHisKey();
                // At 8 or more stored routes, adding is refused with a toast; the same threshold
                // greys the button in updateAddButtonColor.
                if (allTrafficRemindHistory != null && allTrafficRemindHistory.size() >= 8) {
                    MToast.show(getActivity(), "只能添加8条路线，可以长按删除路线");
                } else {
                    Bundle bundle = new Bundle();
                    // These arguments mark the route for the create page as a custom, newly added
                    // one.
                    bundle.putString("favorite_remind_type", "custom");
                    bundle.putString("traffic_remind_setting_page_from_type", "traffic_remind_setting_page_from_type_add_new");// 添加新的路线
                    TaskManagerFactory.getTaskManager().navigateTo(
                            MapSdk.getAppContext(),
                            RouteTrafficCreateLinePage.class.getName(), bundle);
                }

            }
        });
    }

    private void enablePushAndStartService() {
        // Push is switched on in both the global config and the push manager before the service is
        // started through the application context.
        GlobalConfig.getInstance().setIsReceivePush(true);
        PushManager2.getInstance(getActivity()).setPushEnabled(true);

        Intent mIntent = new Intent(getActivity(), f_2.class);
        getActivity().getApplicationContext().startService(mIntent);
    }

    private void updateAddButtonColor() {
        ArrayList<String> allTrafficRemindHistory = TrafficRemindHistory.getSearchHistoryInstance().getAllRouteHisKey();
        if (rightTopText != null) {
            // The text turns grey once 8 routes are stored and back to black below that, matching
            // the limit in addRouteLine.
            if (allTrafficRemindHistory != null && allTrafficRemindHistory.size() >= 8) {
                rightTopText.setTextColor(Color.parseColor("#abaeb3"));
            } else {
                rightTopText.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * 对应EventBus消息机制中接收消息的监听方法
     */
    public void onEventMainThread(RouteEventMessage msg) {
        // Event ids are 1021 to start a car route search from a RouteSearchParam, 1028 to reload
        // the list, and 1041 to deliver a Boolean sync result.
        int msgId = msg.eventType;
        switch (msgId) {
            case 1021:
                // isSearching stops a second 1021 from starting another search; it is set just
                // before the search starts, and the outcome arrives through update().
                if (!remindManager.isSearching) {
                    RouteSearchParam routeSearchParam = (RouteSearchParam) msg.data;
                    if (routeSearchParam != null) {
                        remindManager.isSearching = true;
                        // On failure, case 0 in update dismisses this progress dialog.
                        MProgressDialog.show(getActivity(), null);
                        RouteDataManager.getInstance().searchCar(
                                routeSearchParam, 1);
                    }
                }
                break;
            case 1028:
                remindManager.loadData();
                if (remindAdapter != null) {
                    remindAdapter.notifyDataSetChanged();
                }
                break;
            case 1041:

                // true reloads the list after the sync; false only closes the progress dialog
                // opened in onCreate.
                boolean needRefresh = (Boolean) msg.data;
                if (needRefresh) {
                    refreshAfterSync();
                } else {
                    hideProgress();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause undoes what onResume set up: the view and listener registration, the EventBus
        // subscription and the manager's resources. onResume then registers everything again and
        // refreshes the data.
        if (remindManager != null) {
            remindManager.unRegisterView(this);
            remindManager.stopListening();
            EventBus.getDefault().unregister(this);
            remindManager.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (remindManager != null) {
            remindManager.registerView(this);
            remindManager.startListening();
            EventBus.getDefault().register(this);
            remindManager.refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // data is an Integer code: 18 for a successful search, 0 for a failed one, 20 for changed
        // data.
        final Integer result = (Integer) data;
        Bundle paramBundle;
        switch (result) {
            case 18:// 搜索成功
                paramBundle = new Bundle();
                paramBundle.putInt("result_type", result);

                // The manager's selected route is handed to RouteDataManager before navigating to
                // the result page, with the code passed as result_type.
                RouteDataManager.getInstance().setSelectedRoute(remindManager.getSelectedRoute());

                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        RoutePushResultDetailMapPage.class.getName(),
                        paramBundle);
                break;
            case 0:// 搜索失败
                MProgressDialog.dismiss();
                MToast.show(getActivity(),
                        SearchResolver.getInstance().getSearchErrorInfo(remindManager.errorCode));
                break;
            case 20:// 数据刷新
                if (remindAdapter != null) {
                    remindAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the sync reports changes: it reloads, notifies the adapter, closes the progress
     * dialog opened in onCreate, and recomputes the guide since the row count may differ.
     */
    private void refreshAfterSync() {

        remindManager.loadData();
        if (remindAdapter != null) {
            remindAdapter.notifyDataSetChanged();
        }
        MProgressDialog.dismiss();
        updateGuideVisibility();
    }

    private void hideProgress() {
        MProgressDialog.dismiss();
    }

    /**
     * Long-press menu for a reminder row. It shows either change-time and cancel, or change-time,
     * delete and cancel, and sends the chosen label to the page's delete dialog or to the
     * adapter's time editing.
     */
    class RemindOptionsDialog {

        private BMAlertDialog dialog;
        private Context context;

        RemindOptionsDialog(Context aContext) {
            this.context = aContext;
        }

        /**
         * The array passed to setItems is the same one the click handler indexes. For example,
         * with onlySettingTime true, which = 1 selects cancelLabel.
         */
        final String[] itemsWithDelete = new String[]{changeTimeLabel, deleteLabel, cancelLabel};
        final String[] itemsWithoutDelete = new String[]{changeTimeLabel, cancelLabel};

        private String selectedItem = "";

        private void showOptions(final boolean onlySettingTime) {

            dialog = new BMAlertDialog.Builder(context)
                    .setContentCenter(true)
                    .setItems(onlySettingTime ? itemsWithoutDelete : itemsWithDelete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectedItem = onlySettingTime ? itemsWithoutDelete[which] : itemsWithDelete[which];
                                    if (TextUtils.equals(selectedItem, deleteLabel)) {
                                        showDeleteDialog();
                                    } else if (TextUtils.equals(selectedItem, changeTimeLabel)) {
                                        if (remindAdapter != null) {
                                            // The adapter edits the row it was given through
                                            // setSelectedIndex on the long-press.
                                            remindAdapter.editSelectedRemind();
                                        }
                                    } else if (TextUtils.equals(selectedItem, cancelLabel)) {
                                        dismiss();
                                    }
                                }
                            })
                    .create();

            dialog.show();


        }

        void dismiss() {
            if (dialog != null) {
                // The dialog is dismissed only while the activity is not finishing, or when the
                // page has no activity.
                if (getActivity() == null || !getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
