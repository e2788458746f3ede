/*
 * Shows the signed-in user's track records in a paged list with two tabs, line tracks and location
 * points. Loads are requested from TrackDataManager, and results come back as ShopEvent messages
 * on EventBus. onEventMainThread fills the shared items list, refreshes the adapter, and updates
 * the empty view, loading footer and statistics header. Scrolling to the end requests the next
 * page, keyed by the time of the last loaded item. A long press opens a menu; a later
 * TrackActionEvent opens the delete dialog for that item. List contents, selected position, tab
 * and a needRefresh flag are kept in TrackSelectionCache so a returning page can restore them, and
 * the flag is reported to the caller on exit.
 */
package com.baidu.baidumaps.track.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.adapter.TrackListAdapter;
import com.baidu.baidumaps.track.config.TrackConfig;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.model.CarTrackHolder;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.TrackActionEvent;
import com.baidu.baidumaps.track.model.TrackBase;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackRecordItem;
import com.baidu.baidumaps.track.model.TrackSelectionCache;
import com.baidu.baidumaps.track.model.TrackStatData;
import com.baidu.baidumaps.track.database.type.TrackRecordType;
import com.baidu.baidumaps.track.map.TrackListMapPage;
import com.baidu.baidumaps.track.widget.PinnedSectionListView;
import com.baidu.baidumaps.track.widget.TrackListPageMenu;
import com.baidu.baidumaps.track.widget.TrackListStatView;
import com.baidu.baidumaps.track.widget.TrackRenameHelper;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

// 足迹列表页面布局及触发逻辑
public class TrackListPage extends BasePage implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        RadioGroup.OnCheckedChangeListener {

    private View rootView;
    private RadioGroup tabGroup;
    private PinnedSectionListView listView;
    private RelativeLayout loadingFooter;
    private View emptyView;
    private View modifyTip = null;

    private TrackListStatView statView;// 统计头部
    private TrackListPageMenu listMenu;
    private BMAlertDialog deleteDialog = null;
    /**
     * Set on long press and read later by the delete dialog and by the delete-result handler, so
     * it must still point at the pressed item when those run.
     */
    private Object selectedItem; //用于保存列表中选中的item
    private TrackRenameHelper trackListState = TrackRenameHelper.getInstance();

    private TrackListAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * When true, the next list result clears items before adding, so it replaces the list; when
     * false, the result is appended as the next page.
     */
    private boolean isRefreshing = false;
    private boolean showSectionHeaders = true;
    /**
     * Blocks paging while a request is in flight; it is cleared before each page request and set
     * again when any list result arrives, whatever its status.
     */
    private boolean canLoadMore;// 是否可以加载更多列表数据
    /**
     * Set when a page comes back empty or with fewer than 20 entries, which stops further paging.
     */
    private boolean noMoreData;
    /**
     * Stays 0 unless an account is logged in with a non-empty uid.
     */
    private long bduid = 0l;
    /**
     * Raw ListView position, so it includes the one header row in front of the adapter data.
     */
    private int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered before any load is started, so list results posted back cannot be missed.
        EventBus.getDefault().register(this);
        trackListState.init(getActivity());

        if (AccountManager2.getInstance().isLoggedIn()) {
            String uid = AccountManager2.getInstance().getUidOrEmpty();
            if (!TextUtils.isEmpty(uid)) {
                bduid = Long.parseLong(uid);
            }
        }

