/*
 * Runs a pre-payment check for an account at an institution. setPrePayParams stores the
 * institution code and account number, and generateRequestParam places them after the fixed
 * business codes. getUrl targets /ebbp/ajax/prePay/check on the DebugConfig host looked up with
 * the local context field. The reply is parsed as BusCardAcountPrePayCheckResponse.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.BusCardAcountPrePayCheckResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PrePayCheckBean extends BaseBean {
    /**
     * A separate copy of the constructor's context, read only by getUrl.
     */
    private Context context;
    private String instCode;
    private String accountNo;

    public PrePayCheckBean(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Call this before the request is built; values not set go out as null.
     */
    public void setPrePayParams(String instCode, String accountNo) {
        this.instCode = instCode;
        this.accountNo = accountNo;
    }

    @SuppressWarnings({ "rawtypes" })
    @Override
    public void execBean() {
        super.execBean(BusCardAcountPrePayCheckResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        // The institution code and account number follow the two fixed business codes.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("bizType", "1003000"));
        params.add(new BasicNameValuePair("subBizType", "1003001"));
        params.add(new BasicNameValuePair("instCode", instCode));
        params.add(new BasicNameValuePair("accountNo", accountNo));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57355;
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
                + "/ebbp/ajax/prePay/check";
    }

}
