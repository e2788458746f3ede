/*
 * Asks the server to reissue an existing order by its number. setOrderNo stores the number, and
 * generateRequestParam sends it with channel "APP" and returnType "2" to /ebbp/order/reApply. The
 * reply uses BusCardAgainGetOrderResponse, the same model LightApplyBean reads for a new order.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.BusCardAgainGetOrderResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ReApplyOrderBean extends BaseBean {

    /**
     * Starts as "", so an unset order number is sent empty rather than null.
     */
    private String orderNo = "";

    /**
     * Package-private constructor, usable only within this package.
     */
    ReApplyOrderBean(Context context) {
        super(context);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @SuppressWarnings({ "rawtypes" })
    @Override
    public void execBean() {
        super.execBean(BusCardAgainGetOrderResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("orderNo", orderNo));
        params.add(new BasicNameValuePair("accessChannel", "APP"));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57351;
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
        return DebugConfig.getInstance(mContext).getWalletNfcHost()
                + "/ebbp/order/reApply";
    }

}
