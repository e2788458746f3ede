/*
 * Lets the user pick a bound card, type an amount and start a withdrawal. onCreate builds the
 * views and asks the server for the bound cards. showCards fills the list from the answer, or from
 * PayDataCache when the request fails, and preselects the first usable card. withdraw checks the
 * card and amount, caches the request under its fixed id and opens WithdrawPwdCheckActivity for a
 * result; onActivityResult closes this page on success or shows the returned reason. The three
 * dialog ids share one builder in onCreateDialog, which picks the positive button's listener by
 * id.
 */
package com.baidu.balance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdraw from the balance to a bound debit card. Without a card, dialog 3 leads to the bank cards.
 * The pay password is asked on WithdrawPwdCheckActivity; a refusal is shown in DIALOG_ERROR.
 */
public class WithdrawBalanceToBankActivity extends BaseActivity implements IBeanResponseCallback {
    static final int DIALOG_NO_CARD = 3;
    static final int DIALOG_CANCEL = 65520;
    static final int DIALOG_ERROR = 65521;
    static final int REQUEST_PWD = 1;

    EditText amountEdit;
    Button confirmButton;
    TextView cardText;
    LinearLayout cardListLayout;
    final List<CardData.BondCard> cardList = new ArrayList<CardData.BondCard>();
    CardData.BondCard selectedCard;
    String withdrawAmount;
    BannerInfo bannerInfo = new BannerInfo();

    public static class BannerInfo {
        public String banner_url = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardText = addText("");
        cardText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the list: while it is visible this asks for state 0 (closed), otherwise
                // for state 1 (open).
                setCardListArrow(cardListLayout.getVisibility() == View.VISIBLE ? 0 : 1);
            }
        });
        cardListLayout = addView(new LinearLayout(this));
        cardListLayout.setOrientation(LinearLayout.VERTICAL);
        cardListLayout.setVisibility(View.INVISIBLE);
        amountEdit = addEdit(label("amount"));
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        confirmButton = addButton(label("ok"));
        // The button starts disabled. WithdrawAmountWatcher, added on the next line, receives this
        // activity and every change to the amount.
        confirmButton.setEnabled(false);
        amountEdit.addTextChangedListener(new WithdrawAmountWatcher(this));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                withdraw();
            }
        });
        addButton(label("banner")).setOnClickListener(new BannerClickListener(this));
        // the bound cards as the server holds them, as My bank cards loads them
        SimpleBean bean = new SimpleBean(this, SimpleBean.BEAN_ID_BANK_CARDS, "/_u/wireless/bank_cards", CardData.class);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        CardData data = (CardData) response;
        // A null response or a null card list counts as no cards, which leads showCards to the
        // no-card dialog.
        showCards(data == null || data.bond_card_list == null ? new CardData.BondCard[0] : data.bond_card_list);
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.toast(this, errorMessage);
        // After the error toast, the bound cards held in PayDataCache are shown instead of the
        // server's answer.
        showCards(PayDataCache.getInstance().getBondCards());
    }

    /** The debit cards of those given can be withdrawn to; without one, dialog 3 leads to the bank cards. */
    void showCards(CardData.BondCard[] cards) {
        // Both the list and the rows are reset first, so a second call does not keep rows from an
        // earlier list.
        cardList.clear();
        cardListLayout.removeAllViews();
        for (CardData.BondCard card : cards) {
            // Cards whose card_type is 1 are left out; only the others become rows and can be
            // selected.
            if (card.card_type != 1) {
                cardList.add(card);
            }
        }
        for (int i = 0; i < cardList.size(); i++) {
            TextView row = new TextView(this);
            row.setText(getCardDesc(cardList.get(i)));
            // The tag holds the row's index in cardList. Rows are added in cardList's order, so
            // index i maps back to the card that row shows.
            row.setTag(i);
            row.setOnClickListener(new BankCardSelectListener(this));
            cardListLayout.addView(row);
        }
        if (cardList.isEmpty()) {
            GlobalUtils.safeShowDialog(this, DIALOG_NO_CARD, ResUtils.getString(this, "wallet_balance_no_card"));
        } else {
            // The first usable card is preselected. With cards [A of type 1, B, C], B is selected
            // and shown.
            selectedCard = cardList.get(0);
            cardText.setText(getCardDesc(selectedCard));
        }
    }

    String getCardDesc(CardData.BondCard card) {
        // A null card gives an empty description instead of being dereferenced.
        return card == null ? "" : card.bank_name + " " + card.getCardNoTail();
    }

    /** 0 closes the card list, 1 opens it. */
    void setCardListArrow(int state) {
        cardListLayout.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    void withdraw() {
        WithdrawRequest request = new WithdrawRequest();
        request.mAmount = withdrawAmount;
        request.mSelectedCard = selectedCard;
        // With no card selected, the true name is empty, and checkRequestValidity then fails on
        // the missing card.
        request.mTrueName = selectedCard == null ? "" : selectedCard.true_name;
        // checkRequestValidity needs a card with an account_no and an amount such as "12" or
        // "12.5". "0", "0.00", "1.234", "-3" or a null amount all fail and open the error dialog.
        if (!request.checkRequestValidity()) {
            GlobalUtils.safeShowDialog(this, DIALOG_ERROR, ResUtils.getString(this, "wallet_balance_amount_error"));
            return;
        }
        // The request does not travel in the Intent. It is cached under WithdrawRequest's fixed id
        // "request_id_withdraw" before the password page is opened.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        startActivityForResult(new Intent(this, WithdrawPwdCheckActivity.class), REQUEST_PWD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PWD) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // A success closes this page too. A result without EXTRA_ERROR, or with no data at
            // all, such as the user backing out, leaves the page open with no message.
            finish();
        } else if (data != null && data.hasExtra(WithdrawPwdCheckActivity.EXTRA_ERROR)) {
            GlobalUtils.safeShowDialog(this, DIALOG_ERROR, data.getStringExtra(WithdrawPwdCheckActivity.EXTRA_ERROR));
        }
    }

    void onErrorConfirmed() {
        amountEdit.setText("");
    }

    @Override
    public void onBackPressed() {
        // When any amount has been typed, back asks for confirmation in the cancel dialog instead
        // of leaving at once.
        if (amountEdit.getText().length() > 0) {
            GlobalUtils.safeShowDialog(this, DIALOG_CANCEL, ResUtils.getString(this, "wallet_balance_cancel_withdraw"));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Ids other than the three handled here go to the base class.
        if (id != DIALOG_NO_CARD && id != DIALOG_CANCEL && id != DIALOG_ERROR) {
            return super.onCreateDialog(id);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        // Setting a button's own click listener replaces the dialog's built-in handling, so these
        // listeners decide whether the dialog closes. getButton returns the buttons only once the
        // dialog is shown, which is why this runs in onShow.
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            public void onShow(android.content.DialogInterface d) {
                View pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                View neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (id == DIALOG_NO_CARD) {
                    pos.setOnClickListener(new BankInfoCheckListener(WithdrawBalanceToBankActivity.this));
                } else if (id == DIALOG_CANCEL) {
                    pos.setOnClickListener(new WithdrawBankCancelListener(WithdrawBalanceToBankActivity.this));
                } else {
                    pos.setOnClickListener(new WithdrawErrorDismissListener(WithdrawBalanceToBankActivity.this));
                    neg.setVisibility(View.GONE);
                }
            }
        });
        return dialog;
    }
}
