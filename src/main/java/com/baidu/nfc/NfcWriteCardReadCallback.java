/*
 * Card read callback that stores the read card bean on the write-card activity, replacing any
 * earlier one; the records list is not kept.
 */
package com.baidu.nfc;

import com.baidu.nfc.card.CardReader;
import com.baidu.nfc.datamodel.ChipIoReadCardBean;

import java.util.ArrayList;

class NfcWriteCardReadCallback implements CardReader.ReadCallback {
	final NFCWriteCardActivity activity;

	NfcWriteCardReadCallback(NFCWriteCardActivity activity) {
		this.activity = activity;
	}

	public void onResult(ChipIoReadCardBean cardInfo,
			ArrayList records) {
		this.activity.readCardBean = cardInfo;
	}
}
