/*
 * Builds a check-and-query request for a transit card. setCheckParams stores an institution code
 * and a card balance, and generateRequestParam packs them into form pairs with fixed business
 * codes. getUrl appends a fixed path to the NFC host that DebugConfig returns for the stored
 * context, and execBean passes BusCardCheckResponse to the BaseBean overload.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.BusCardCheckResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CardCheckBean extends BaseBean {
    /**
     * This is a separate copy of the constructor's context, and only getUrl reads it, for the
     * DebugConfig lookup.
     */
    private Context context;
    private String instCode;
    private String cardBalance;

    public CardCheckBean(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Both values are stored as given; until this runs they stay null, and the pairs built later
     * then carry null values.
     */
    public void setCheckParams(String instCode, String cardBalance) {
        this.instCode = instCode;
        this.cardBalance = cardBalance;
    }

    @Override
    public void execBean() {
        super.execBean(BusCardCheckResponse.class, BusCardCheckResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        // Fields are read when this method runs, so setCheckParams must be called first for the
        // request to carry its values.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("bizType", "1003000"));
        params.add(new BasicNameValuePair("subBizType", "1003001"));
        params.add(new BasicNameValuePair("accessChannel", "APP"));
        params.add(new BasicNameValuePair("instCode", instCode));
        params.add(new BasicNameValuePair("cardBalance", cardBalance));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57348;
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
        return DebugConfig.getInstance(context).getWalletNfcHost()
                + "/ebbp/nologin/ajax/miscCheckAndQuery";
    }

}
