/*
 * Click listener that closes only the prompt dialog it was built with, leaving the write-card
 * activity and its state as they are.
 */
package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.base.widget.PromptDialog;

class NfcWriteCardDismissListener implements View.OnClickListener {
    final NFCWriteCardActivity activity;
    final PromptDialog dialog;

    NfcWriteCardDismissListener(NFCWriteCardActivity nFCWriteCardActivity, PromptDialog promptDialog) {
        this.activity = nFCWriteCardActivity;
        this.dialog = promptDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
