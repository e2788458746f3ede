/*
 * Opens the transaction history for a tapped card in the card list, passing the card's account
 * name, account number and zone as extras.
 */
package com.baidu.nfc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.nfc.datamodel.GetBusCardsResponse;

class MyBusCardItemClickListener implements AdapterView.OnItemClickListener {
	final MyBusCardActivity activity;

	MyBusCardItemClickListener(MyBusCardActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes busCards directly, so that list must stay in the same order as the rows
		// shown.
		GetBusCardsResponse.BusCard card = this.activity.busCards
				.get(position);
		// A null card or an empty account number makes the tap do nothing.
		if ((card != null)
				&& (!TextUtils.isEmpty(card.accountNo))) {
			Intent intent = new Intent();

			intent.putExtra("buscard_card_accountname_key",
					card.accountName);
			intent.putExtra("buscard_card_accountno_key",
					card.accountNo);
			intent
					.putExtra("buscard_card_address_key", card.zone);
			intent.setClass(this.activity,
					BusCardTransactionHostoryActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
