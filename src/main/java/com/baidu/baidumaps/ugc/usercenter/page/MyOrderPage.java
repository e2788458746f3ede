/*
 * Shows the signed-in user's orders in three tabs: all, ongoing and completed. Each tab has its
 * own ListView, adapter, backing list, last response, loading flag and failure flag, and each
 * helper picks among these by currentTab. Tapping a tab or the reload button asks OrderDataLoader
 * for a first page with a progress dialog, and scrolling near the end asks silently for the next
 * page, keyed by the last order's create time. The loader answers through the handler, whose
 * message codes drive appending, clearing, failure views and footers; because helpers read
 * currentTab, a reply lands on whichever tab is current when it arrives. Filter positions go to
 * OrderFilterPage and come back as backward arguments, and onResume reloads after an account
 * switch or logout.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.account.BMUserAccountManager;
import com.baidu.baidumaps.ugc.usercenter.api.OrderDataLoader;
import com.baidu.baidumaps.ugc.usercenter.adapter.MyOrderListAdapter;
import com.baidu.baidumaps.ugc.usercenter.util.ComponentJumper;
import com.baidu.entity.pb.Orderlists;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.util.ArrayList;

/**
 * The page is itself the click, touch, scroll and item listener for all three lists, so each
 * callback dispatches on currentTab or on the view id rather than on which list fired it.
 */
