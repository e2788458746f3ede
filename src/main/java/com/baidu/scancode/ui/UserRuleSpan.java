/*
 * A clickable text span that opens WebViewActivity on the user rule page from
 * ScanCodeUrls.getUserRuleUrl, titled with the "scan_code_user_rule" key. It draws its text in the
 * ebpay_text_link_nomal color.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.scancode.ScanCodeUrls;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 用户协议点击事件。
 * 
 * 
 */
class UserRuleSpan extends ClickableSpan {

	final OpenScanCodeActivity activity;

	UserRuleSpan(OpenScanCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(activity.mAct, WebViewActivity.class);
		intent.putExtra("webview_title", "scan_code_user_rule");
		intent.putExtra("jump_url",
				ScanCodeUrls.getUserRuleUrl(activity.mAct));
		activity.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ResUtils.getColor(activity.getActivity(),
                "ebpay_text_link_nomal"));
		// The default ClickableSpan drawing is not called, so turning the underline off here
		// leaves the link text without it.
		ds.setUnderlineText(false);
	}
}
