/*
 * Opens the transaction history screen from the charge result screen. It passes the account name,
 * number and zone from the activity's order response as extras, then schedules a follow-up
 * runnable.
 */
package com.baidu.nfc;

import android.content.Intent;
import android.os.Handler;

class BusCardChargeResultRunnable implements Runnable {
	final BusCardChargeResultActivity activity;

	BusCardChargeResultRunnable(BusCardChargeResultActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Intent intent = new Intent();
		intent.putExtra("buscard_card_accountname_key",
				this.activity.orderResponse.billOrderInfoDto.accountName);
		intent.putExtra("buscard_card_accountno_key",
				this.activity.orderResponse.billOrderInfoDto.accountNo);
		intent.putExtra("buscard_card_address_key",
				this.activity.orderResponse.billOrderInfoDto.zone);
		intent.setClass(this.activity, BusCardTransactionHostoryActivity.class);
		this.activity.startActivity(intent);
		// The delay is 500 ms. The no-argument Handler binds to the calling thread's Looper, so
		// run must execute on a thread that has one.
		new Handler().postDelayed(new ChargeResultDelayedRunnable(this), 500L);
	}
}
