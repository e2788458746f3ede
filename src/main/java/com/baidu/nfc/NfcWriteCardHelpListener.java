/*
 * Help button on the write-card screen. Without network it shows dialog 11; otherwise it opens
 * WebViewActivity on the help page with a title extra.
 */
package com.baidu.nfc;

import android.content.Intent;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.NetworkUtils;

class NfcWriteCardHelpListener implements android.view.View.OnClickListener {
	final NFCWriteCardActivity activity;

	NfcWriteCardHelpListener(NFCWriteCardActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (!NetworkUtils.isNetworkAvailable(this.activity.context)) {
			GlobalUtils.safeShowDialog(this.activity, 11, "");
			return;
		}
		Intent intent = new Intent(this.activity.context, WebViewActivity.class);
		intent.putExtra("jump_url",
				"http://co.wallet.example/content/mywallet/h5/buspass/help-nfc.html");
		// The title extra carries the string resource name itself, not text read through ResUtils
		// as elsewhere in these listeners.
		intent.putExtra("webview_title", "wallet_nfc_buscard_h5_title");
		// The web view is started in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.activity.startActivity(intent);
	}
}