        // The inflated view is reused when it already exists; onDestroyView detaches it from its
        // parent so it can be returned here again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.track_list_page, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh start clears needRefresh and sets isRefreshing so the first result replaces the
        // list; canLoadMore stays false until that result arrives, so scrolling cannot page early.
        if (!isNavigateBack()) {//新启动进行的第一次加载进入
            canLoadMore = false;
            isRefreshing = true;
            TrackSelectionCache.getInstance().setNeedRefresh(false);
            loadTabData(getInitialCheckedId(), true, bduid, 0);
        } else {
            // On return, the list is rebuilt from the cache only when another action marked it as
            // changed; otherwise nothing is reloaded here.
            if (TrackSelectionCache.getInstance().isNeedRefresh()) {
                //可根据Cache缓存复原显示
                items.clear();
                items.addAll(TrackSelectionCache.getInstance().getItems());
                adapter.setData(items, true);
                adapter.notifyDataSetChanged();
                // Statistics are only shown on the line tab, so they are only requested there.
                if (tabGroup.getCheckedRadioButtonId() == R.id.track_tab_line_list) {
                    TrackDataManager.getInstance().requestStatistics(6);
                }
                if (adapter.getData().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trackListState != null) {
            // Hands the arguments returned by the page navigated back from to the rename helper.
            trackListState.onRenameResult(getBackwardArguments());
        }
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        //竖屏
        return 1;
    }

    private void initViews() {
        View mTitleView = rootView.findViewById(R.id.title_bar);
        // An empty listener makes the title bar clickable, so taps on it are consumed there
        // instead of reaching the views beneath.
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 后退
        mTitleView.findViewById(R.id.title_btn_left).setOnClickListener(this);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.list_tab_group);
        tabGroup.setOnCheckedChangeListener(this);

        modifyTip = rootView.findViewById(R.id.ll_modify_tip);
        modifyTip.setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.list_empty_view);

        statView = new TrackListStatView(getActivity());

