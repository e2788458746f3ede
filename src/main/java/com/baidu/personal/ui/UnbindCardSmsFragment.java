/*
 * Unbinds the card held in BankCardSelection once the user enters a six-digit SMS code.
 * onCreateView builds a vertical layout in code and starts the countdown right away. OK runs
 * unbind, which checks the card and the code, then sends a SimpleBean request with this fragment
 * as the callback. On success the card is removed from PayDataCache, an event with id
 * MyBankCardFragment.EV_FOR_RESULT carrying the card is posted, and the fragment finishes with
 * RESULT_OK. On failure the server's message is toasted.
 */
package com.baidu.personal.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.personal.model.BankCardSelection;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.BaseFragment;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Unbind the selected card: the SMS code (6 digits) sent to its phone, then the server unbinds it
 * and the card list is told to reload.
 */
public class UnbindCardSmsFragment extends BaseFragment implements IBeanResponseCallback {
    Button sendSmsButton;
    EditText smsEdit;
    UnbindCardSmsCountDownTimer countDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mAct may not be set yet when the view is built, so it falls back to the host activity
        // before any view uses it as a context.
        if (mAct == null) {
            mAct = getActivity();
        }
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        smsEdit = new EditText(mAct);
        root.addView(smsEdit);
        sendSmsButton = new Button(mAct);
        sendSmsButton.setText(ResUtils.getString(mAct, "ebpay_get_sms_code"));
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendSms();
            }
        });
        root.addView(sendSmsButton);
        Button ok = new Button(mAct);
        ok.setText(ResUtils.getString(mAct, "wallet_ui_ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                unbind();
            }
        });
        root.addView(ok);
        // Must run after sendSmsButton is assigned, because sendSms disables it.
        sendSms();
        return root;
    }

    void sendSms() {
        // Cancel the previous timer so that a second tap does not leave two timers running against
        // the same button.
        if (countDown != null) {
            countDown.cancel();
        }
        sendSmsButton.setEnabled(false);
        countDown = new UnbindCardSmsCountDownTimer(this, 60000, 1000);
        countDown.start();
    }

    void unbind() {
        CardData.BondCard card = BankCardSelection.getInstance().getBondCard();
        // A missing card and a malformed code give the same toast, and no request is sent. The
        // code must be exactly six digits after trimming.
        if (card == null || !smsEdit.getText().toString().trim().matches("\\d{6}")) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_sms_code_error"));
            return;
        }
        SimpleBean bean = new SimpleBean(mAct, SimpleBean.BEAN_ID_UNBIND_CARD, "/_u/wireless/unbind_card", String.class);
        bean.put("account_no", card.account_no).put("sms_code", smsEdit.getText().toString().trim());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        // The selection is read again here rather than kept from unbind. If it is empty now,
        // nothing is removed from the cache and the event carries null.
        CardData.BondCard card = BankCardSelection.getInstance().getBondCard();
        if (card != null) {
            PayDataCache.getInstance().removeBondCard(card.account_no);
        }
        EventBus.getInstance().post(new EventBus.Event(MyBankCardFragment.EV_FOR_RESULT, card));
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.toast(mAct, errorMessage);
    }

    @Override
    public void onDestroy() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}
