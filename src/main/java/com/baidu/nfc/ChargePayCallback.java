/*
 * Pay callback created by BusCardDoChargeLoginListener. It sends each result's status and
 * description to the charge activity's handlePayResult and reports false from isHideLoadingDialog.
 */
package com.baidu.nfc;

import com.baidu.android.pay.PayCallBack;

class ChargePayCallback implements PayCallBack {
	final BusCardDoChargeLoginListener loginListener;

	ChargePayCallback(BusCardDoChargeLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public boolean isHideLoadingDialog() {
		return false;
	}

	public void onPayResult(int statusCode, String payDesc) {
		this.loginListener.activity.handlePayResult(statusCode, payDesc);
	}
}
