package com.baidu.nfc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import com.baidu.android.pay.PayCallBack;
import com.baidu.nfc.beans.NfcBeanFactory;
import com.baidu.nfc.beans.PayResultCheckBean;
import com.baidu.nfc.datamodel.BusCardAgainGetOrderResponse;
import com.baidu.nfc.datamodel.BusCardPayResultCheckResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;

import java.util.HashMap;
import com.baidu.wallet.core.utils.ResUtils;
import java.util.Map;

/**
 * Pays the charge order, then asks the server about it until it says paid (or the time runs out);
 * a paid order goes on to be written onto the card.
 */
public class BusCardDoChargeActivity extends NfcBaseActivity implements IBeanResponseCallback {
    static final String EXTRA_ORDER = "buscard_charge_order_response_key";
    static final int DIALOG_PAY_ERROR = 5004;
    static final long QUERY_MILLIS = 30000;
    static final long QUERY_INTERVAL = 3000;

    BusCardAgainGetOrderResponse order;
    Parcelable chargeTag;
    EditText inputEditText;
    PayResultCheckBean queryBean;
    volatile boolean isQuerying;
    long remainMillis;
    BusCardDoChargeCountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = (BusCardAgainGetOrderResponse) getIntent().getSerializableExtra(EXTRA_ORDER);
        chargeTag = getIntent().getParcelableExtra(BusCardSelectFacesActivity.EXTRA_TAG);
        if (order != null && order.orderInfoDto != null) {
            addText(order.orderInfoDto.orderNo + " " + order.orderInfoDto.orderAmount);
        }
        inputEditText = new EditText(this);
        inputEditText.setHint(ResUtils.getString(this, "wallet_ui_mobile"));
        root.addView(inputEditText);
        addButton(label("clear")).setOnClickListener(new BusCardDoChargeClearListener(this));
        addButton(label("pay")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pay();
            }
        });
    }

    String orderString() {
        return order == null || order.orderInfoDto == null ? "" : "order_no=" + order.orderInfoDto.orderNo
                + "&total_amount=" + order.orderInfoDto.orderAmount;
    }

    void pay() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", inputEditText.getText().toString());
        if (BaiduWallet.getInstance().isLogin()) {
            params.put("pay_from", "pay_from_nfc_buscard_charge");
            BaiduWallet.getInstance().doPay(this, orderString(), new BusCardDoChargePayCallback(this), params);
        } else {
            BaiduWallet.getInstance().login(new BusCardDoChargeLoginListener(this, params, orderString()));
        }
    }

    void retryPay() {
        pay();
    }

    /** After paying, the server is asked until it says paid; anything else offers to retry. */
    void handlePayResult(int status, String desc) {
        GlobalUtils.safeDismissDialog(this, 0);
        if (status == PayCallBack.PAY_SUCCESS || status == PayCallBack.PAY_PAYING) {
            startQuery();
        } else if (status != PayCallBack.PAY_CANCEL) {
            GlobalUtils.safeShowDialog(this, DIALOG_PAY_ERROR, desc);
        }
    }

    void startQuery() {
        queryBean = (PayResultCheckBean) NfcBeanFactory.getInstance().getBean(this, 57349, "BusCardDoChargeActivity");
        queryBean.setOrderNo(order.orderInfoDto.orderNo);
        isQuerying = false;
        timer = new BusCardDoChargeCountDownTimer(this, QUERY_MILLIS, QUERY_INTERVAL);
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
        BusCardPayResultCheckResponse result = (BusCardPayResultCheckResponse) response;
        if (result != null && result.payed) {
            stopQuery();
            Intent intent = new Intent(this, NFCWriteCardActivity.class);
            intent.putExtra(NFCWriteCardActivity.EXTRA_FROM, NFCWriteCardActivity.FROM_CHARGE);
            intent.putExtra(NFCWriteCardActivity.EXTRA_ORDER_NO, order.orderInfoDto.orderNo);
            intent.putExtra(NFCWriteCardActivity.EXTRA_ORDER_AMOUNT, order.orderInfoDto.orderAmount);
            intent.putExtra(BusCardSelectFacesActivity.EXTRA_TAG, chargeTag);
            startActivity(intent);
        } else if (remainMillis == 0) {
            stopQuery();
            GlobalUtils.safeShowDialog(this, DIALOG_PAY_ERROR, message);
        }
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        isQuerying = false;
        if (remainMillis == 0) {
            stopQuery();
            GlobalUtils.safeShowDialog(this, DIALOG_PAY_ERROR, errorMessage);
        }
    }

    @Override
    protected void onDestroy() {
        stopQuery();
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_PAY_ERROR) {
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, null).create();
            dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
                public void onShow(android.content.DialogInterface d) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new BusCardDoChargeRetryListener(BusCardDoChargeActivity.this));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new BusCardDoChargeExitListener(BusCardDoChargeActivity.this));
                }
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
