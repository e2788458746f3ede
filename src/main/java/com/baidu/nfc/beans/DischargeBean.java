/*
 * Submits a discharge step for a card order together with its APDU packet data. setDischargeParams
 * stores seven strings, and generateRequestParam emits them in a fixed order after the two
 * business codes and before returnType "2". getUrl targets /ebbp/ajax/order/discharge on the
 * DebugConfig host, and the reply is parsed as BusCardDischargeResponse.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.BusCardDischargeResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DischargeBean extends BaseBean {

    /**
     * All seven request fields stay null until setDischargeParams runs.
     */
    private String cardNo;
    private String orderNo;
    private String instruction;
    private String apduPacNo;
    private String apduOrderNum;
    private String apduPacLen;
    private String apduSeq;
    /**
     * A separate copy of the constructor's context, read only by getUrl.
     */
    private Context context;

    public DischargeBean(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Every argument is a String, and they are matched by position, so swapping two of them (for
     * example apduPacNo and apduSeq) still compiles but sends each value under the other's name.
     */
    public void setDischargeParams(String cardNo,String orderNo,String instruction,String apduPacNo,String apduOrderNum,String apduPacLen,
            String apduSeq) {
        this.cardNo = cardNo;
        this.orderNo = orderNo;
        this.instruction = instruction;
        this.apduPacNo = apduPacNo;
        this.apduOrderNum = apduOrderNum;
        this.apduPacLen = apduPacLen;
        this.apduSeq = apduSeq;
    }

    @SuppressWarnings({ "rawtypes" })
    @Override
    public void execBean() {
        super.execBean(BusCardDischargeResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        // Each field goes out under a parameter of the same name, without conversion or checks.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("bizType", "1003000"));
        params.add(new BasicNameValuePair("subBizType", "1003001"));
        params.add(new BasicNameValuePair("cardNo", cardNo));
        params.add(new BasicNameValuePair("orderNo", orderNo));
        params.add(new BasicNameValuePair("instruction", instruction));
        params.add(new BasicNameValuePair("apduPacNo", apduPacNo));
        params.add(new BasicNameValuePair("apduOrderNum", apduOrderNum));
        params.add(new BasicNameValuePair("apduPacLen", apduPacLen));
        params.add(new BasicNameValuePair("apduSeq", apduSeq));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57356;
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
                + "/ebbp/ajax/order/discharge";
    }

}
