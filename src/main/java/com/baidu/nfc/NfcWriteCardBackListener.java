/*
 * Back button on the write-card screen that hides the soft keyboard before calling onBackPressed,
 * so the keyboard does not stay up while leaving.
 */
package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class NfcWriteCardBackListener implements View.OnClickListener {
    final NFCWriteCardActivity activity;

    NfcWriteCardBackListener(NFCWriteCardActivity nFCWriteCardActivity) {
        this.activity = nFCWriteCardActivity;
    }

    public void onClick(View view) {
        GlobalUtils.hideKeyboard(this.activity.getActivity());
        this.activity.onBackPressed();
    }
}