public class MyOrderPage extends BaseGPSOffPage implements View.OnClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Kept across onCreateView calls so a returning page reuses the same inflated tree; cleared in
     * onDestroy.
     */
    private View rootView;
    private TextView filterButton;
    private TextView tabAll;
    private TextView tabOngoing;
    private TextView tabCompleted;
    private View tabAllSelected;
    private View tabOngoingSelected;
    private View tabCompletedSelected;

    /**
     * Per-tab failure flags written by the handler when a load ends; updateListVisibility reads
     * them to choose between a failure or empty view and a plain hidden list.
     */
    private boolean allFailed;
    private boolean ongoingFailed;
    private boolean completedFailed;

    private ListView allListView;
    private ListView ongoingListView;
    private ListView completedListView;
    private TextView allEmptyView;
    private TextView ongoingEmptyView;
    private TextView completedEmptyView;

    private View bottomBar;
    private View allFooter;
    private View ongoingFooter;
    private View completedFooter;
    private MyOrderListAdapter allAdapter;
    private MyOrderListAdapter ongoingAdapter;
    private MyOrderListAdapter completedAdapter;
    /**
     * Built in onViewCreated around the handler; every list and delete result comes back as a
     * Message to that handler.
     */
    private OrderDataLoader orderDataLoader;

    private View netFailedView;

    /**
     * Per-tab in-flight flags; loadNextPage sends nothing while the current tab's flag is set, so
     * repeated idle scroll events do not stack page requests.
     */
    private boolean allLoading = false;
    private boolean ongoingLoading = false;
    private boolean completedLoading = false;

    /**
     * Last response per tab; loadNextPage reads its total and list count to decide whether more
     * pages exist.
     */
    private Orderlists allOrderlists;
    private Orderlists ongoingOrderlists;
    private Orderlists completedOrderlists;

    /**
     * Filter positions, where 0 counts as unfiltered in updateFilterButtonText; currentTab is 0
     * for all, 1 for ongoing and 2 for completed, as mapped in onClick.
     */
    private int filterTimePos = 0;
    private int filterTypePos = 0;
    private int currentTab = 0;

    /**
     * Handed to the adapters when they are built and afterwards only mutated in place (addAll,
     * clear, remove) followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<Orderlists.Data.Lists> allOrders = new ArrayList<Orderlists.Data.Lists>();
    private ArrayList<Orderlists.Data.Lists> ongoingOrders = new ArrayList<Orderlists.Data.Lists>();
    private ArrayList<Orderlists.Data.Lists> completedOrders = new ArrayList<Orderlists.Data.Lists>();

    /**
     * Account uid captured when the change-account button is pressed; onResume compares it with
     * the current uid to spot a switch.
     */
    private String lastAccountBduss;
    /**
     * True for a first-page load with progress dialog, false for a silent next-page load; on
     * failure the handler clears the tab and shows failure UI only when this is true.
     */
    private boolean refreshing = false;
    private BMAlertDialog dialog = null;
    /**
     * Position confirmed in the delete dialog, or -1 when no delete is pending; the success
     * handler removes the row at this index.
     */
    private int pendingDeletePos = -1;
    /**
     * Set by a failed refresh and cleared by any success; decides whether the network-failure view
     * or the tab's empty view is shown.
     */
    private boolean netFailed = false;
    /**
     * Set by resetState after logout so onResume reloads even though lastAccountBduss was never
     * captured for the new account.
     */
    private boolean accountReset = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the page, so loader
     * results are handled there and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A failed silent page load only drops the loading flag and leaves already shown
                // rows; a failed refresh empties the current tab and shows the failure state.
                case 0:
                    // 加载数据失败
                    setCurrentLoading(false);
                    // Clearing before updateListVisibility makes the list size 0, which is what
                    // sends it into the failed branch.
                    if (refreshing) {
                        netFailed = true;
                        clearCurrentOrders();
                    }
                    MProgressDialog.dismiss();
                    if (refreshing) {
                        setCurrentListFailed(true);
                        updateListVisibility();
                    } else {
                        setCurrentListFailed(false);
                    }
                    refreshing = false;
                    break;
                case 1:
                    // 加载数据成功
                    setCurrentListFailed(false);
                    setCurrentLoading(false);
                    netFailed = false;
                    MProgressDialog.dismiss();
                    appendOrders((Orderlists) msg.obj);
                    updateLoadMoreFooter((Orderlists) msg.obj);
                    updateListVisibility();
                    updateEmptyViews();
                    refreshing = false;
                    break;
                case 2:
                    // 删除订单成功
                    MProgressDialog.dismiss();
                    // A -1 here means no position was recorded (for example after resetState), so
                    // only the dialog and toast are handled.
                    if (pendingDeletePos != -1) {
                        removeOrderAt(pendingDeletePos);
                        updateListVisibility();
                        updateEmptyViews();
                    }
                    pendingDeletePos = -1;
                    MToast.show(getActivity(), "订单删除成功");
                    break;
                case 3:
                    // 删除订单失败
                    MProgressDialog.dismiss();
                    pendingDeletePos = -1;
                    // The loader may pass an error text; an empty or missing one falls back to the
                    // generic delete-failed message.
                    String errMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        MToast.show(getActivity(), errMsg);
                    } else {
                        MToast.show(getActivity(), "订单删除失败");
                    }
                    break;
                case 5:
                    // 账号过期
                    MToast.show(getActivity(), "账号已过期，请重新登录");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the cached tree when one exists, so lists and adapters keep their rows when the page
     * is shown again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 缓存rootView，避免重复创建视图
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_order_page, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // 清空rootView引用，确保视图正确释放
        rootView = null;
    }

    /**
     * The loader is created before restoreFilterArguments because a changed filter clicks the All
     * tab, which requests data at once; on a return without changes, the retained lists are just
     * made visible again.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderDataLoader = new OrderDataLoader(handler);

        if (isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null) {
                restoreFilterArguments(bundle);
            }
        }

        // Runs after the restore so the filter button text counts the restored positions.
        initViews(rootView);

        // A fresh entry selects the All tab, which loads its first page when its list is empty.
        if (!isNavigateBack()) {
            tabAll.performClick();
        } else {
            updateListVisibility();
        }
    }

    /**
     * Acts only when the filter page returned "order_update" true, and reloads only when a
     * position changed. Example: stored 0/0, returned time 2 and type 0, so the time differs;
     * refreshing is set, all three tabs are cleared and the All tab is clicked to fetch page one.
     */
    private void restoreFilterArguments(Bundle bundle) {
        boolean isUpdate = false;
        if (bundle.containsKey("order_update")) {
            isUpdate = bundle.getBoolean("order_update");
        }

        if (isUpdate) {
            int timeCheckedPos = filterTimePos;
            int typeCheckedPos = filterTypePos;
            if (bundle.containsKey("order_filter_time_pos")) {
                filterTimePos = bundle.getInt("order_filter_time_pos");
            }
            if (bundle.containsKey("order_filter_type_pos")) {
                filterTypePos = bundle.getInt("order_filter_type_pos");
            }
            if (filterTimePos != timeCheckedPos || filterTypePos != typeCheckedPos) {
                refreshing = true;
                clearAllOrders();
                tabAll.performClick();
            }
        }
    }

    /**
     * Next-page load: no dialog and refreshing false, so a failure keeps the rows already shown.
     * cTime is the create time of the last row held.
     */
    private void loadOrdersSilently(int timeFilter, int typeFilter, int statusFilter, int cTime) {
        setCurrentLoading(true);
        refreshing = false;
        orderDataLoader.requestOrderList(timeFilter, typeFilter, statusFilter, cTime, false, false, false);
    }

    /**
     * First-page load; every caller passes cTime 0. Sets refreshing so a failure wipes the tab and
     * shows the failure view.
     */
    private void loadOrdersWithProgress(int timeFilter, int typeFilter, int statusFilter, int cTime, boolean isNeedTitle) {
        MProgressDialog.show(getActivity(), "正在请求订单数据...", "");
        setCurrentLoading(true);
        refreshing = true;
        orderDataLoader.requestOrderList(timeFilter, typeFilter, statusFilter, cTime, true, true, isNeedTitle);
    }

    /**
     * Wires the title bar, tabs, failure view and three lists, then paints empty views and tab
     * colours for the current tab.
     */
    private void initViews(View root) {
        ((TextView) root.findViewById(R.id.tv_title_text)).setText("订单筛选");
        root.findViewById(R.id.iv_left_btn).setOnClickListener(this);
        filterButton = (TextView) root.findViewById(R.id.tv_right_btn);
        filterButton.setOnClickListener(this);
        updateFilterButtonText();

        bottomBar = root.findViewById(R.id.layout_bottom_bar);
        tabAll = (TextView) root.findViewById(R.id.tab_all);
        tabAll.setOnClickListener(this);
        tabOngoing = (TextView) root.findViewById(R.id.tab_ongoing);
        tabOngoing.setOnClickListener(this);
        tabCompleted = (TextView) root.findViewById(R.id.tab_completed);
        tabCompleted.setOnClickListener(this);

        tabAllSelected = root.findViewById(R.id.tab_all_seleted);
        tabOngoingSelected = root.findViewById(R.id.tab_ongoing_seleted);
        tabCompletedSelected = root.findViewById(R.id.tab_completed_seleted);

        root.findViewById(R.id.tv_change_account_btn).setOnClickListener(this);
        netFailedView = root.findViewById(R.id.layout_net_failed);
        root.findViewById(R.id.tv_reload_btn).setOnClickListener(this);

        // Each list gets its own footer instance because a view can have only one parent.
        allFooter = View.inflate(getActivity(), R.layout.nearby_recommend_footer, null);
        ongoingFooter = View.inflate(getActivity(), R.layout.nearby_recommend_footer, null);
        completedFooter = View.inflate(getActivity(), R.layout.nearby_recommend_footer, null);

        initAllList(root);
        initOngoingList(root);
        initCompletedList(root);
        updateEmptyViews();
        updateTabColors();
    }

    /**
     * Highlights the current tab's text and shows only its underline; values other than 0 to 2
     * change nothing.
     */
    private void updateTabColors() {
        if (currentTab == 0) {
            tabAll.setTextColor(getResources().getColor(R.color.order_filter_btn_selected));
            tabOngoing.setTextColor(getResources().getColor(R.color.defaultText));
            tabCompleted.setTextColor(getResources().getColor(R.color.defaultText));
            tabAllSelected.setVisibility(View.VISIBLE);
            tabOngoingSelected.setVisibility(View.INVISIBLE);
            tabCompletedSelected.setVisibility(View.INVISIBLE);
        } else if (currentTab == 1) {
            tabAll.setTextColor(getResources().getColor(R.color.defaultText));
            tabOngoing.setTextColor(getResources().getColor(R.color.order_filter_btn_selected));
            tabCompleted.setTextColor(getResources().getColor(R.color.defaultText));
            tabAllSelected.setVisibility(View.INVISIBLE);
            tabOngoingSelected.setVisibility(View.VISIBLE);
            tabCompletedSelected.setVisibility(View.INVISIBLE);
        } else if (currentTab == 2) {
            tabAll.setTextColor(getResources().getColor(R.color.defaultText));
            tabOngoing.setTextColor(getResources().getColor(R.color.defaultText));
            tabCompleted.setTextColor(getResources().getColor(R.color.order_filter_btn_selected));
            tabAllSelected.setVisibility(View.INVISIBLE);
            tabOngoingSelected.setVisibility(View.INVISIBLE);
            tabCompletedSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter is built only once, so after the view is rebuilt the same adapter and order list
     * are reattached.
     */
    private void initAllList(View root) {
        allListView = (ListView) root.findViewById(R.id.listview_all);
        allListView.setOnItemClickListener(this);
        allListView.setOnItemLongClickListener(this);
        allListView.setOnScrollListener(this);
        allEmptyView = (TextView) root.findViewById(R.id.empty_view_all);
        allListView.setOnTouchListener(this);
        if (allAdapter == null) {
            allAdapter = new MyOrderListAdapter(getActivity(), allOrders);
        }
        allListView.setAdapter(allAdapter);
    }

    private void initOngoingList(View root) {
        ongoingListView = (ListView) root.findViewById(R.id.listview_ongoint);
        ongoingListView.setOnItemClickListener(this);
        ongoingListView.setOnItemLongClickListener(this);
        ongoingListView.setOnScrollListener(this);
        ongoingEmptyView = (TextView) root.findViewById(R.id.empty_view_ongoing);
        ongoingListView.setOnTouchListener(this);
        if (ongoingAdapter == null) {
            ongoingAdapter = new MyOrderListAdapter(getActivity(), ongoingOrders);
        }
        ongoingListView.setAdapter(ongoingAdapter);
    }

    private void initCompletedList(View root) {
        completedListView = (ListView) root.findViewById(R.id.listview_completed);
        completedListView.setOnItemClickListener(this);
        completedListView.setOnItemLongClickListener(this);
        completedListView.setOnScrollListener(this);
        completedEmptyView = (TextView) root.findViewById(R.id.empty_view_completed);
        completedListView.setOnTouchListener(this);
        if (completedAdapter == null) {
            completedAdapter = new MyOrderListAdapter(getActivity(), completedOrders);
        }
        completedListView.setAdapter(completedAdapter);
    }

    /**
     * Counts non-zero filter positions for the label. Example: time 1 and type 0 gives a count of
     * 1 and the label "筛选(1)"; both 0 gives the plain label.
     */
    private void updateFilterButtonText() {
        int filterCount = 0;
        if (filterTimePos != 0) {
            filterCount += 1;
        }
        if (filterTypePos != 0) {
            filterCount += 1;
        }
        if (filterCount != 0) {
            filterButton.setText("筛选(" + filterCount + ")");
        } else {
            filterButton.setText("筛选");
        }
    }

    /**
     * Records the outcome of the last load for the current tab only.
     */
    private void setCurrentListFailed(boolean isFailed) {
        if (currentTab == 0) {
            allFailed = isFailed;
        } else if (currentTab == 1) {
            ongoingFailed = isFailed;
        } else if (currentTab == 2) {
            completedFailed = isFailed;
        }
    }

    /**
     * Per tab: rows present shows only that list; no rows after a failed refresh shows the
     * network-failure view when netFailed is set, otherwise the tab's empty view; no rows and no
     * failure just hides the list.
     */
    private void updateListVisibility() {
        if (currentTab == 0) {
            if (allOrders.size() != 0) {
                netFailedView.setVisibility(View.GONE);
                allListView.setVisibility(View.VISIBLE);
                ongoingListView.setVisibility(View.GONE);
                completedListView.setVisibility(View.GONE);
            } else if (allFailed) {
                if (netFailed) {
                    netFailedView.setVisibility(View.VISIBLE);
                    allEmptyView.setVisibility(View.GONE);
                    ongoingEmptyView.setVisibility(View.GONE);
                    completedEmptyView.setVisibility(View.GONE);
                } else {
                    netFailedView.setVisibility(View.GONE);
                    allEmptyView.setVisibility(View.VISIBLE);
                }
                allListView.setVisibility(View.GONE);
            } else {
                netFailedView.setVisibility(View.GONE);
                allListView.setVisibility(View.GONE);
            }
        } else if (currentTab == 1) {
            if (ongoingOrders.size() != 0) {
                netFailedView.setVisibility(View.GONE);
                allListView.setVisibility(View.GONE);
                ongoingListView.setVisibility(View.VISIBLE);
                completedListView.setVisibility(View.GONE);
            } else if (ongoingFailed) {
                ongoingListView.setVisibility(View.GONE);
                if (netFailed) {
                    netFailedView.setVisibility(View.VISIBLE);
                    allEmptyView.setVisibility(View.GONE);
                    ongoingEmptyView.setVisibility(View.GONE);
                    completedEmptyView.setVisibility(View.GONE);
                } else {
                    netFailedView.setVisibility(View.GONE);
                    ongoingEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                netFailedView.setVisibility(View.GONE);
                ongoingListView.setVisibility(View.GONE);
            }
        } else if (currentTab == 2) {
            if (completedOrders.size() != 0) {
                netFailedView.setVisibility(View.GONE);
                allListView.setVisibility(View.GONE);
                ongoingListView.setVisibility(View.GONE);
                completedListView.setVisibility(View.VISIBLE);
            } else if (completedFailed) {
                completedListView.setVisibility(View.GONE);
                if (netFailed) {
                    netFailedView.setVisibility(View.VISIBLE);
                    allEmptyView.setVisibility(View.GONE);
                    ongoingEmptyView.setVisibility(View.GONE);
                    completedEmptyView.setVisibility(View.GONE);
                } else {
                    netFailedView.setVisibility(View.GONE);
                    completedEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                netFailedView.setVisibility(View.GONE);
                completedListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the current tab's empty view only when its list has no rows and hides the other two
     * tabs' empty views.
     */
    private void updateEmptyViews() {
        if (currentTab == 0) {
            if (allOrders.size() > 0) {
                allEmptyView.setVisibility(View.GONE);
                ongoingEmptyView.setVisibility(View.GONE);
                completedEmptyView.setVisibility(View.GONE);
            } else {
                allEmptyView.setVisibility(View.VISIBLE);
                ongoingEmptyView.setVisibility(View.GONE);
                completedEmptyView.setVisibility(View.GONE);
            }
        } else if (currentTab == 1) {
            if (ongoingOrders.size() > 0) {
                allEmptyView.setVisibility(View.GONE);
                ongoingEmptyView.setVisibility(View.GONE);
                completedEmptyView.setVisibility(View.GONE);
            } else {
                allEmptyView.setVisibility(View.GONE);
                ongoingEmptyView.setVisibility(View.VISIBLE);
                completedEmptyView.setVisibility(View.GONE);
            }
        } else if (currentTab == 2) {
            if (completedOrders.size() > 0) {
                allEmptyView.setVisibility(View.GONE);
                ongoingEmptyView.setVisibility(View.GONE);
                completedEmptyView.setVisibility(View.GONE);
            } else {
                allEmptyView.setVisibility(View.GONE);
                ongoingEmptyView.setVisibility(View.GONE);
                completedEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the page to its first-entry state after logout; accountReset makes the next onResume
     * with a logged-in account run a fresh load.
     */
    private void resetState() {
        clearAllOrders();
        allLoading = false;
        ongoingLoading = false;
        completedLoading = false;
        filterTimePos = 0;
        filterTypePos = 0;
        currentTab = 0;
        refreshing = false;
        pendingDeletePos = -1;
        netFailed = false;
        accountReset = true;
        updateFilterButtonText();
        updateTabColors();
    }

    /**
     * Attaches the load-more footer once a tab holds at least 10 rows, then hides it when the
     * response reports nothing beyond what it listed. Example: total 25 and 10 listed leaves 15,
     * so the footer stays; total 8 and 8 listed leaves 0, so it is hidden.
     */
    private void updateLoadMoreFooter(Orderlists orderlist) {
        if (currentTab == 0) {
            if (allListView.getFooterViewsCount() == 0 && allOrders.size() >= 10) {
                allListView.addFooterView(allFooter);
                allFooter.setVisibility(View.VISIBLE);
            }
        } else if (currentTab == 1) {
            if (ongoingListView.getFooterViewsCount() == 0 && ongoingOrders.size() >= 10) {
                ongoingListView.addFooterView(ongoingFooter);
                ongoingFooter.setVisibility(View.VISIBLE);
            }
        } else if (currentTab == 2) {
            if (completedListView.getFooterViewsCount() == 0 && completedOrders.size() >= 10) {
                completedListView.addFooterView(completedFooter);
                completedFooter.setVisibility(View.VISIBLE);
            }
        }

        // Only set to GONE, not removed, so getFooterViewsCount stays 1 and the footer is not
        // attached a second time.
        if (orderlist.getData().getTotal() - orderlist.getData().getListsCount() <= 0) {
            hideLoadMoreFooter();
        }
    }

    /**
     * A count of exactly one means this page's footer is attached; otherwise there is nothing to
     * hide.
     */
    private void hideLoadMoreFooter() {
        if (currentTab == 0) {
            if (allListView.getFooterViewsCount() == 1) {
                allFooter.setVisibility(View.GONE);
            }
        } else if (currentTab == 1) {
            if (ongoingListView.getFooterViewsCount() == 1) {
                ongoingFooter.setVisibility(View.GONE);
            }
        } else if (currentTab == 2) {
            if (completedListView.getFooterViewsCount() == 1) {
                completedFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the response for paging and appends its rows to the current tab, so pages accumulate
     * in request order.
     */
    private void appendOrders(Orderlists orderlist) {
        if (currentTab == 0) {
            allOrderlists = orderlist;
            allOrders.addAll(orderlist.getData().getListsList());
            allAdapter.notifyDataSetChanged();
        } else if (currentTab == 1) {
            ongoingOrderlists = orderlist;
            ongoingOrders.addAll(orderlist.getData().getListsList());
            ongoingAdapter.notifyDataSetChanged();
        } else if (currentTab == 2) {
            completedOrderlists = orderlist;
            completedOrders.addAll(orderlist.getData().getListsList());
            completedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties all three tabs, used when filters or the account change and every tab's data is
     * stale.
     */
    private void clearAllOrders() {
        allOrders.clear();
        allAdapter.notifyDataSetChanged();
        ongoingOrders.clear();
        ongoingAdapter.notifyDataSetChanged();
        completedOrders.clear();
        completedAdapter.notifyDataSetChanged();
    }

    /**
     * Empties only the current tab, used when its refresh failed.
     */
    private void clearCurrentOrders() {
        if (currentTab == 0) {
            allOrders.clear();
            allAdapter.notifyDataSetChanged();
        } else if (currentTab == 1) {
            ongoingOrders.clear();
            ongoingAdapter.notifyDataSetChanged();
        } else if (currentTab == 2) {
            completedOrders.clear();
            completedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * pos is the list position from the long press; the lists have no header views, so it matches
     * the index in the backing list.
     */
    private void removeOrderAt(int pos) {
        if (currentTab == 0) {
            allOrders.remove(pos);
            allAdapter.notifyDataSetChanged();
        } else if (currentTab == 1) {
            ongoingOrders.remove(pos);
            ongoingAdapter.notifyDataSetChanged();
        } else if (currentTab == 2) {
            completedOrders.remove(pos);
            completedAdapter.notifyDataSetChanged();
        }
    }

    private void setCurrentLoading(boolean status) {
        if (currentTab == 0) {
            allLoading = status;
        } else if (currentTab == 1) {
            ongoingLoading = status;
        } else if (currentTab == 2) {
            completedLoading = status;
        }
    }

    /**
     * 点击订单列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped row from the current tab's adapter.
        if (currentTab == 0) {
            openOrder(allAdapter, position);
        } else if (currentTab == 1) {
            openOrder(ongoingAdapter, position);
        } else if (currentTab == 2) {
            openOrder(completedAdapter, position);
        }
    }

    /**
     * Positions beyond the adapter's own count, such as the footer row that ListView places after
     * the data rows, are ignored.
     */
    private void openOrder(MyOrderListAdapter adapter, int position) {
        if (adapter != null && position < adapter.getCount()) {
            Orderlists.Data.Lists order = (Orderlists.Data.Lists) adapter.getItem(position);
            if (order != null) {
                // Hands the row's tpl, source url and order number to ComponentJumper to open the
                // order detail.
                ComponentJumper.jump(getActivity(), order.getTpl(), order.getOrderSourceUrl(), order.getOrderNo(), false);
            }
        }
    }

    /**
     * 长按订单，删除订单
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Routes the long press to the current tab's adapter.
        if (currentTab == 0) {
            handleOrderLongPress(allAdapter, position);
        } else if (currentTab == 1) {
            handleOrderLongPress(ongoingAdapter, position);
        } else if (currentTab == 2) {
            handleOrderLongPress(completedAdapter, position);
        }
        // Returning true marks the long click as consumed, so the item click does not also fire.
        return true;
    }

    /**
     * Offers deletion when the row has a non-empty delete url; otherwise shows the row's delete
     * description, if any, as a toast.
     */
    private void handleOrderLongPress(MyOrderListAdapter adapter, int position) {
        if (adapter != null && position < adapter.getCount()) {
            Orderlists.Data.Lists order = (Orderlists.Data.Lists) adapter.getItem(position);
            if (order != null && order.hasDelUrl() && !TextUtils.isEmpty(order.getDelUrl())) {
                showDeleteDialog(position, order.getDelUrl());
            } else if (order.hasDelDesc() && !TextUtils.isEmpty(order.getDelDesc())) {
                MToast.show(getActivity(), order.getDelDesc());
            }
        }
    }

    /**
     * Confirming runs LogoutTask; the dialog is kept in the field so onDestroy can dismiss it.
     */
    private void showLogoutDialog() {
        dialog = new BMAlertDialog.Builder(getActivity())
                .setTitle("切换账号")
                .setMessage("确认退出当前账号，登录另一账号吗？")
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LogoutTask task = new LogoutTask();
                        task.execute(new Integer[]{0});
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, null)
                .create();
        dialog.show();
    }

    /**
     * The position is recorded before the request so the success message knows which row to drop.
     */
    private void showDeleteDialog(final int position, final String delUrl) {
        dialog = new BMAlertDialog.Builder(getActivity())
                .setTitle("删除提示")
                .setMessage("确认要删除选择的订单么？")
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlLogStatistics.getInstance().addLog("MyOrderPagePG.deleteClick");
                        pendingDeletePos = position;
                        MProgressDialog.show(getActivity(), "正在删除选中订单...", "");
                        orderDataLoader.deleteOrder(delUrl);
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Passes the current positions so the filter page can preselect them; the same keys are read
     * back in restoreFilterArguments.
     */
    private void openFilterPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("order_filter_time_pos", filterTimePos);
        bundle.putInt("order_filter_type_pos", filterTypePos);
        TaskManagerFactory.getTaskManager()
                .navigateTo(getActivity(), OrderFilterPage.class.getName(), bundle);
    }

    /**
     * Dispatches on view id; the tab buttons switch tabs, reload refetches page one and
     * change-account starts logout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_btn:
                getTask().goBack();
                break;
            case R.id.tv_right_btn:
                ControlLogStatistics.getInstance().addLog("MyOrderPagePG.filterClick");
                openFilterPage();
                break;
            case R.id.tab_all:
                switchTab(0);
                break;
            case R.id.tab_ongoing:
                switchTab(1);
                break;
            case R.id.tab_completed:
                switchTab(2);
                break;
            case R.id.tv_reload_btn:
                // Reloads the current tab's first page, with currentTab used as the status filter.
                loadOrdersWithProgress(filterTimePos, filterTypePos, currentTab, 0, false);
                break;
            case R.id.tv_change_account_btn:
                // Captured before logout so onResume can tell the newly logged-in account from
                // this one.
                lastAccountBduss = AccountManager2.getInstance().getUidOrEmpty();
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * currentTab is set first because the loading helpers pick their lists by it; a load starts
     * only when the target list is empty, and only the All tab passes true for isNeedTitle.
     */
    private void switchTab(int tabIndex) {
        if (tabIndex == 0) {
            currentTab = 0;
            allListView.setVisibility(View.VISIBLE);
            ongoingListView.setVisibility(View.GONE);
            completedListView.setVisibility(View.GONE);
            allEmptyView.setVisibility(View.VISIBLE);
            ongoingEmptyView.setVisibility(View.GONE);
            completedEmptyView.setVisibility(View.GONE);
            if (allOrders.size() == 0) {
                loadOrdersWithProgress(filterTimePos, filterTypePos, currentTab, 0, true);
            }
            updateListVisibility();
        } else if (tabIndex == 1) {
            currentTab = 1;
            allListView.setVisibility(View.GONE);
            ongoingListView.setVisibility(View.VISIBLE);
            completedListView.setVisibility(View.GONE);
            if (ongoingOrders.size() == 0) {
                loadOrdersWithProgress(filterTimePos, filterTypePos, currentTab, 0, false);
            }
            updateListVisibility();
        } else if (tabIndex == 2) {
            currentTab = 2;
            allListView.setVisibility(View.GONE);
            ongoingListView.setVisibility(View.GONE);
            completedListView.setVisibility(View.VISIBLE);
            tabAllSelected.setVisibility(View.INVISIBLE);
            tabOngoingSelected.setVisibility(View.INVISIBLE);
            tabCompletedSelected.setVisibility(View.VISIBLE);
            if (completedOrders.size() == 0) {
                loadOrdersWithProgress(filterTimePos, filterTypePos, currentTab, 0, false);
            }
            updateListVisibility();
        }
        updateEmptyViews();
        updateTabColors();
    }

    /**
     * Loads more when scrolling stops with the last visible row within three of the end and at
     * least 10 rows. Example: count 12 with last visible position 9 gives 9 >= 9, so the next page
     * is requested.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 3 && view.getCount() >= 10) {
            loadNextPage();
        }
    }

    /**
     * Not used; paging is decided only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Requests the next page only when a response is held, no load is running, rows exist and the
     * last response's total exceeds its listed count. Example: total 30 and 10 listed leaves 20,
     * so the request uses the last row's create time.
     */
    private void loadNextPage() {
        if (currentTab == 0) {
            if (allOrderlists != null && !allLoading) {
                int total = allOrderlists.getData().getTotal();
                int count = allOrderlists.getData().getListsCount();
                int dataCount = allOrders.size();
                if (dataCount > 0 && (total - count) > 0) {
                    Orderlists.Data.Lists lastItem = allOrders.get(dataCount - 1);
                    loadOrdersSilently(filterTimePos, filterTypePos, currentTab, lastItem.getCreateTime());
                }
            }
        } else if (currentTab == 1) {
            if (ongoingOrderlists != null && !ongoingLoading) {
                int total = ongoingOrderlists.getData().getTotal();
                int count = ongoingOrderlists.getData().getListsCount();
                int dataCount = ongoingOrders.size();
                if (dataCount > 0 && (total - count) > 0) {
                    Orderlists.Data.Lists lastItem = ongoingOrders.get(dataCount - 1);
                    loadOrdersSilently(filterTimePos, filterTypePos, currentTab, lastItem.getCreateTime());
                }
            }
        } else if (currentTab == 2) {
            if (completedOrderlists != null && !completedLoading) {
                int total = completedOrderlists.getData().getTotal();
                int count = completedOrderlists.getData().getListsCount();
                int dataCount = completedOrders.size();
                if (dataCount > 0 && (total - count) > 0) {
                    Orderlists.Data.Lists lastItem = completedOrders.get(dataCount - 1);
                    loadOrdersSilently(filterTimePos, filterTypePos, currentTab, lastItem.getCreateTime());
                }
            }
        }
    }

    /**
     * Left empty; a finished login is picked up in onResume through the account check instead.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
    }

    /**
     * Stops without an activity or app context, and shows a toast without a network. SMS login
     * starts without a result, the other login with a request code.
     */
    private void goToLogin(boolean isSMSLogin) {
        if (getActivity() == null || MapSdk.getAppContext() == null) {
            return;
        }
        boolean isNetConnect = NetworkUtil.isNetworkAvailable(MapSdk.getAppContext());
        if (!isNetConnect) {
            MToast.show(MapSdk.getAppContext(), "网络未连接，检查网络后重试");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("src", "userpage");
        if (isSMSLogin) {
            intent.setClass(getActivity(), SmsLoginActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 111);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user is sent back. For a logged-in user, a reload happens when both ids are
        // non-empty and differ, or after the page was reset by a logout. Clearing lastAccountBduss
        // and the reset flag makes the reload run once per switch.
        if (AccountManager2.getInstance().isLoggedIn()) {
            // 登录状态处理
            String newBudss = AccountManager2.getInstance().getUidOrEmpty();
            if (!TextUtils.isEmpty(newBudss) && (accountReset || (!TextUtils.isEmpty(lastAccountBduss) && !newBudss.equals(lastAccountBduss)))) {
                // 账号切换，刷新数据
                lastAccountBduss = "";
                accountReset = false;
                refreshing = true;
                clearAllOrders();
                // Reloads only the current tab; after a logout resetState has set currentTab back
                // to 0.
                loadOrdersWithProgress(filterTimePos, filterTypePos, currentTab, 0, false);
            }
        } else {
            // 未登录状态处理
            getTask().goBack();
            // Shown after asking the task to go back, so the user learns why the page closed.
            MToast.show(getActivity(), "请登录您的账号");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every gesture callback returns false, so the detector reports the event as unhandled and
        // the list keeps its own scrolling and clicks.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Minimum vertical travel, in MotionEvent pixels, before a drag toggles the bottom bar.
     */
    private static final float FLIP_DISTANCE = 20;
    /**
     * Used only to watch drags on the lists and show or hide the bottom bar.
     */
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // Either event may be null, and then the distance cannot be measured.
            if (e1 == null || e2 == null) {
                return false;
            }

            // e1 is the down event and e2 the current one. Example: down at y 500, now at 470
            // gives 30 > 20, an upward drag, so the bar hides; a downward drag of the same size
            // shows it again.
            if (e1.getY() - e2.getY() > FLIP_DISTANCE
                    && bottomBar.getVisibility() == View.VISIBLE) {
                setBottomBarVisible(false);
            }
            if (e2.getY() - e1.getY() > FLIP_DISTANCE
                    && bottomBar.getVisibility() == View.GONE) {
                setBottomBarVisible(true);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }

    });

    /**
     * Toggles between VISIBLE and GONE, the two states the scroll check compares against.
     */
    private void setBottomBarVisible(boolean isShow) {
        if (isShow) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Logs out off the main thread and clears the account-linked favorite sync data, then resets
     * the page and opens SMS login on the main thread.
     */
    class LogoutTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Skips the progress dialog when the page is detached or its activity is finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                MProgressDialog.show(getActivity(), null, "正在注销...", null);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            AccountManager2.getInstance().logout();
            FavoritePois.getPoiInstance().cleanAccountSyncData();
            FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
            BMUserAccountManager.getInstance().discard();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                MProgressDialog.dismiss();
                // resetState sets accountReset, so the onResume after the new login reloads the
                // orders.
                resetState();
                goToLogin(true);
            }
            super.onPostExecute(result);
        }
    }
}
