package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Close handler for dialog 50002.
 */
class BusCardFacesCloseListener implements View.OnClickListener {
	final BusCardSelectFacesActivity activity;

	BusCardFacesCloseListener(BusCardSelectFacesActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The activity is finished before the dialog is dismissed.
		this.activity.finish();
		GlobalUtils.safeDismissDialog(this.activity, 50002);
	}
}
