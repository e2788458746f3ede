/*
 * On click, starts WebViewActivity with the title key "scan_code_user_help" and a jump_url from
 * ScanCodeUrls.getUserHelpUrl. UserRuleSpan builds the same kind of intent for the user rule page.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.scancode.ScanCodeUrls;

class HelpClickListener implements View.OnClickListener {

	final ShowCodeActivity activity;

	HelpClickListener(ShowCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.mAct, WebViewActivity.class);
		intent.putExtra("webview_title", "scan_code_user_help");
		intent.putExtra("jump_url",
				ScanCodeUrls.getUserHelpUrl(activity.mAct));
		activity.startActivity(intent);
	}
}
