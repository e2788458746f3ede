package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the pay server what an order costs and how it can be paid.
 */
public class DirectPayContentBean extends BaseBean {
    private PayRequest request;

    DirectPayContentBean(Context context) {
        super(context);
    }

    public void setPayRequest(PayRequest request) {
        this.request = request;
    }

    @Override
    public void execBean() {
        super.execBean(DirectPayContentResponse.class);
    }

    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (request != null) {
            params.add(new BasicNameValuePair("order_no", request.mOrderNo));
            params.add(new BasicNameValuePair("sp_no", request.mSpNO));
            params.add(new BasicNameValuePair("total_amount", request.mAmount));
        }
        return params;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_DIRECT_PAY_CONTENT;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/direct_pay_content";
    }
}
