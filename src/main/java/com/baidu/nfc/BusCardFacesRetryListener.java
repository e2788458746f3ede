/*
 * Reopens the write-card screen for the current order. It passes a from-exception marker, the
 * order number, amount, creation time and status message, plus the activity's charge tag.
 */
package com.baidu.nfc;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Retry handler for the DIALOG_ORDER_EXCEPTION dialog. It reopens NFCWriteCardActivity for the
 * existing order.
 */
class BusCardFacesRetryListener implements View.OnClickListener {
	final BusCardSelectFacesActivity activity;

	BusCardFacesRetryListener(BusCardSelectFacesActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		GlobalUtils.safeDismissDialog(this.activity, BusCardSelectFacesActivity.DIALOG_ORDER_EXCEPTION);
		Intent intent = new Intent();
		intent.putExtra(
				"buscard_card_nfcwritecardactivity_from_key",
				"nfcwritecardactivity_from_exception");
		// Every order value is read from orderResponse.orderInfoDto, so the activity must already
		// hold an order response when this dialog is shown.
		intent.putExtra("buscard_card_nfcwritecard_orderno_key",
				this.activity.orderResponse.orderInfoDto.orderNo);
		intent.putExtra("buscard_card_nfcwritecard_orderamount_key",
				this.activity.orderResponse.orderInfoDto.orderAmount);
		intent.putExtra(
				"buscard_card_nfcwritecard_order_create_time_key",
				this.activity.orderResponse.orderInfoDto.createTime);
		intent
				.putExtra("buscard_card_nfcwritecard_order_status_key",
						this.activity.orderResponse.orderInfoDto.orderStatusMsg);
		intent.putExtra("buscard_charge_tag_key", this.activity.chargeTag);
		intent.setClass(this.activity.getActivity(), NFCWriteCardActivity.class);
		this.activity.startActivity(intent);
	}
}
