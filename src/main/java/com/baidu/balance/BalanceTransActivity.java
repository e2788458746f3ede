/*
 * Lists the balance's transactions, a page at a time, with the activity as its own bean callback.
 * currentPage counts the pages loaded so far; each request asks for the next one with PAGE_SIZE
 * rows. A success appends the rows and moves currentPage on only when the page had rows, so an
 * empty or null page leaves it and the next load asks again. failType is set to 1 when a sign-in
 * starts, 2 when a load fails, and 0 when a load succeeds. The tap, refresh and sign-in listeners
 * get the activity and act on this state.
 */
package com.baidu.balance;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.personal.model.TransRecord;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * The balance's transactions, a page at a time. failType: 1 nobody signed in (tap signs in),
 * 2 the load failed (tap loads again).
 */
public class BalanceTransActivity extends BaseActivity implements IBeanResponseCallback {
    static final int PAGE_SIZE = 10;
    int currentPage;
    int failType;
    TextView stateView;
    PullToRefreshBase refreshView;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateView = addText("");
        stateView.setOnClickListener(new TransClickListener(this));
        refreshView = addView(new PullToRefreshBase(this));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        refreshView.getRefreshableView().setAdapter(adapter);
        refreshView.setOnRefreshListener(new TransRefreshListener(this));
        // The first load shows the loading dialog.
        startLogin(true);
    }

    /** Loads at once when someone is signed in, else signs in first. */
    void startLogin(boolean showDialog) {
        if (BaiduWallet.getInstance().isLogin()) {
            loadTrans(showDialog);
        } else {
            // Set before sign-in starts; it stays 1 until a load succeeds or fails.
            failType = 1;
            BaiduWallet.getInstance().login(new TransLoginListener(this));
        }
    }

    void loadTrans(boolean showDialog) {
        if (showDialog) {
            // Dialog id -1 is the one both callbacks dismiss.
            GlobalUtils.safeShowDialog(this, -1, "");
        }
        SimpleBean bean = new SimpleBean(this, SimpleBean.BEAN_ID_TRANS_RECORDS, "/_u/wireless/balance/trans", TransRecord.Page.class);
        // With currentPage 0 the request asks for page "1"; after two pages with rows it asks for
        // page "3".
        bean.put("page", String.valueOf(currentPage + 1)).put("page_size", String.valueOf(PAGE_SIZE)).put("type", "balance");
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(this, -1);
        // The pull to refresh indicator stops on success and on failure alike.
        refreshView.onRefreshComplete();
        failType = 0;
        stateView.setText("");
        // While no page with rows has come in, each success clears the list first, so a reload
        // replaces rows rather than adding them.
        if (currentPage == 0) {
            adapter.clear();
        }
        TransRecord.Page page = (TransRecord.Page) response;
        // A null or empty page leaves both the list and currentPage as they were.
        if (page != null && page.records != null && !page.records.isEmpty()) {
            for (TransRecord r : page.records) {
                // Each row shows create_time and pay_amount joined by a space.
                adapter.add(r.create_time + " " + r.pay_amount);
            }
            currentPage++;
        }
        adapter.notifyDataSetChanged();
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, -1);
        refreshView.onRefreshComplete();
        // currentPage is unchanged, so the next load asks for the same page; the error message is
        // shown in the state view.
        failType = 2;
        stateView.setText(errorMessage);
    }
}
