/*
 * Shows one button per bound card from the pay data cache, each paying with its own card at once,
 * followed by a new-card button and a cancel button handled by separate listener classes. checkPwd
 * runs the account's password check and, when next is 1, opens the bind tip dialog. That dialog's
 * dismiss listener and bindCardPay hand the payment to the pay controller.
 */
package com.baidu.paysdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

/**
 * Choose how to pay: with a new card (after the password check when the account has one), or with
 * a bound card; cancel ends the payment.
 */
public class SelectPayActivity extends BaseWalletProxyActivity {
    static final int DIALOG_BIND_TIP = 1;
    View newCardButton;
    View cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loop variable is final, so each anonymous listener pays with the card of its own
        // button.
        for (final CardData.BondCard card : PayDataCache.getInstance().getBondCards()) {
            addButton(card.bank_name + " " + card.getCardNoTail()).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    PayController.getInstance().payWithCard(SelectPayActivity.this, card);
                }
            });
        }
        newCardButton = addButton(label("new_card"));
        newCardButton.setOnClickListener(new SelectPayBindCardListener(this));
        cancelButton = addButton(label("cancel"));
        cancelButton.setOnClickListener(new SelectPayCancelListener(this));
    }

    /** The account's password first; then the new card is bound and pays. */
    void checkPwd(final int next) {
        PasswordController.getPassWordInstance().checkPwd(this, new PasswordController.IPwdListener() {
            public void onSucceed(String pwd) {
                // Only a next value of 1 shows the tip; other values pass the check with no
                // further action, and a failed check does nothing here.
                if (next == 1) {
                    showDialog(DIALOG_BIND_TIP);
                }
            }

            public void onFail(int errorCode, String msg) {
            }
        });
    }

    void bindCardPay() {
        // Passes this page's own intent, with false, to the pay controller's card binding.
        PayController.getInstance().bindCardPay(this, getIntent(), false);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog's OK button has no click handler of its own; closing the dialog by any means
        // reaches the dismiss listener.
        if (id == DIALOG_BIND_TIP) {
            Dialog dialog = new AlertDialog.Builder(this).setMessage(label("new_card"))
                    .setPositiveButton(android.R.string.ok, null).create();
            dialog.setOnDismissListener(new SelectPayDismissListener(this));
            return dialog;
        }
        // Any other id falls back to the Activity default.
        return super.onCreateDialog(id);
    }
}
