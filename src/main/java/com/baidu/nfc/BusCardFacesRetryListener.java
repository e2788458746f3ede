package com.baidu.nfc;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Retry handler for dialog 50002. It reopens NFCWriteCardActivity for the existing order.
 */
class BusCardFacesRetryListener implements View.OnClickListener {
	final BusCardSelectFacesActivity activity;

	BusCardFacesRetryListener(BusCardSelectFacesActivity paramBusCardSelectFacesActivity) {
		this.activity = paramBusCardSelectFacesActivity;
	}

	public void onClick(View paramView) {
		GlobalUtils.safeDismissDialog(this.activity, 50002);
		Intent localIntent = new Intent();
		// The source is marked as the exception path. The order number, amount, create time and
		// status message are passed along.
		localIntent.putExtra(
				"buscard_card_nfcwritecardactivity_from_key",
				"nfcwritecardactivity_from_exception");
		localIntent.putExtra("buscard_card_nfcwritecard_orderno_key",
				this.activity.orderResponse.orderInfoDto.orderNo);
		localIntent.putExtra("buscard_card_nfcwritecard_orderamount_key",
				this.activity.orderResponse.orderInfoDto.orderAmount);
		localIntent.putExtra(
				"buscard_card_nfcwritecard_order_create_time_key",
				this.activity.orderResponse.orderInfoDto.createTime);
		localIntent
				.putExtra("buscard_card_nfcwritecard_order_status_key",
						this.activity.orderResponse.orderInfoDto.orderStatusMsg);
		// The cast picks the Parcelable putExtra overload. It throws ClassCastException if
		// chargeTag is not Parcelable.
		localIntent.putExtra("buscard_charge_tag_key", (Parcelable) this.activity.chargeTag);
		localIntent.setClass(this.activity.getActivity(), NFCWriteCardActivity.class);
		this.activity.startActivity(localIntent);
	}
}
