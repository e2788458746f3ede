/*
 * Shows the card read on the previous page with four charge amounts, and runs a charge as a chain
 * of server calls. charge() always goes through BusCardFacesLoginCallback: it is called at once
 * when someone is signed in, and otherwise it is handed to the wallet's login. The answer to bean
 * 57355 decides whether bean 57345 creates the order. That order's answer opens
 * BusCardDoChargeActivity with the order and the card's tag. selectedFace, kept current by the
 * radio group, is the amount sent with the order. orderResponse keeps the last order, so a later
 * failure offers a dialog instead of a plain toast.
 */
package com.baidu.nfc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.nfc.beans.LightApplyBean;
import com.baidu.nfc.beans.NfcBeanFactory;
import com.baidu.nfc.beans.PrePayCheckBean;
import com.baidu.nfc.datamodel.BusCardAcountPrePayCheckResponse;
import com.baidu.nfc.datamodel.BusCardAgainGetOrderResponse;
import com.baidu.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Pick an amount to charge onto the card just read. Charging checks the card account with the
 * server (signing in first when needed), creates the order and goes on to pay it.
 */
public class BusCardSelectFacesActivity extends NfcBaseActivity implements IBeanResponseCallback {
    /**
     * Intent keys that NFCWriteCardActivity fills when it opens this page; EXTRA_TAG is passed on
     * again to the pay page, and NFCWriteCardActivity also reads it when it is opened with one.
     */
    static final String EXTRA_CARD_INFO = "buscard_card_info_key";
    static final String EXTRA_TAG = "buscard_charge_tag_key";
    static final int DIALOG_ORDER_EXCEPTION = 50002;
    static final String[] FACES = {"10", "20", "50", "100"};

    ChipIoReadCardBean cardInfo;
    Parcelable chargeTag;
    BusCardAgainGetOrderResponse orderResponse;
    /**
     * The default "50" is FACES[2], which matches radio button id 3, the one checked in onCreate.
     */
    String selectedFace = FACES[2];
    TextView balanceView;
    RadioGroup facesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardInfo = (ChipIoReadCardBean) getIntent().getSerializableExtra(EXTRA_CARD_INFO);
        chargeTag = getIntent().getParcelableExtra(EXTRA_TAG);
        // Without card info the text stays empty, and charge() then returns at once.
        balanceView = addText(cardInfo == null ? "" : cardInfo.cardName + " " + cardInfo.cardAsn + " " + cardInfo.oldBalance);
        facesView = new RadioGroup(this);
        for (int i = 0; i < FACES.length; i++) {
            RadioButton face = new RadioButton(this);
            // Button ids are the index plus 1, so they run from 1 to 4, and the listener maps back
            // with checkedId - 1; for example, id 4 gives FACES[3], "100".
            face.setId(i + 1);
            face.setText(FACES[i]);
            facesView.addView(face);
        }
        // Checks id 3, the "50" button, so the shown choice agrees with selectedFace before any
        // tap; check() runs before the listener is set, so it does not fire it.
        facesView.check(3);
        facesView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedFace = FACES[checkedId - 1];
            }
        });
        root.addView(facesView);
        addButton(label("charge")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                charge();
            }
        });
        addButton(label("history")).setOnClickListener(new BusCardFacesHistoryListener(this));
        addButton(label("my_cards")).setOnClickListener(new MyBusCardEntryListener(this));
    }

    void charge() {
        if (cardInfo == null) {
            return;
        }
        // Signed in, the callback gets the current login type and token right away; otherwise the
        // callback is handed to the wallet's login.
        if (BaiduWallet.getInstance().isLogin()) {
            new BusCardFacesLoginCallback(this).onSuccess(BaiduWallet.getInstance().getLoginType(),
                    BaiduWallet.getInstance().getLoginToken());
        } else {
            BaiduWallet.getInstance().login(new BusCardFacesLoginCallback(this));
        }
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        // Answer to bean id 57355, which the factory makes as PrePayCheckBean. A missing answer or
        // canCharge false closes dialog 0 and toasts the server message, which ends the flow.
        if (beanId == 57355) {
            BusCardAcountPrePayCheckResponse check = (BusCardAcountPrePayCheckResponse) response;
            if (check == null || !check.canCharge) {
                GlobalUtils.safeDismissDialog(this, 0);
                GlobalUtils.toast(this, message);
                return;
            }
            // Creates the order for the selected amount from the read card's fields, with the
            // callback set to this page; its answer comes back here under 57345.
            LightApplyBean bean = (LightApplyBean) NfcBeanFactory.getInstance().getBean(this, 57345, "BusCardSelectFacesActivity");
            bean.setOrderParams(cardInfo.cardAsn, cardInfo.cardName, cardInfo.cardModelId, cardInfo.cityCode,
                    selectedFace, cardInfo.oldBalance, "");
            bean.setResponseCallback(this);
            bean.execBean();
        } else if (beanId == 57345) {
            GlobalUtils.safeDismissDialog(this, 0);
            // Kept so that onBeanExecFailure can tell an order already exists.
            orderResponse = (BusCardAgainGetOrderResponse) response;
            Intent intent = new Intent(this, BusCardDoChargeActivity.class);
            intent.putExtra(BusCardDoChargeActivity.EXTRA_ORDER, orderResponse);
            intent.putExtra(EXTRA_TAG, chargeTag);
            startActivity(intent);
        }
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, 0);
        // Once an order has been made, a failure shows DIALOG_ORDER_EXCEPTION with the error
        // message and retry and close buttons; before any order it is only a toast.
        if (orderResponse != null && orderResponse.orderInfoDto != null) {
            GlobalUtils.safeShowDialog(this, DIALOG_ORDER_EXCEPTION, errorMessage);
        } else {
            GlobalUtils.toast(this, errorMessage);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ORDER_EXCEPTION) {
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, null).create();
            // The listeners are set once the dialog shows, because getButton gives the buttons
            // only after that. Set this way, they replace the builder's null handlers, so a tap
            // does not close the dialog by itself.
            dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
                public void onShow(android.content.DialogInterface d) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new BusCardFacesRetryListener(BusCardSelectFacesActivity.this));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new BusCardFacesCloseListener(BusCardSelectFacesActivity.this));
                }
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
