/*
 * Lists the charge orders of the card account passed in, loading them from the server ten at a
 * time through bean 57350 into OrderAdapter. reload() starts again from the first page, signing in
 * first when needed. loadOrders() asks for the page after currentPage, and the two bean callbacks
 * update the rows, currentPage, loadState and the status line. Pull to refresh, item taps and taps
 * on the status line go to listener classes that are given this page.
 */
package com.baidu.nfc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.nfc.beans.NfcBeanFactory;
import com.baidu.nfc.beans.OrderQueryIndexBean;
import com.baidu.nfc.datamodel.BusCardOrderQueryIndexResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The charge orders of one card, a page at a time; tap one for its details.
 * loadState: 0 loaded, 1 the load failed (back reloads), 2 nobody signed in (back signs in).
 */
public class BusCardTransactionHostoryActivity extends NfcBaseActivity implements IBeanResponseCallback {
    static final int PAGE_SIZE = 10;
    /**
     * Count of pages loaded so far; the next request asks for page currentPage + 1, so the first
     * request asks for page 1.
     */
    int currentPage;
    int loadState;
    String accountNo;
    OrderAdapter orderAdapter;
    BusCardOrderQueryIndexResponse.ServiceInfo serviceInfo;
    PullToRefreshBase refreshView;
    TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountNo = getIntent().getStringExtra("buscard_card_accountno_key");
        addText(getIntent().getStringExtra("buscard_card_accountname_key"));
        stateView = addText("");
        stateView.setOnClickListener(new BusCardHistoryBackListener(this));
        refreshView = new PullToRefreshBase(this);
        root.addView(refreshView);
        orderAdapter = new OrderAdapter();
        refreshView.getRefreshableView().setAdapter(orderAdapter);
        refreshView.getRefreshableView().setOnItemClickListener(new BusCardHistoryItemClickListener(this));
        refreshView.setOnRefreshListener(new BusCardHistoryRefreshListener(this));
        reload(true);
    }

    /** Signs in first when nobody is signed in, then loads from the first page. */
    void reload(boolean showProgress) {
        // Reset before sign-in as well, so whichever load follows starts at page 1 and the success
        // callback clears the old rows.
        currentPage = 0;
        if (BaiduWallet.getInstance().isLogin()) {
            loadOrders(showProgress);
        } else {
            loadState = 2;
            BaiduWallet.getInstance().login(new BusCardHistoryLoginListener(this));
        }
    }

    void loadOrders(boolean showProgress) {
        if (showProgress) {
            GlobalUtils.safeShowDialog(this, -1, "");
        }
        OrderQueryIndexBean bean = (OrderQueryIndexBean) NfcBeanFactory.getInstance().getBean(this, 57350, "BusCardTransactionHostoryActivity");
        // For example, after two full pages currentPage is 2, and this asks for page 3 with 10
        // orders.
        bean.setQueryParams("", "", currentPage + 1, PAGE_SIZE, accountNo);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(this, -1);
        refreshView.onRefreshComplete();
        BusCardOrderQueryIndexResponse page = (BusCardOrderQueryIndexResponse) response;
        // Page 0 means a fresh load, so old rows are dropped before the new ones are added; later
        // pages append.
        if (currentPage == 0) {
            orderAdapter.orders.clear();
        }
        if (page != null) {
            // serviceInfo comes from the latest page and replaces the previous one.
            serviceInfo = page.serviceInfo;
            // An empty page leaves currentPage as it is, so the next load asks for the same page
            // again.
            if (page.orders != null && !page.orders.isEmpty()) {
                orderAdapter.orders.addAll(page.orders);
                currentPage++;
            }
        }
        orderAdapter.notifyDataSetChanged();
        // A null answer still counts as loaded.
        loadState = 0;
        stateView.setText("");
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, -1);
        refreshView.onRefreshComplete();
        // The rows and currentPage stay as they were, so a retry continues from the same page.
        loadState = 1;
        stateView.setText(errorMessage);
    }

    class OrderAdapter extends BaseAdapter {
        final List<BusCardOrderQueryIndexResponse.Order> orders = new ArrayList<BusCardOrderQueryIndexResponse.Order>();

        BusCardOrderQueryIndexResponse.Order getOrder(int position) {
            return orders.get(position);
        }

        public int getCount() {
            return orders.size();
        }

        public Object getItem(int position) {
            return orders.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row only when it is a TextView, the only kind this adapter
            // makes.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            BusCardOrderQueryIndexResponse.Order order = orders.get(position);
            view.setText(order.createTime + " " + order.orderAmount + " " + order.orderStatusMsg);
            return view;
        }
    }
}
