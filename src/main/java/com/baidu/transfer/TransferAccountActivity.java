/*
 * Collects a wallet account, typed or picked from the contact phones, and an amount, then hands a
 * TransferRequest to the confirm page through the shared request cache. Text watchers, a focus
 * listener and the click listeners each receive this activity. Next opens DIALOG_CONFIRM with the
 * typed account as its message. startTransfer converts the amount to fen, rejects empty or
 * non-positive amounts, caches the request and starts TransferAccountConfirmActivity. Back with
 * isAccountFilled or isAmountFilled set opens DIALOG_CANCEL instead of leaving.
 */
package com.baidu.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.transfer.datamodel.TransferInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer to a wallet account: the account (or a phone picked from the contacts; row 0 of the list
 * is its heading) and the amount. Next confirms (DIALOG_CONFIRM) and goes to the confirm page;
 * leaving a filled form asks first (DIALOG_CANCEL).
 */
public class TransferAccountActivity extends BaseActivity {
    /**
     * These dialog ids use the same values as in TransferBankCardActivity; each activity builds
     * its own dialogs for them.
     */
    static final int DIALOG_CONFIRM = 61152;
    static final int DIALOG_CANCEL = 61166;
    EditText accountEditText;
    ImageView accountIconView;
    EditText amountEditText;
    Button nextButton;
    boolean isAccountFilled;
    boolean isAmountFilled;
    /**
     * The icon click clears the account only while this flag is set; otherwise the click does
     * nothing here.
     */
    boolean isDeleteIconShown;
    final List<String> contactPhones = new ArrayList<String>();
    TransferInfo transferInfo = new TransferInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountEditText = addEdit(label("account"));
        accountEditText.addTextChangedListener(new AccountTextWatcher(this));
        accountEditText.setOnFocusChangeListener(new AccountFocusListener(this));
        accountIconView = addView(new ImageView(this));
        accountIconView.setImageDrawable(ResUtils.getDrawable(this, "wallet_base_contacts_icon"));
        accountIconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isDeleteIconShown) {
                    accountEditText.setText("");
                }
            }
        });
        amountEditText = addEdit(label("amount"));
        // A number keyboard with a decimal point, for yuan amounts such as 12.50.
        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEditText.addTextChangedListener(new AccountAmountTextWatcher(this));
        addButton(label("notice")).setOnClickListener(new AccountAnnounceClickListener(this));
        nextButton = addButton(label("next"));
        // Disabled at creation; onCreate never enables it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The typed account text becomes the confirm dialog's message.
                GlobalUtils.safeShowDialog(TransferAccountActivity.this, DIALOG_CONFIRM, accountEditText.getText().toString());
            }
        });
        ListView contacts = addView(new ListView(this));
        // The heading is added before the phones, so list row n (n of 1 or more) is contact phone
        // n-1.
        contactPhones.add(ResUtils.getString(this, "wallet_transfer_contacts"));
        loadContactPhones();
        // The adapter wraps the same list that loadContactPhones has just filled.
        contacts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, contactPhones));
        contacts.setOnItemClickListener(new ContactItemClickListener(this));
    }

    /** The phone numbers of the contacts, when the app may read them. */
    void loadContactPhones() {
        Cursor c = null;
        try {
            // Only the number column is requested, so column 0 is the phone. No selection is
            // given, so every phone row is returned.
            c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // The null check covers a query that returns no cursor; the loop then simply does not
            // run.
            while (c != null && c.moveToNext()) {
                contactPhones.add(c.getString(0));
            }
        } catch (SecurityException noPermission) {
            // without the contacts permission the list only has its heading
        } finally {
            // The finally block closes the cursor whether the loop ends normally or the query
            // throws SecurityException.
            if (c != null) {
                c.close();
            }
        }
    }

    void startTransfer() {
        TransferRequest request = new TransferRequest();
        request.mAccount = accountEditText.getText().toString().trim();
        // The amount is kept as a fen string. An empty result is treated below as an invalid
        // amount.
        request.mPayAmount = StringUtils.yuan2Fen(amountEditText.getText().toString());
        // Payee mobile, name and reason start empty; the confirm page fills in name and reason.
        request.mPayeeMobile = "";
        request.mPayeeName = "";
        request.mPayeeReason = "";
        // An empty conversion, or a value of 0 or less such as "0", shows a toast. Nothing is
        // cached and the page stays.
        if (request.mPayAmount.length() == 0 || Long.parseLong(request.mPayAmount) <= 0) {
            GlobalUtils.toast(this, ResUtils.getString(this, "wallet_balance_amount_error"));
            return;
        }
        // Cached under the request's own id; the confirm page reads it with
        // TransferRequest.REQUEST_ID and finishes if it is absent.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        startActivity(new Intent(this, TransferAccountConfirmActivity.class));
    }

    @Override
    public void onBackPressed() {
        // If either flag is set, leaving asks first; with both false, back works as usual.
        if (isAccountFilled || isAmountFilled) {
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
                        ? new AccountConfirmClickListener(TransferAccountActivity.this)
                        : new AccountCancelClickListener(TransferAccountActivity.this));
            }
        });
        return dialog;
    }
}
