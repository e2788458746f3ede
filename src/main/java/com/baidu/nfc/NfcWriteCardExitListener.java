/*
 * Exit button on a write-card prompt dialog. It dismisses the dialog, then posts the same
 * go-to-first-activity event, with empty data, that the pay-error exit listener posts.
 */
package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.base.widget.PromptDialog;

class NfcWriteCardExitListener implements android.view.View.OnClickListener {
	final NFCWriteCardActivity activity;
	final PromptDialog dialog;

	NfcWriteCardExitListener(NFCWriteCardActivity activity,
			PromptDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
		this.activity.postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity",
				"");
	}
}
