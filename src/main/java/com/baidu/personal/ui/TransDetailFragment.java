/*
 * Shows one transaction record passed as an argument. A pay button appears only while the record
 * waits for payment, and a dial button only when it has a service phone. Paying goes through the
 * two dialogs built in onCreateDialog; their OK buttons call listener classes that lead to
 * startPay, startAlternatePay or closing the dialog. After paying on an external web page,
 * onResume asks the server for the order's status through TransController, and refreshTransDetail
 * reloads the record. When payStatusChanged is set, onDestroy returns that flag to the list page
 * so it reloads.
 */
package com.baidu.personal.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.personal.controllers.TransController;
import com.baidu.personal.model.TransRecord;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.BaseFragment;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;
import com.baidu.wallet.core.utils.GlobalUtils;

import java.util.HashMap;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * One transaction: a waiting order can be paid (dialog 20 asks how), one paid offline shows why
 * it cannot (dialog 21); the service phone can be called; after paying, the server is asked again.
 */
public class TransDetailFragment extends BaseFragment {
    /**
     * Key of the boolean the records list checks in its fragment result.
     */
    static final String RESULT_CHANGED = "pay_status_changed";
    static final int DIALOG_PAY_CHOICE = 20;
    static final int DIALOG_OFF_MSG = 21;
    TransRecord transRecord;
    /**
     * When true, the result sent in onDestroy tells the records list to reload.
     */
    boolean payStatusChanged;
    /**
     * Set just before opening the order's web page, so that the next onResume verifies the payment
     * once.
     */
    boolean verifyOnResume;
    TextView statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAct == null) {
            mAct = getActivity();
        }
        // Without an argument record an empty one is used so the views still build; its status of
        // 0 hides the pay button.
        transRecord = getArguments() == null ? null : (TransRecord) getArguments().getSerializable("extra_trans_record");
        if (transRecord == null) {
            transRecord = new TransRecord();
        }
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(mAct);
        root.addView(statusView);
        Button pay = new Button(mAct);
        pay.setText(ResUtils.getString(mAct, "wallet_ui_pay"));
        pay.setOnClickListener(new TransDetailConfirmPayClickListener(this));
        pay.setVisibility(transRecord.isWaitingPay() ? View.VISIBLE : View.GONE);
        root.addView(pay);
        if (!TextUtils.isEmpty(transRecord.service_tel)) {
            Button dial = new Button(mAct);
            dial.setText(transRecord.service_tel);
            dial.setOnClickListener(new TransDetailDialClickListener(this));
            root.addView(dial);
        }
        showRecord();
        return root;
    }

    void showRecord() {
        statusView.setText(transRecord.order_no + " " + transRecord.pay_amount + " " + transRecord.pay_status);
    }

    void confirmPay() {
        // Requests dialog 20, whose message is the amount.
        GlobalUtils.safeShowDialog(mAct, DIALOG_PAY_CHOICE, transRecord.pay_amount);
    }

    void startPay() {
        GlobalUtils.safeShowDialog(mAct, 0, "");
        // The order string takes the form order_no=<no>&total_amount=<amount>; for order A1 of
        // 10.00 that is order_no=A1&total_amount=10.00.
        String order = "order_no=" + transRecord.order_no + "&total_amount=" + transRecord.pay_amount;
        BaiduWallet.getInstance().doPay(mAct, order, new TransDetailPayCallback(this), new HashMap());
    }

    /** Orders paid another way are paid on their own page. */
    void startAlternatePay() {
        // With no pay URL the order is paid through the normal wallet flow instead.
        if (TextUtils.isEmpty(transRecord.pay_url)) {
            startPay();
            return;
        }
        Intent intent = new Intent(mAct, WebViewActivity.class);
        intent.putExtra("jump_url", transRecord.pay_url);
        verifyOnResume = true;
        startActivity(intent);
    }

    /** Loads the order from the server again and shows its state. */
    void refreshTransDetail() {
        SimpleBean bean = new SimpleBean(mAct, SimpleBean.BEAN_ID_TRANS_RECORDS, "/_u/wireless/trans_records", TransRecord.Page.class);
        bean.put("order_no", transRecord.order_no);
        bean.setResponseCallback(new IBeanResponseCallback() {
            public void onBeanExecSuccess(int beanId, Object response, String message) {
                TransRecord.Page page = (TransRecord.Page) response;
                if (page != null && page.records != null) {
                    for (TransRecord r : page.records) {
                        // A matching server record replaces the shown one. If several match, the
                        // last one wins; if none match, the old record is shown again.
                        if (r.order_no != null && r.order_no.equals(transRecord.order_no)) {
                            transRecord = r;
                        }
                    }
                }
                showRecord();
            }

            public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
                // On failure the shown record stays as it was.
                GlobalUtils.toast(mAct, errorMessage);
            }
        });
        bean.execBean();
    }

    /** Back from paying on the order's own page: the server says whether it is paid now. */
    @Override
    public void onResume() {
        super.onResume();
        if (verifyOnResume) {
            // Cleared before the request, so a later resume does not ask again.
            verifyOnResume = false;
            TransController.verifyPayResult(mAct, transRecord.order_no, new TransDetailVerifyCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        // Only a changed status sets a result; otherwise the list is left as it is.
        if (payStatusChanged) {
            Bundle data = new Bundle();
            data.putBoolean(RESULT_CHANGED, true);
            setResult(android.app.Activity.RESULT_OK, data);
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Only dialogs 20 and 21 are built here; any other id gives null.
        if (id != DIALOG_PAY_CHOICE && id != DIALOG_OFF_MSG) {
            return null;
        }
        // Dialog 21 shows the offline message and dialog 20 the amount, both with a plain OK
        // button at first.
        final AlertDialog dialog = new AlertDialog.Builder(mAct)
                .setMessage(id == DIALOG_OFF_MSG ? transRecord.off_msg : transRecord.pay_amount)
                .setPositiveButton(android.R.string.ok, null).create();
        // The OK handler is set in onShow because an AlertDialog's buttons exist only once it is
        // shown. A listener set directly on the button does not close the dialog by itself, which
        // leaves closing to the listener classes.
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            public void onShow(android.content.DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(id == DIALOG_OFF_MSG
                        ? new TransDetailDismissDialogClickListener(TransDetailFragment.this)
                        : new TransDetailPayChoiceClickListener(TransDetailFragment.this));
            }
        });
        return dialog;
    }
}
