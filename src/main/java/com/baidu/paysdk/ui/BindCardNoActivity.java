/*
 * First step of binding a card: reads the card number, checks its format and Luhn checksum, stores
 * it in the shared bind request and opens the sign channel list. The bind request comes from the
 * bean request cache, or is created and cached, so the later bind pages work on the same object.
 * The page closes itself when the bind-finished event arrives, and back asks in dialog 3 before
 * leaving.
 */
package com.baidu.paysdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Bind a card, step one: the card number (12 to 19 digits, passing the Luhn check). Leaving asks
 * first (dialog 3) and ends the bind as failed.
 */
public class BindCardNoActivity extends BaseWalletProxyActivity {
    static final int DIALOG_TIP = 3;
    BindFastRequest bindData;
    EditText cardNoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reusing the cached request keeps data from an earlier pass. A new one is cached under
        // its own id so the later pages can find it.
        bindData = (BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(BindFastRequest.REQUEST_ID);
        if (bindData == null) {
            bindData = new BindFastRequest();
            BeanRequestCache.getInstance().addBeanRequestToCache(bindData.getRequestId(), bindData);
        }
        // Registered for the main thread because the handler finishes the activity. onDestroy
        // unregisters it.
        EventBus.getInstance().register(this, PayController.EV_BIND_FINISHED, 0, EventBus.ThreadMode.MainThread);
        cardNoEdit = addEdit(label("card_number"));
        cardNoEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        addButton(label("next")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                next();
            }
        });
    }

    void onModuleEvent(EventBus.Event event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Accepts 12 to 19 ASCII digits whose Luhn sum is a multiple of ten. Working from the
     * rightmost digit, every second digit is doubled, and 9 is taken off any result above 9.
     * Example: 123456789015 gives 5+2+0+9+8+5+6+1+4+6+2+2 = 50, so it passes; the 7 doubled is 14
     * and counts as 5.
     */
    static boolean isValidCardNo(String no) {
        if (no == null || !no.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean dbl = false;
        for (int i = no.length() - 1; i >= 0; i--) {
            int d = no.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    void next() {
        // Spaces are stripped first, so a number typed in groups, such as 1234 5678 9015, is
        // checked as one string.
        String no = cardNoEdit.getText().toString().replace(" ", "");
        if (!isValidCardNo(no)) {
            GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_card_no_error"));
            return;
        }
        // Stored before the next page opens, because that page works from the same cached request.
        bindData.setmBankCard(no);
        startActivity(new Intent(this, SignChannelListActivity.class));
    }

    @Override
    public void onBackPressed() {
        GlobalUtils.safeShowDialog(this, DIALOG_TIP, ResUtils.getString(this, "ebpay_cancel_bind"));
    }

    /** The user leaves the bind: it ends as failed. */
    void onTipCenterLeftClick() {
        BaiduPay.getInstance().onBindCardResult(false, "");
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_TIP) {
            // Only OK gets a listener. It is set in onShow because the button only exists once the
            // dialog is shown. Cancel keeps the default behaviour and just closes the dialog.
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, null).create();
            dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
                public void onShow(android.content.DialogInterface d) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new BindCardNoTipListener(BindCardNoActivity.this));
                }
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
