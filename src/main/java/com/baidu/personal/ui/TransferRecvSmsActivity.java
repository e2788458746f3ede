/*
 * Collects a six-digit SMS code to confirm receiving a transfer. onCreate builds the input and two
 * buttons, then starts the countdown at once through sendSms. OK closes the screen with RESULT_OK
 * only for a valid code; otherwise it shows an error toast and the screen stays open.
 */
package com.baidu.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Receiving a transfer: the SMS code (6 digits) sent to the payee's phone confirms it.
 */
public class TransferRecvSmsActivity extends BaseActivity {
    Button sendSmsButton;
    EditText smsCodeEdit;
    TransferRecvSmsCountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsCodeEdit = addEdit(label("sms"));
        sendSmsButton = addButton(ResUtils.getString(this, "ebpay_get_sms_code"));
        sendSmsButton.setOnClickListener(new TransferRecvSmsClearClickListener(this));
        addButton(label("ok")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // matches must fit the whole trimmed text, so "12345" and "1234567" both fail,
                // while " 123456 " passes.
                if (smsCodeEdit.getText().toString().trim().matches("\\d{6}")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    GlobalUtils.toast(TransferRecvSmsActivity.this, ResUtils.getString(TransferRecvSmsActivity.this, "ebpay_sms_code_error"));
                }
            }
        });
        sendSms();
    }

    void sendSms() {
        // Cancelling first keeps only one timer tied to countDown, which is also the one onDestroy
        // cancels.
        if (countDown != null) {
            countDown.cancel();
        }
        sendSmsButton.setEnabled(false);
        countDown = new TransferRecvSmsCountDownTimer(this, 60000, 1000);
        countDown.start();
    }

    @Override
    protected void onDestroy() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}
