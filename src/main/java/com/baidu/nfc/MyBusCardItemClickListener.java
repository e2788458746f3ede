package com.baidu.nfc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.nfc.datamodel.GetBusCardsResponse;

/**
 * Opens the transaction history for the tapped card.
 */
class MyBusCardItemClickListener implements AdapterView.OnItemClickListener {
	final MyBusCardActivity activity;

	MyBusCardItemClickListener(MyBusCardActivity paramMyBusCardActivity) {
		this.activity = paramMyBusCardActivity;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The tap position is used directly as the index into busCards.
		GetBusCardsResponse.BusCard localBusCard = (GetBusCardsResponse.BusCard) this.activity.busCards
				.get(paramInt);
		// A null card, or one with an empty accountNo, is ignored and no screen opens.
		if ((localBusCard != null)
				&& (!TextUtils.isEmpty(localBusCard.accountNo))) {
			Intent localIntent = new Intent();

			localIntent.putExtra("buscard_card_accountname_key",
					localBusCard.accountName);
			localIntent.putExtra("buscard_card_accountno_key",
					localBusCard.accountNo);
			localIntent
					.putExtra("buscard_card_address_key", localBusCard.zone);
			localIntent.setClass(this.activity,
					BusCardTransactionHostoryActivity.class);
			this.activity.startActivity(localIntent);
		}
	}
}