        // 配置列表
        listView = (PinnedSectionListView) rootView.findViewById(R.id.listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Paging fires only when scrolling stops with the last row visible. getCount
                // includes the header and footer rows, so with 20 items the count is 22 and the
                // check needs last visible position 21.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int count = listView.getCount();
                    if (count > 0 && absListView.getLastVisiblePosition() == count - 1) {
                        if (!noMoreData && canLoadMore) {
                            int n = items.size();
                            if (n > 0) {
                                // The creation time of the last loaded item is the paging cursor;
                                // for any type other than these four it stays 0.
                                int ctime = 0;
                                Object object = items.get(n - 1);
                                if (object instanceof TrackItem) {
                                    ctime = ((TrackItem) object).getData().getCtime();
                                } else if (object instanceof TrackRecordItem) {
                                    ctime = ((TrackRecordItem) object).getData().getCtime();
                                } else if (object instanceof CarTrackHolder) {
                                    ctime = ((CarTrackHolder) object).getData().getCtime();
                                } else if (object instanceof CustomTrackHolder) {
                                    ctime = ((CustomTrackHolder) object).getData().getTime();
                                }
                                // 开始进行翻页
                                canLoadMore = false;
                                // Results from this request are appended, not used to replace the
                                // list, and the footer stands in for the progress dialog.
                                isRefreshing = false;
                                loadingFooter.setVisibility(View.VISIBLE);
                                loadTabData(tabGroup.getCheckedRadioButtonId(), false, bduid, ctime);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        adapter = new TrackListAdapter(getActivity(), items);

        loadingFooter = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.share_getfrinds_list_footer, null, false);
        loadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        statView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The stat view sits inside a wrapper so the header row stays in place while the stat view
        // itself is GONE until statistics arrive.
        LinearLayout trackListStatViewParent = new LinearLayout(getActivity());
        trackListStatViewParent.addView(statView);
        //添加一个头部view
        listView.addHeaderView(trackListStatViewParent);
        statView.setVisibility(View.GONE);
        // Header and footer are added before setAdapter, which older Android versions require.
        listView.addFooterView(loadingFooter);//加一个底部view
        loadingFooter.setVisibility(View.GONE);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                // The result bundle tells the previous page whether the track data changed.
                getTask().goBack(buildResultBundle());
                break;
            case R.id.ll_modify_tip:
                modifyTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        trackListState.release();
        MProgressDialog.dismiss();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (listMenu != null) {
            listMenu.dismiss();
            listMenu = null;
        }

        // State is saved to the cache here so a later instance opened by navigating back can
        // restore the list and tab.
        TrackSelectionCache.getInstance().setSelectedPosition(selectedPosition);
        TrackSelectionCache.getInstance().setItems(adapter.getData());
        TrackSelectionCache.getInstance().setCheckedTabId(tabGroup.getCheckedRadioButtonId());

        EventBus.getDefault().unregister(this);

        // Detaching the retained root view lets the next onCreateView attach it to a new container
        // without an already-has-parent error.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position 0 is the stat header row, so adapter positions are one lower; a press on the
        // header is ignored.
        position -= 1;
        if (position < 0) {
            return true;
        }
        // Returning true in every case consumes the long press so a normal item click does not
        // also fire.
        if (getActivity() == null || getActivity().isFinishing()) {
            return true;
        }
        selectedItem = adapter.getItem(position);
        if (listMenu == null) {
            listMenu = new TrackListPageMenu(getActivity(), R.style.BMDialog);
            listMenu.setCancelable(true);
        }
        listMenu.showMenu(selectedItem);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The header offset is removed only for the view-type check; section rows are skipped
        // because they are not tracks.
        int itemViewType = adapter.getItemViewType(position - 1);
        if (adapter.isSectionType(itemViewType)) {
            return;
        }
        // The raw position and the full data are stored for TrackListMapPage, which reads them
        // from the cache.
        selectedPosition = position;

        TrackSelectionCache.getInstance().setSelectedPosition(selectedPosition);
        TrackSelectionCache.getInstance().setItems(adapter.getData());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackListMapPage.class.getName());
    }

    @Override
    public boolean onBackPressed() {
        // While the modify tip is shown, the first back press only hides it.
        if (modifyTip != null && modifyTip.getVisibility() == View.VISIBLE) {
            modifyTip.setVisibility(View.GONE);
            return true;
        }
        return getTask().goBack(buildResultBundle());
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedId) {
        if (getActivity().isFinishing()) {
            return;
        }
        switch (checkedId) {
            case R.id.track_tab_line_list:
                ControlLogStatistics.getInstance().addLog("FMListPG.chooseLineList");
                break;
            case R.id.track_tab_footprint_list:
                ControlLogStatistics.getInstance().addLog("FMListPG.choosePointList");
                break;
            default:
                break;
        }
        // A tab switch replaces the list and scrolls to the top before the new tab's first page is
        // requested with cursor 0.
        isRefreshing = true;
        listView.setSelection(0);
        loadTabData(checkedId, true, bduid, 0);
    }

    private void loadTabData(int tabId, boolean isFirst, long bduid, int ctime) {
        // Each tab maps to one record type; any other id loads nothing.
        switch (tabId) {
            case R.id.track_tab_line_list:
                loadData(isFirst, bduid, ctime, TrackRecordType.LINE);
                break;
            case R.id.track_tab_footprint_list:
                loadData(isFirst, bduid, ctime, TrackRecordType.LOCATION);
                break;
            default:
                break;
        }
    }

    private void loadData(boolean isFirst, long bduid, int ctime, TrackRecordType trackRecordType) {
        // Only the first page shows the blocking progress dialog; later pages use the list footer
        // instead.
        if (isFirst) {
            MProgressDialog.show(getActivity(), "", "正在加载数据...");
        }
        TrackDataManager.getInstance().loadTrackList(bduid, ctime, trackRecordType);
    }

    private void showDeleteDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The dialog is dismissed again right after the request call; the delete result
                // arrives later as a ShopEvent and dismisses it too.
                MProgressDialog.show(getActivity(), "", "正在删除该条记录...");
                if (selectedItem instanceof TrackItem) {
                    TrackItem model = (TrackItem) selectedItem;
                    // The cast to Object selects the deleteTrack overload that takes Object, where
                    // the other branches pass their own types.
                    TrackDataManager.getInstance().deleteTrack((Object) model);
                } else if (selectedItem instanceof CarTrackHolder) {
                    CarTrackHolder model = (CarTrackHolder) selectedItem;
                    TrackDataManager.getInstance().deleteTrack(model);
                } else if (selectedItem instanceof TrackRecordItem) {
                    TrackRecordItem model = (TrackRecordItem) selectedItem;
                    TrackDataManager.getInstance().deleteTrack(model);
                } else if (selectedItem instanceof CustomTrackHolder) {
                    CustomTrackHolder model = (CustomTrackHolder) selectedItem;
                    TrackDataManager.getInstance().deleteTrack(model);
                } else {
                    MToast.show(getActivity(), "数据错误，删除失败");
                }
                MProgressDialog.dismiss();
            }
        };

        deleteDialog = new BMAlertDialog.Builder(getActivity())
                .setTitle("删除")
                .setMessage("确认要删除这条记录？")
                .setPositiveButton(R.string.dlg_ok, okButtonListener)
                .setNegativeButton(R.string.dlg_cancel, null)//第二个参数为监听
                .create();
        deleteDialog.show();
    }

    /**
     * Dispatches on event.type: 3 is a list page, 5 statistics, 6 a delete result and 11 a rename
     * result; other types are ignored. For each type, status 0 is treated as success.
     */
    private void onEventMainThread(ShopEvent event) {
        switch (event.type) {
            case 3:
                MProgressDialog.dismiss();
                // The request has finished, so paging is allowed again and the footer is hidden
                // before the result is checked.
                canLoadMore = true;
                loadingFooter.setVisibility(View.INVISIBLE);
                if (isRefreshing) {//清空列表重新加载
                    items.clear();
                }

                if (event.status == 0) {
                    // An empty result shows the empty view only for a refresh; an empty next page
                    // leaves the existing rows shown. Either way paging stops.
                    if (event.dataList == null || event.dataList.isEmpty()) {
                        if (isRefreshing) {//刷新
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        noMoreData = true;
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // The page size is 20, so a shorter page is the last one. For example, 15
                        // results set noMoreData and the next scroll to the end makes no request.
                        if (event.dataList.size() < 20) {
                            noMoreData = true;
                        } else {
                            noMoreData = false;
                        }
                        items.addAll(event.dataList);
                        // Loading line tracks also refreshes the statistics header, whose result
                        // arrives as a type 5 event.
                        if (event.recordType == TrackRecordType.LINE) {
                            TrackDataManager.getInstance().requestStatistics(6);
                        }
                    }
                    if (showSectionHeaders) {
                        adapter.setData(items, true);//刷新items
                    } else {
                        adapter.setData(items, false);
                    }
                    // The stat header belongs to the line tab only, so it is hidden when location
                    // results arrive.
                    if (event.recordType != TrackRecordType.LINE && statView.getVisibility() == View.VISIBLE) {
                        statView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                } else if (event.status == -4) {
                    //用户未登录或登录过期需要重新登录
                    emptyView.setVisibility(View.GONE);
                    MToast.show(getActivity(), R.string.track_autologin_timeout);
                } else {
                    emptyView.setVisibility(View.GONE);
                    MToast.show(getActivity(), R.string.track_data_error);
                }

                // The modify tip is shown once, the first time a list has rows, and the list is
                // scrolled to the top so the tip is seen; the shown flag is saved in TrackConfig.
                if (!items.isEmpty() && !TrackConfig.getInstance().isModifyTipShown()) {
                    TrackConfig.getInstance().setModifyTipShown(true);
                    modifyTip.setVisibility(View.VISIBLE);
                    listView.setSelection(0);
                }
                break;

            case 5://获取足迹统计信息
                if (event.status == 0) {
                    TrackStatData trackAcmp = event.statData;
                    if (statView != null) {
                        statView.showStatistic(trackAcmp);
                        // Statistics may arrive after the user has switched tabs, so the header is
                        // only made visible if the line tab is still checked.
                        if (tabGroup.getCheckedRadioButtonId() == R.id.track_tab_line_list) {
                            statView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            case 6:
                MProgressDialog.dismiss();
                if (event.status == 0) {
                    // The statistics log key depends on whether the deleted item was a location
                    // point or one of the line types.
                    if (selectedItem != null) {
                        if (selectedItem instanceof TrackItem) {
                            ControlLogStatistics.getInstance().addLog("FMMainPG.deletePoint");
                        } else if (selectedItem instanceof CarTrackHolder || selectedItem instanceof TrackRecordItem || selectedItem instanceof CustomTrackHolder) {
                            ControlLogStatistics.getInstance().addLog("FMListPG.lineDelete");
                        }
                    }
                    // The row is removed using the model returned by the event, not the locally
                    // held selectedItem.
                    deleteItem(event.deletedModel);
                    MToast.show(getActivity(), "删除成功");
                } else {
                    MToast.show(getActivity(), "删除失败");
                }
                break;
            case 11:
                onRenameResult(event);
                break;
            default:
                break;
        }
    }

    /**
     * Status -6 means the record no longer exists. On success the list is updated in place, and
     * needRefresh is set so the caller is told the data changed.
     */
    private void onRenameResult(ShopEvent event) {
        MProgressDialog.dismiss();
        if (event.status == -6) {
            MToast.show(getActivity(), "数据不存在，重命名失败");
        } else {
            if (event.status == 0) {//更新本地列表
                // The merger writes the new name into the matching entry of items and reports
                // whether one was found.
                if (TrackDataMerger.mergeRenamed(event, items)) {
                    adapter.notifyDataSetChanged();
                    TrackSelectionCache.getInstance().setNeedRefresh(true);
                    MToast.show(getActivity(), "重命名成功");
                } else {
                    MToast.show(getActivity(), "重命名失败");
                }
            } else {
                MToast.show(getActivity(), "重命名失败");
            }
        }
    }

    private void onEventMainThread(TrackActionEvent event) {
        switch (event.action) {
            // Action 1004 opens the delete confirmation for the item saved by the last long press.
            case 1004:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * need_refresh_data is true once a rename or delete has changed the list during this visit.
     */
    private Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        // true 为需要刷新数据
        bundle.putBoolean("need_refresh_data", TrackSelectionCache.getInstance().isNeedRefresh());
        return bundle;
    }

    private void deleteItem(Object model) {
        // The event's model is matched against items, and the matching entry is the one removed.
        // The model must be a TrackBase because its id is used to drop the row from the adapter.
        Object deleteOb = TrackDataMerger.findMatchingItem(model, items);
        if (deleteOb != null) {
            items.remove(deleteOb);
            adapter.removeById(((TrackBase) model).id);
            adapter.notifyDataSetChanged();
            TrackSelectionCache.getInstance().setNeedRefresh(true);
        }
        // 当前为线迹列表时，更新统计数据
        if (tabGroup.getCheckedRadioButtonId() == R.id.track_tab_line_list) {
            TrackDataManager.getInstance().requestStatistics(6);
        }
        // The adapter's data is checked, not items, so the empty view follows what is actually
        // displayed.
        if (adapter.getData().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The line tab is the default; an argument set_track_list_tab equal to 2 selects the location
     * tab. The radio button is checked here so the UI matches the tab that is loaded.
     */
    private int getInitialCheckedId() {
        Bundle paramBundle = getPageArguments();
        int checkedId = R.id.track_tab_line_list;
        if (paramBundle != null && paramBundle.containsKey("set_track_list_tab")) {
            if (paramBundle.getInt("set_track_list_tab") == 2) {
                checkedId = R.id.track_tab_footprint_list;
            }
        }
        tabGroup.check(checkedId);
        return checkedId;
    }
}
