/*
 * Last step of binding a card: takes the SMS code, then hands over to the password controller on a
 * path chosen by where the bind began. It works on the bind request cached by the earlier steps
 * and closes at once if none is cached. The bind-finished event adds the request's bound card to
 * the shared pay cache and closes the page. The count-down is kept in a field so that a new send,
 * or destroying the page, can cancel the one that is running.
 */
package com.baidu.paysdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Bind a card, last step: the SMS code sent to the card's phone (6 digits), then the pay password
 * (set, or checked when the account has one). What follows depends on why the card is bound.
 */
public class BindSmsActivity extends BaseWalletProxyActivity {
    static final int DIALOG_CANCEL = 3;
    static final long SMS_MILLIS = 60000;
    BindFastRequest bindData;
    Button smsButton;
    EditText smsCodeEdit;
    BindSmsCountDownTimer countDown;
    /** What the pay-with-a-new-card step (BindCardPayTask) carries on with. */
    DirectPayContentResponse payResponse;
    Map<String, String> payParams = new HashMap<String, String>();
    PayDataCache responseHolder = PayDataCache.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData = (BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(BindFastRequest.REQUEST_ID);
        if (bindData == null) {
            // The return stops the rest of onCreate from running with a null bind request.
            finish();
            return;
        }
        EventBus.getInstance().register(this, PayController.EV_BIND_FINISHED, 0, EventBus.ThreadMode.MainThread);
        payResponse = responseHolder.getPayResponse();
        smsCodeEdit = addEdit(label("sms"));
        smsButton = addButton(ResUtils.getString(this, "ebpay_get_sms_code"));
        smsButton.setOnClickListener(new BindSmsClearListener(this));
        addButton(label("ok")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirm();
            }
        });
        sendSmsCode();
    }

    /** The bind succeeded (the event is posted on success only): the card is bound now. */
    void onModuleEvent(EventBus.Event event) {
        // Only a non-null card is added; addBondCard itself does no null check and would store the
        // null.
        if (bindData.mBondCard != null) {
            PayDataCache.getInstance().addBondCard(bindData.mBondCard);
        }
        finish();
    }

    /** The pay server sends the code to the card's phone; the button waits out the resend time. */
    void sendSmsCode() {
        smsButton.setEnabled(false);
        // Any earlier count-down is cancelled before a new one replaces it, so two never run at
        // the same time.
        stopCountDown();
        // Passes 60000 and 1000, which is one minute counted in one-second steps.
        countDown = new BindSmsCountDownTimer(this, SMS_MILLIS, 1000);
        countDown.start();
    }

    void stopCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        smsButton.setText(ResUtils.getString(this, "ebpay_get_sms_code"));
        smsButton.setEnabled(true);
    }

    void confirm() {
        String code = smsCodeEdit.getText().toString().trim();
        // After trimming, exactly six digits are required: " 123456 " passes, "12345" does not.
        if (!code.matches("\\d{6}")) {
            GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_sms_code_error"));
            return;
        }
        bindData.mSmsCode = code;
        // Bind origin 2 goes on to pay with the new card, origin 3 asks the user to set a
        // password, and any other value checks the existing password.
        if (bindData.getmBindFrom() == 2) {
            new BindCardPayTask(this).run();
        } else if (bindData.getmBindFrom() == 3) {
            PasswordController.getPassWordInstance().setPasswdByUser(this, new BindSmsPwdListener(this));
        } else {
            PasswordController.getPassWordInstance().checkPwd(this, new BindSmsPwdListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        GlobalUtils.safeShowDialog(this, DIALOG_CANCEL, ResUtils.getString(this, "ebpay_cancel_bind"));
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        // Cancelled so the timer stops calling into a destroyed page.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_CANCEL) {
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null).create();
            dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
                public void onShow(android.content.DialogInterface d) {
                    // Listeners are attached in onShow because the buttons only exist then. Cancel
                    // goes to BindSmsCancelListener, while OK dismisses dialog 3 and closes the
                    // page.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new BindSmsCancelListener(BindSmsActivity.this));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            GlobalUtils.safeDismissDialog(BindSmsActivity.this, DIALOG_CANCEL);
                            finish();
                        }
                    });
                }
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
