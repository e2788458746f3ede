/*
 * Cancel button for the rename dialog. It hides the soft keyboard for the dialog's text field,
 * clears the typed text and dismisses the dialog, so the same dialog shows no leftover text if
 * shown again.
 */
package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.base.widget.EditTextDialog;
import com.baidu.wallet.core.utils.GlobalUtils;

class MyBusCardRenameCancelListener implements View.OnClickListener {
	final MyBusCardActivity activity;
	final EditTextDialog dialog;

	MyBusCardRenameCancelListener(MyBusCardActivity activity,
			EditTextDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		GlobalUtils.hideInputMethod(this.activity, this.dialog
				.mContentEditText);
		this.dialog.setText("");
		this.dialog.dismiss();
	}
}
