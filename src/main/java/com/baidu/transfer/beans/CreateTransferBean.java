/*
 * Network bean that creates a transfer-to-account order. The constructor fetches the pending
 * TransferRequest from BeanRequestCache under "request_id_transfer". generateRequestParam turns
 * its amount, payee phone, name, reason and account into form pairs. execBean has BaseBean run the
 * request and parse the reply as TransferAccountOrderResponse. The request must be cached before
 * the bean is constructed, because it is read only once there.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateTransferBean extends BaseBean {

	private TransferRequest request;

	public CreateTransferBean(Context context) {
		super(context);

		this.request = (TransferRequest) BeanRequestCache.getInstance()
				.getBeanRequestFromCache("request_id_transfer");
	}

	@Override
	public void execBean() {
		super.execBean(TransferAccountOrderResponse.class);
	}

	@Override
	public List generateRequestParam() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// When no request is held, an empty list is returned instead of null.
		if (request != null) {
			params.add(new BasicNameValuePair("pay_amount",
					request.mPayAmount));
			params.add(new BasicNameValuePair("payee_notify_phone",
					request.mPayeeMobile));
			params.add(new BasicNameValuePair("payee_validate_name",
					request.mPayeeName));
			params.add(new BasicNameValuePair("payee_reason",
					request.mPayeeReason));
			params.add(new BasicNameValuePair("payee_account",
					request.mAccount));
		}
		return params;
	}

	@Override
	public int getBeanId() {
		return 7;
	}

	@Override
	public String getEncode() {
		return "gbk";
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUrl() {
		// The create path is appended to the wallet HTTPS host that DebugConfig gives for this
		// context.
		return DebugConfig.getInstance(mContext).getWalletHttpsHost()
				+ "/_u/wireless/transfer/create";
	}

}
