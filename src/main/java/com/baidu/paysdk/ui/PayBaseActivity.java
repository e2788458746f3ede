/*
 * Base for the pages that pay. pay() sends the cached order through a pay bean with this page as
 * the callback, and each answer decides what comes next. An unpaid answer with no timer running
 * starts a query timer that holds its own bean. While the timer runs, further unpaid answers
 * change nothing until remainMillis is zero; then the timer stops and dialog 22 is shown. A paid
 * answer reports success to the client, a network error shows dialog 11, and any other error goes
 * to the subclass's onPayFailed. Subclasses can supply the two buttons of dialog 34 through the
 * getter hooks.
 */
package com.baidu.paysdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.PayBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Base of the pages that send the payment: sends it, and while the server says it is being paid
 * asks again on a timer. Dialogs: 11 no network, 22 still paying, 34 the card's data must be
 * completed first.
 */
public abstract class PayBaseActivity extends BaseWalletProxyActivity implements IBeanResponseCallback {
    public interface PayBaseCallback {
        void execute();
    }

    static final int DIALOG_NO_NETWORK = 11;
    static final int DIALOG_PAYING = 22;
    static final int DIALOG_UPDATE_CARD = 34;
    /**
     * Passed to PayBaseQueryTimer as 20000 ms in all, in steps of 2000 ms.
     */
    static final long QUERY_MILLIS = 20000;
    static final long QUERY_INTERVAL = 2000;

    PayRequest payRequest;
    PayBean queryBean;
    /**
     * Every answer clears it, whether the call succeeded or failed.
     */
    volatile boolean isQuerying;
    long remainMillis;
    String mCardInfoUpdateContent = "";
    private PayBaseQueryTimer timer;

    /**
     * Dialog 34 has no OK action by default; PwdPayActivity and PwdPaySmsActivity each return
     * their own.
     */
    PayBaseCallback getPosBtnFuncOfUpdateTipDlg() {
        return null;
    }

    PayBaseCallback getNegBtnFuncOfUpdateTipDlg() {
        return new PayBaseCallback() {
            public void execute() {
                GlobalUtils.safeDismissDialog(PayBaseActivity.this, DIALOG_UPDATE_CARD);
            }
        };
    }

    void loadPayRequest() {
        payRequest = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PayRequest.REQUEST_ID);
    }

    /** Sends the payment of the cached order. */
    void pay() {
        // Dialog 0 is the wait dialog, and both answer handlers dismiss it.
        GlobalUtils.safeShowDialog(this, 0, "");
        PayBean bean = (PayBean) PayBeanFactory.getInstance().getBean(this, PayBeanFactory.BEAN_ID_PAY, "PayBaseActivity");
        // The callback is set before execBean so the answer arrives in onBeanExecSuccess or
        // onBeanExecFailure on this page.
        bean.setResponseCallback(this);
        bean.execBean();
    }

    void startQuery() {
        queryBean = (PayBean) PayBeanFactory.getInstance().getBean(this, PayBeanFactory.BEAN_ID_PAY, "PayBaseActivity");
        // The query starts with nothing marked as in flight.
        isQuerying = false;
        timer = new PayBaseQueryTimer(this, QUERY_MILLIS, QUERY_INTERVAL);
        timer.start();
    }

    void stopQuery() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        isQuerying = false;
        GlobalUtils.safeDismissDialog(this, 0);
        PayBean.PayResultContent result = (PayBean.PayResultContent) response;
        // Example: a first unpaid answer with no timer starts the query. Later unpaid answers
        // change nothing while remainMillis is above zero. A paid answer at any point stops the
        // timer and reports success with the server's message.
        if (result != null && result.isPaid()) {
            stopQuery();
            PayCallBackManager.callBackClientSuccess(message);
        } else if (timer == null) {
            startQuery();
        } else if (remainMillis == 0) {
            stopQuery();
            GlobalUtils.safeShowDialog(this, DIALOG_PAYING, "");
        }
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        isQuerying = false;
        // The timer is stopped on every failure, so no further query follows an error.
        stopQuery();
        GlobalUtils.safeDismissDialog(this, 0);
        if (errorCode == BaseBean.ERROR_NETWORK) {
            GlobalUtils.safeShowDialog(this, DIALOG_NO_NETWORK, errorMessage);
        } else {
            onPayFailed(errorCode, errorMessage);
        }
    }

    abstract void onPayFailed(int errorCode, String errorMessage);

    @Override
    protected void onDestroy() {
        stopQuery();
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_PAYING || id == DIALOG_UPDATE_CARD) {
            final int dialogId = id;
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null).create();
            dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
                public void onShow(android.content.DialogInterface d) {
                    View pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    View neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (dialogId == DIALOG_PAYING) {
                        pos.setOnClickListener(new PayBasePayingListener(PayBaseActivity.this));
                        // Dialog 22 shows only OK, handled by PayBasePayingListener.
                        neg.setVisibility(View.GONE);
                    } else {
                        pos.setOnClickListener(new PayBaseUpdateListener(PayBaseActivity.this));
                        neg.setOnClickListener(new PayBaseNegListener(PayBaseActivity.this));
                    }
                }
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
