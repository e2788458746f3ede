/*
 * Pays with a bound card once all six password digits are typed. The digits are checked locally
 * when the account has a password, then stored as a PwdRequest and sent through the base class's
 * pay(). The page shows the amount and, when the request names a card, that card's tail. A wrong
 * password shows dialog 12, a refused payment or back shows dialog 18, and a network error shows
 * dialog 11. Dialog 34's buttons go to the bind-request and bind-fail listeners.
 */
package com.baidu.paysdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Pay with a bound card and the six-digit pay password. A wrong password (dialog 12) or a refused
 * payment (dialog 18, whose cancel ends the payment) shows why.
 */
public class PwdPayActivity extends PayBaseActivity implements SixNumberPwdView.OnPwdChangedListener {
    static final int DIALOG_PWD_WRONG = 12;
    static final int DIALOG_PAY_FAIL = 18;
    static final int DIALOG_BIND_FAIL = 32;
    LinearLayout contentLayout;
    SixNumberPwdView pwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPayRequest();
        if (payRequest == null) {
            // Without a cached pay request there is nothing to pay, so the page closes before
            // building any views.
            finish();
            return;
        }
        contentLayout = addView(new LinearLayout(this));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        android.widget.TextView amount = new android.widget.TextView(this);
        amount.setText(payRequest.mAmount + (payRequest.mBondCard == null ? "" : " " + payRequest.mBondCard.getCardNoTail()));
        contentLayout.addView(amount);
        pwdView = new SixNumberPwdView(this);
        pwdView.setOnPwdChangedListener(this);
        contentLayout.addView(pwdView);
    }

    @Override
    PayBaseCallback getPosBtnFuncOfUpdateTipDlg() {
        return new PwdPayBindRequestListener(this);
    }

    @Override
    PayBaseCallback getNegBtnFuncOfUpdateTipDlg() {
        return new PwdPayBindFailListener(this);
    }

    public void onPwdChanged(int length) {
        // Called on every change to the field; only a full six-digit entry goes further.
        if (length != 6) {
            return;
        }
        String pwd = pwdView.getPwd();
        // When the account has no password the local check is skipped, and any six digits are
        // sent.
        if (PasswordController.getPassWordInstance().hasPwd() && !PasswordController.getPassWordInstance().verify(pwd)) {
            pwdView.resetPwd();
            // The amount and the field are hidden while dialog 12 is up.
            contentLayout.setVisibility(View.GONE);
            GlobalUtils.safeShowDialog(this, DIALOG_PWD_WRONG, ResUtils.getString(this, "ebpay_pwd_error"));
            return;
        }
        PwdRequest request = new PwdRequest();
        request.mPayPass = pwd;
        // Cached before pay(), which takes no arguments and sends the cached order.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        pay();
    }

    @Override
    void onPayFailed(int errorCode, String errorMessage) {
        // The field is cleared so the next attempt starts from zero digits.
        pwdView.resetPwd();
        GlobalUtils.safeShowDialog(this, DIALOG_PAY_FAIL, errorMessage);
    }

    @Override
    public void onBackPressed() {
        // Back reuses dialog 18, with the cancel-pay text in place of a server message.
        GlobalUtils.safeShowDialog(this, DIALOG_PAY_FAIL, ResUtils.getString(this, "ebpay_cancel_pay"));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final AlertDialog dialog;
        switch (id) {
            case DIALOG_PWD_WRONG:
            case DIALOG_PAY_FAIL:
            case DIALOG_NO_NETWORK:
                dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, null).create();
                break;
            default:
                // Dialogs 22 and 34 come from the base class.
                return super.onCreateDialog(id);
        }
        final int dialogId = id;
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            public void onShow(android.content.DialogInterface d) {
                View pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                View neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Dialog 12: OK goes to PwdPayCloseListener and cancel is hidden. Dialog 18: OK
                // goes to PwdPayCancelListener and cancel only dismisses, so the user stays on the
                // page. Dialog 11: OK goes to PwdPaySettingsListener and cancel goes to
                // PwdPayRetryListener.
                if (dialogId == DIALOG_PWD_WRONG) {
                    pos.setOnClickListener(new PwdPayCloseListener(PwdPayActivity.this));
                    neg.setVisibility(View.GONE);
                } else if (dialogId == DIALOG_PAY_FAIL) {
                    pos.setOnClickListener(new PwdPayCancelListener(PwdPayActivity.this));
                    neg.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            GlobalUtils.safeDismissDialog(PwdPayActivity.this, DIALOG_PAY_FAIL);
                        }
                    });
                } else {
                    pos.setOnClickListener(new PwdPaySettingsListener(PwdPayActivity.this));
                    neg.setOnClickListener(new PwdPayRetryListener(PwdPayActivity.this));
                }
            }
        });
        return dialog;
    }
}
