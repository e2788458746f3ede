/*
 * Confirm handler for the delete dialog. It dismisses DIALOG_DELETE and asks the activity to
 * delete the card only when one is selected.
 */
package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class MyBusCardDismissListener implements View.OnClickListener {
	final MyBusCardActivity activity;

	MyBusCardDismissListener(MyBusCardActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		GlobalUtils.safeDismissDialog(this.activity, MyBusCardActivity.DIALOG_DELETE);
		if (this.activity.selectedCard != null)
			this.activity.deleteSelectedCard();
	}
}
