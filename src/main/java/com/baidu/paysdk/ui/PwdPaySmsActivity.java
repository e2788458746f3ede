/*
 * Pays with a bound card after a six-digit SMS code is typed, using the pay flow of
 * PayBaseActivity. A count-down starts when the page opens and again from the resend button, each
 * one replacing the last. Back reports a cancel to the client straight away, and a refused payment
 * only shows a toast.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Pay with a bound card and an SMS code sent to the card's phone (6 digits).
 */
public class PwdPaySmsActivity extends PayBaseActivity {
    static final long SMS_MILLIS = 60000;
    Button smsButton;
    EditText smsEdit;
    PwdPaySmsCountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPayRequest();
        if (payRequest == null) {
            finish();
            return;
        }
        addButton(label("back")).setOnClickListener(new PwdPaySmsBackListener(this));
        smsEdit = addEdit(label("sms"));
        smsButton = addButton(ResUtils.getString(this, "ebpay_get_sms_code"));
        smsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestSms(false);
            }
        });
        addButton(label("pay")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The trimmed input must be exactly six digits before pay() is called.
                if (smsEdit.getText().toString().trim().matches("\\d{6}")) {
                    pay();
                } else {
                    GlobalUtils.toast(PwdPaySmsActivity.this, ResUtils.getString(PwdPaySmsActivity.this, "ebpay_sms_code_error"));
                }
            }
        });
        requestSms(false);
    }

    @Override
    PayBaseCallback getPosBtnFuncOfUpdateTipDlg() {
        return new PwdPaySmsBindRequestListener(this);
    }

    @Override
    PayBaseCallback getNegBtnFuncOfUpdateTipDlg() {
        return new PwdPaySmsDialogListener(this);
    }

    /** The pay server sends the code; the button waits out the resend time. */
    void requestSms(boolean again) {
        // The running count-down is cancelled before its replacement starts, so only one runs at a
        // time.
        if (countDown != null) {
            countDown.cancel();
        }
        // Only a call with again set clears the typed code; both calls here pass false.
        if (again) {
            smsEdit.setText("");
        }
        smsButton.setEnabled(false);
        countDown = new PwdPaySmsCountDownTimer(this, SMS_MILLIS, 1000);
        countDown.start();
    }

    @Override
    void onPayFailed(int errorCode, String errorMessage) {
        GlobalUtils.toast(this, errorMessage);
    }

    @Override
    public void onBackPressed() {
        PayCallBackManager.callBackClientCancel();
    }

    @Override
    protected void onDestroy() {
        // Stops the count-down so it does not call into a destroyed page.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}
