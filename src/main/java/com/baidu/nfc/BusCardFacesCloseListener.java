/*
 * Close button for the order-exception dialog that finishes the face-selection activity and
 * dismisses the dialog.
 */
package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Close handler for the DIALOG_ORDER_EXCEPTION dialog.
 */
class BusCardFacesCloseListener implements View.OnClickListener {
	final BusCardSelectFacesActivity activity;

	BusCardFacesCloseListener(BusCardSelectFacesActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The dismiss below still runs because finish only schedules the activity's teardown.
		this.activity.finish();
		GlobalUtils.safeDismissDialog(this.activity, BusCardSelectFacesActivity.DIALOG_ORDER_EXCEPTION);
	}
}
