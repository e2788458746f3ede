/*
 * Works in two modes, chosen by whether the intent carries an order number. Each tag goes to
 * onTag, which reads the card into readCardBean; tags come from the intent at start or from
 * foreground dispatch while the page is resumed. Without an order, the card info and tag go to
 * BusCardSelectFacesActivity. With an order, the write loop runs: requestCommands sends bean
 * 57356, and onBeanExecSuccess answers each returned package with CardReader.buildResponseLv on
 * currentTag and sends that answer back. showResult opens the result page when finishFlag is "1"
 * or the answer is missing.
 */
package com.baidu.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.nfc.beans.DischargeBean;
import com.baidu.nfc.beans.NfcBeanFactory;
import com.baidu.nfc.card.CardReader;
import com.baidu.nfc.datamodel.BusCardAgainGetOrderResponse;
import com.baidu.nfc.datamodel.BusCardDischargeResponse;
import com.baidu.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * The card is held to the phone here. Coming from the wallet it reads the card and goes on to pick
 * an amount; coming from a paid order it writes the charge with the commands the server sends, one
 * package at a time, until the server says the write is finished.
 */
public class NFCWriteCardActivity extends NfcBaseActivity implements IBeanResponseCallback {
    /**
     * Intent keys; FROM_CHARGE and FROM_EXCEPTION are the values for EXTRA_FROM.
     */
    static final String EXTRA_FROM = "buscard_card_nfcwritecardactivity_from_key";
    static final String FROM_CHARGE = "nfcwritecardactivity_from_charge";
    static final String FROM_EXCEPTION = "nfcwritecardactivity_from_exception";
    static final String EXTRA_ORDER_NO = "buscard_card_nfcwritecard_orderno_key";
    static final String EXTRA_ORDER_AMOUNT = "buscard_card_nfcwritecard_orderamount_key";

    ChipIoReadCardBean readCardBean;
    String orderNo;
    String orderAmount;
    /**
     * The tag last held to the phone; the write loop sends every package to it.
     */
    Parcelable currentTag;
    TextView stateView;
    PromptDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        orderAmount = getIntent().getStringExtra(EXTRA_ORDER_AMOUNT);
        stateView = addText("");
        addButton(label("back")).setOnClickListener(new NfcWriteCardBackListener(this));
        addButton(label("help")).setOnClickListener(new NfcWriteCardHelpListener(this));
        // A tag handed on by the amount page comes first; otherwise the tag from the system's NFC
        // intent is used, if there is one.
        Parcelable tag = getIntent().getParcelableExtra(BusCardSelectFacesActivity.EXTRA_TAG);
        if (tag == null) {
            tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }
        if (tag != null) {
            onTag(tag);
        }
    }

    @Override
    protected boolean isFirstPage() {
        // While writing, this page is not the first one, so NfcBaseActivity's go-to-first-page
        // event closes it; while reading, it stays.
        return !isWriting();
    }

    boolean isWriting() {
        return !TextUtils.isEmpty(orderNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // SINGLE_TOP brings later tags back to this instance through onNewIntent instead of
            // opening a new page.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_MUTABLE lets the system add the tag extras to this intent.
            PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            adapter.enableForegroundDispatch(this, pending, null, null);
        }
    }

    @Override
    protected void onPause() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // Foreground dispatch may only be active while the page is resumed, so it is turned
            // off before pausing.
            adapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Only a real Tag is accepted here, unlike the start intent, where any Parcelable is
        // passed on.
        if (tag instanceof Tag) {
            onTag(tag);
        }
    }

    /** Reads the card; then picks the amount, or starts writing the paid order. */
    void onTag(Parcelable tag) {
        currentTag = tag;
        // Cleared first so a failed read cannot leave the previous card behind. Only a value set
        // during readCard counts; without one, dialog 11 shows and nothing else happens.
        readCardBean = null;
        new CardReader().readCard(tag, this, new NfcWriteCardReadCallback(this));
        if (readCardBean == null) {
            GlobalUtils.safeShowDialog(this, 11, "");
            return;
        }
        stateView.setText(readCardBean.cardAsn + " " + readCardBean.oldBalance);
        if (isWriting()) {
            // The loop's first request has no answer and no previous package.
            requestCommands("", null);
        } else {
            Intent intent = new Intent(this, BusCardSelectFacesActivity.class);
            intent.putExtra(BusCardSelectFacesActivity.EXTRA_CARD_INFO, readCardBean);
            intent.putExtra(BusCardSelectFacesActivity.EXTRA_TAG, tag);
            startActivity(intent);
        }
    }

    /** Sends the answer of the last package and asks the server for the next one. */
    void requestCommands(String instruction, BusCardDischargeResponse last) {
        DischargeBean bean = (DischargeBean) NfcBeanFactory.getInstance().getBean(this, 57356, "NFCWriteCardActivity");
        // Each package field is echoed from the previous answer, or left empty on the first
        // request.
        bean.setDischargeParams(readCardBean.cardAsn, orderNo, instruction,
                last == null ? "" : last.apduPacNo, last == null ? "" : last.apduOrderNum,
                last == null ? "" : last.apduPacLen, last == null ? "" : last.apduSeq);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        BusCardDischargeResponse commands = (BusCardDischargeResponse) response;
        // finishFlag "1" or a missing answer ends the loop.
        if (commands == null || "1".equals(commands.finishFlag)) {
            showResult();
            return;
        }
        String answer = CardReader.buildResponseLv(currentTag, commands.apduOrderNum, commands.apduPacLen, commands.apduSeq);
        // The package's commands are run against the card and the reply is sent back with that
        // package's fields; this repeats until the server ends the loop.
        requestCommands(answer == null ? "" : answer, commands);
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        // A failure stops the loop, since no further request is sent; the prompt shows the error.
        exitDialog = new PromptDialog(this);
        exitDialog.setMessage(errorMessage);
        exitDialog.setPositiveBtn(getString(android.R.string.ok), new NfcWriteCardExitListener(this, exitDialog));
        exitDialog.setNegativeBtn(getString(android.R.string.cancel), new NfcWriteCardDismissListener(this, exitDialog));
        exitDialog.show();
    }

    void showResult() {
        // The result page gets an order built here from the intent's order number and amount and
        // the card read; the same object serves as both order and bill info.
        BusCardAgainGetOrderResponse.OrderInfoDto info = new BusCardAgainGetOrderResponse.OrderInfoDto();
        info.orderNo = orderNo;
        info.orderAmount = orderAmount;
        info.accountNo = readCardBean.cardAsn;
        info.accountName = readCardBean.cardName;
        info.zone = readCardBean.cardAddress;
        BusCardAgainGetOrderResponse result = new BusCardAgainGetOrderResponse();
        result.orderInfoDto = info;
        result.billOrderInfoDto = info;
        Intent intent = new Intent(this, BusCardChargeResultActivity.class);
        intent.putExtra(BusCardChargeResultActivity.EXTRA_RESULT, result);
        startActivity(intent);
        // finish() keeps back from returning to this page after the result.
        finish();
    }
}
