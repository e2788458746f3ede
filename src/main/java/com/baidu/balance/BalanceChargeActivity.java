/*
 * Builds the balance top-up form in code: an amount field, a clear button that starts hidden and a
 * confirm button that starts disabled. Their later state is left to the ChargeAmountWatcher, which
 * gets the whole activity. Confirming turns the typed amount into fen with StringUtils, builds an
 * order string with a time-based order number and pays it through BaiduWallet, whose result either
 * closes the page or shows a message.
 */
package com.baidu.balance;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.HashMap;

/**
 * Top up the balance: an amount above zero (two decimals at most) is paid as an order.
 */
public class BalanceChargeActivity extends BaseActivity {
    EditText amountEdit;
    View clearView;
    Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amountEdit = addEdit(label("amount"));
        // A decimal number keyboard with no sign flag, so a minus sign can't be typed.
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        clearView = addButton(label("clear"));
        clearView.setVisibility(View.GONE);
        clearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                amountEdit.setText("");
            }
        });
        confirmButton = addButton(label("ok"));
        // Starts disabled; only the watcher, which holds the activity, can enable it.
        confirmButton.setEnabled(false);
        amountEdit.addTextChangedListener(new ChargeAmountWatcher(this));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                charge();
            }
        });
    }

    void charge() {
        // The text goes to yuan2Fen as typed, and its result becomes total_amount.
        String fen = StringUtils.yuan2Fen(amountEdit.getText().toString());
        // The order number is "C" plus the current milliseconds, so two charges in the same
        // millisecond would share it.
        String order = "order_no=C" + System.currentTimeMillis() + "&total_amount=" + fen + "&goods_name=balance";
        BaiduWallet.getInstance().doPay(this, order, new PayCallBack() {
            public void onPayResult(int status, String desc) {
                // Success closes the page, a cancel does nothing, and any other status shows the
                // "ebpay_cancel_pay" string.
                if (status == PAY_SUCCESS) {
                    finish();
                } else if (status != PAY_CANCEL) {
                    GlobalUtils.toast(BalanceChargeActivity.this, ResUtils.getString(BalanceChargeActivity.this, "ebpay_cancel_pay"));
                }
            }

            public boolean isHideLoadingDialog() {
                return true;
            }
        }, new HashMap());
    }
}
