/*
 * Looks up an order's payment result by order number. setOrderNo stores the number, and
 * generateRequestParam sends it with returnType "2" to billQueryDetail on the DebugConfig host.
 * execBean has the reply parsed as BusCardPayResultCheckResponse.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.BusCardPayResultCheckResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PayResultCheckBean extends BaseBean {
    /**
     * Null until setOrderNo runs; in that case the "orderNo" pair carries null.
     */
    private String orderNo;

    public PayResultCheckBean(Context context) {
        super(context);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @SuppressWarnings({ "rawtypes" })
    @Override
    public void execBean() {
        super.execBean(BusCardPayResultCheckResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Only the order number and returnType are sent, with no business codes or channel.
        params.add(new BasicNameValuePair("orderNo", orderNo));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57349;
    }

    @Override
    public String getEncode() {
        return "gbk";
    }

    @Override
    public int getHttpMethod() {
        // Same method code, 0, as the other query beans here.
        return 0;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletNfcHost()
                + "/ebbp/query/ajax/orderInfo/billQueryDetail";
    }

}
