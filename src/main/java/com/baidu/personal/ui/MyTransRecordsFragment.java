/*
 * Pages through the wallet's transaction records after sign-in normalization, asking the records
 * endpoint for ten at a time and appending each page to a list adapter. currentPage counts the
 * pages already loaded; it sets the next page number and decides whether a response replaces or
 * extends the list. errorState and the state text record the last problem, and the state view's
 * click listener acts on them. When a detail page reports a changed status, the whole list
 * reloads.
 */
package com.baidu.personal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.personal.model.TransRecord;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.core.BaseFragment;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's transaction records, a page at a time; tap one for its details.
 * errorState: 1 nobody signed in (back signs in), 2 the load failed (back loads again).
 */
public class MyTransRecordsFragment extends BaseFragment implements IBeanResponseCallback {
    static final int PAGE_SIZE = 10;
    /**
     * Pages loaded so far; 0 means the next response replaces the list.
     */
    int currentPage;
    int errorState;
    /**
     * Holds the token from the last page received.
     */
    String responseToken = "";
    RecordsAdapter recordsAdapter = new RecordsAdapter();
    PullToRefreshBase refreshView;
    TextView stateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAct == null) {
            mAct = getActivity();
        }
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        stateView = new TextView(mAct);
        stateView.setOnClickListener(new MyTransRecordsBackClickListener(this));
        root.addView(stateView);
        refreshView = new PullToRefreshBase(mAct);
        refreshView.getRefreshableView().setAdapter(recordsAdapter);
        refreshView.getRefreshableView().setOnItemClickListener(new MyTransRecordsItemClickListener(this));
        refreshView.setOnRefreshListener(new MyTransRecordsRefreshListener(this));
        root.addView(refreshView);
        PassUtil.passNormalize(mAct, new MyTransRecordsNormalizeCallback(this));
        return root;
    }

    void retryLogin(boolean showDialog) {
        BaiduWallet.getInstance().login(new MyTransRecordsLoginListener(this));
    }

    void loadTransRecords(boolean showDialog) {
        // When signed out, only errorState is set to 1 and no request is made.
        if (!BaiduWallet.getInstance().isLogin()) {
            errorState = 1;
            return;
        }
        // A load with the dialog is a full reload that starts again from the first page. A load
        // without it fetches the next page: after two pages currentPage is 2, so page 3 is
        // requested.
        if (showDialog) {
            currentPage = 0;
            GlobalUtils.safeShowDialog(mAct, -1, "");
        }
        SimpleBean bean = new SimpleBean(mAct, SimpleBean.BEAN_ID_TRANS_RECORDS, "/_u/wireless/trans_records", TransRecord.Page.class);
        // The server numbers pages from 1, hence currentPage + 1.
        bean.put("page", String.valueOf(currentPage + 1)).put("page_size", String.valueOf(PAGE_SIZE));
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        refreshView.onRefreshComplete();
        errorState = 0;
        stateView.setText("");
        TransRecord.Page page = (TransRecord.Page) response;
        // The first page replaces what is shown; later pages are appended.
        if (currentPage == 0) {
            recordsAdapter.records.clear();
        }
        if (page != null) {
            responseToken = page.token;
            // Only a non-empty page advances currentPage, so after an empty page the next request
            // asks for the same page again.
            if (page.records != null && !page.records.isEmpty()) {
                recordsAdapter.records.addAll(page.records);
                currentPage++;
            }
        }
        recordsAdapter.notifyDataSetChanged();
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        refreshView.onRefreshComplete();
        // The error text goes to the state view, and errorState 2 marks it as a load failure.
        errorState = 2;
        stateView.setText(errorMessage);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Reloads from the first page only when the detail page put the changed flag in its
        // result.
        if (data != null && data.getBoolean(TransDetailFragment.RESULT_CHANGED)) {
            loadTransRecords(true);
        }
    }

    class RecordsAdapter extends BaseAdapter {
        final List<TransRecord> records = new ArrayList<TransRecord>();

        TransRecord getRecord(int position) {
            return records.get(position);
        }

        public int getCount() {
            return records.size();
        }

        public Object getItem(int position) {
            return records.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when it is a TextView.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            TransRecord r = records.get(position);
            // The row shows the numeric pay status as it is stored.
            view.setText(r.create_time + " " + r.pay_amount + " " + r.pay_status);
            return view;
        }
    }
}
