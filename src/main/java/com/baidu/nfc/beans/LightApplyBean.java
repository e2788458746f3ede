/*
 * Places a new card order. setOrderParams supplies account, model, city, amount, balance and
 * phone. generateRequestParam adds a fixed currency and business codes, a device label built from
 * Build, the IMEI from PhoneUtils, channel "APP" and returnType "2". The reply is parsed as
 * BusCardAgainGetOrderResponse, the same model ReApplyOrderBean uses.
 */
package com.baidu.nfc.beans;

import android.content.Context;
import android.os.Build;

import com.baidu.nfc.datamodel.BusCardAgainGetOrderResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LightApplyBean extends BaseBean {

    /**
     * These fields start as "", so an unset one sends an empty value; cardBalance and mobile have
     * no default and send null instead.
     */
    private String accountNo = "";
    private String accountName = "";
    private String modelId = "";
    private String cityCode = "";
    private String orderAmount = "";
    /**
     * A fixed currency code that no setter changes.
     */
    private String currency = "0156";
    private String cardBalance;
    private String bizType = "1003000";
    private String subBizType = "1003001";
    private String mobile;

    public LightApplyBean(Context context) {
        super(context);
    }

    /**
     * All seven values are stored as given; call this before the params are built.
     */
    public void setOrderParams(String accountNo, String accountName,
            String modelId, String cityCode, String orderAmount,
            String cardBalance, String mobile) {
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.modelId = modelId;
        this.cityCode = cityCode;
        this.orderAmount = orderAmount;
        this.cardBalance = cardBalance;
        this.mobile = mobile;
    }

    @Override
    public void execBean() {
        super.execBean(BusCardAgainGetOrderResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        // Device model and name, with spaces and underscores turned into hyphens
        String androidId = Build.MODEL + "-" + Build.DEVICE;
        // For example, model "Model X" and device "dev_a" join to "Model X-dev_a" and become
        // "Model-X-dev-a".
        androidId = androidId.replace(' ', '-').replace('_', '-');

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("accountNo", accountNo));
        params.add(new BasicNameValuePair("accountName", accountName));
        params.add(new BasicNameValuePair("modelId", modelId));
        params.add(new BasicNameValuePair("cityCode", cityCode));
        params.add(new BasicNameValuePair("orderAmount", orderAmount));
        params.add(new BasicNameValuePair("currency", currency));
        params.add(new BasicNameValuePair("bizType", bizType));
        params.add(new BasicNameValuePair("subBizType", subBizType));
        // toString on a String returns the same string, so the label goes out exactly as built
        // above.
        params.add(new BasicNameValuePair("mobileType", androidId
                .toString()));
        params.add(new BasicNameValuePair("cardBalance", cardBalance));
        params.add(new BasicNameValuePair("mobile", mobile));
        // The IMEI is read each time the params are built, using the inherited mContext, and
        // whatever PhoneUtils returns is sent as is.
        params.add(new BasicNameValuePair("imei1", PhoneUtils
                .getImei(mContext)));
        params.add(new BasicNameValuePair("accessChannel", "APP"));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57345;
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
                + "/ebbp/order/lightApply";
    }

}
