/*
 * Bank card transfer form. Watchers on the amount and phone fields and a focus listener receive
 * this activity. onInputChanged keeps next enabled while the amount is non-empty. Next runs
 * checkForm, blocks clicks on itself for one second and opens DIALOG_CONFIRM with the amount as
 * the message. startTransfer sends the card, name, fen amount and phone through a SimpleBean to
 * the to_card path. Success passes the order response and the fen amount to TransferPay.pay;
 * failure shows a toast.
 */
package com.baidu.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.transfer.datamodel.TransferInfo;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

/**
 * Transfer to a bank card: card number, payee name, amount (two decimals at most) and optionally a
 * phone to tell the payee. Confirm (DIALOG_CONFIRM) creates the order and pays it; leaving a filled
 * form asks first (DIALOG_CANCEL).
 */
public class TransferBankCardActivity extends BaseActivity implements IBeanResponseCallback {
    static final int DIALOG_CONFIRM = 61152;
    static final int DIALOG_CANCEL = 61166;
    EditText cardEditText;
    EditText nameEditText;
    EditText amountEditText;
    EditText phoneEditText;
    View phoneClearView;
    Button nextButton;
    boolean ignoreTextChange;
    String lastAmount = "";
    String lastPhone = "";
    TransferInfo transferInfo = new TransferInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardEditText = addEdit(label("card"));
        cardEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        nameEditText = addEdit(label("name"));
        amountEditText = addEdit(label("amount"));
        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEditText.addTextChangedListener(new AmountTextWatcher(this));
        phoneEditText = addEdit(label("phone"));
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
        phoneEditText.setOnFocusChangeListener(new ClearButtonFocusListener(this));
        phoneClearView = addButton(label("clear"));
        // The clear button is hidden at first; clicking it empties the phone field.
        phoneClearView.setVisibility(View.GONE);
        phoneClearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneEditText.setText("");
            }
        });
        addButton(label("notice")).setOnClickListener(new AnnounceClickListener(this));
        nextButton = addButton(label("next"));
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkForm()) {
                    // Next is made unclickable and a runnable for this view is posted 1000 ms
                    // later, so quick repeat taps within that second open no second dialog.
                    v.setClickable(false);
                    v.postDelayed(new ViewClickableEnabler(TransferBankCardActivity.this, v), 1000);
                    GlobalUtils.safeShowDialog(TransferBankCardActivity.this, DIALOG_CONFIRM, amountEditText.getText().toString());
                }
            }
        });
    }

    /** Next is possible once an amount is typed. */
    void onInputChanged(String before, String now) {
        // The before and now arguments are not read; only whether the amount field is empty
        // decides.
        nextButton.setEnabled(!TextUtils.isEmpty(amountEditText.getText()));
    }

    boolean checkForm() {
        // Spaces are stripped before the checks, so grouped input like "6222 0212 3456 7890"
        // counts as 16 digits. startTransfer strips them again the same way.
        String card = cardEditText.getText().toString().replace(" ", "");
        String phone = phoneEditText.getText().toString().replace(" ", "");
        // The card must be 12 to 19 digits only; 11 digits, or any letter, fails.
        if (!card.matches("\\d{12,19}")) {
            GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_card_no_error"));
            return false;
        }
        if (TextUtils.isEmpty(nameEditText.getText())) {
            GlobalUtils.toast(this, ResUtils.getString(this, "wallet_transfer_name_error"));
            return false;
        }
        // Short-circuit order: parseDouble runs only after the fen conversion gives a non-empty
        // result; then a value of 0 or less is rejected.
        if (StringUtils.yuan2Fen(amountEditText.getText().toString()).length() == 0
                || Double.parseDouble(amountEditText.getText().toString()) <= 0) {
            GlobalUtils.toast(this, ResUtils.getString(this, "wallet_balance_amount_error"));
            return false;
        }
        // The phone is optional: an empty field skips the mobile check.
        if (phone.length() > 0 && !CheckUtils.isMobileAvailable(phone)) {
            GlobalUtils.toast(this, ResUtils.getString(this, "wallet_select_correct_phonenumber"));
            return false;
        }
        return true;
    }

    void startTransfer() {
        GlobalUtils.safeShowDialog(this, 0, "");
        SimpleBean bean = new SimpleBean(this, SimpleBean.BEAN_ID_TRANSFER_TO_CARD, "/_u/wireless/transfer/to_card",
                TransferAccountOrderResponse.class);
        // Values are read again from the fields at send time, not taken from checkForm, so spaces
        // are stripped once more.
        bean.put("card_no", cardEditText.getText().toString().replace(" ", ""))
                .put("payee_name", nameEditText.getText().toString())
                .put("pay_amount", StringUtils.yuan2Fen(amountEditText.getText().toString()))
                .put("payee_notify_phone", phoneEditText.getText().toString().replace(" ", ""));
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(this, 0);
        // The fen amount is converted again from the current field text; no earlier value is
        // stored.
        TransferPay.pay(this, (TransferAccountOrderResponse) response, StringUtils.yuan2Fen(amountEditText.getText().toString()));
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, 0);
        GlobalUtils.toast(this, errorMessage);
    }

    @Override
    public void onBackPressed() {
        // Only a typed amount or card number asks first; a name or phone alone lets back leave at
        // once.
        if (amountEditText.getText().length() > 0 || cardEditText.getText().length() > 0) {
            GlobalUtils.safeShowDialog(this, DIALOG_CANCEL, ResUtils.getString(this, "wallet_transfer_cancel"));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        if (id != DIALOG_CONFIRM && id != DIALOG_CANCEL) {
            return super.onCreateDialog(id);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            public void onShow(android.content.DialogInterface d) {
                // The OK listener is chosen by dialog id and set in onShow; cancel keeps the
                // default dismiss.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(id == DIALOG_CONFIRM
                        ? new ConfirmClickListener(TransferBankCardActivity.this)
                        : new CancelClickListener(TransferBankCardActivity.this));
            }
        });
        return dialog;
    }
}
