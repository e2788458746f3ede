/*
 * On click, dismisses the dialog with id 22 and then drops the request cached under
 * "key_request_pay_query", so the shared cache no longer holds it.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * 取消查询支付结果。
 * 
 * 
 */
class CancelPayQueryListener implements View.OnClickListener {

	final ScanCodePwdPayActivity activity;

	CancelPayQueryListener(ScanCodePwdPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalUtils.safeDismissDialog(activity.mAct, 22);
		BeanRequestCache.getInstance().removeBeanRequestFromCache(
				"key_request_pay_query");
	}
}
