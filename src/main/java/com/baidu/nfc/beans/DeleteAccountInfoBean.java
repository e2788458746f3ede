/*
 * Sends a delete-by-id request for a stored account record. setAccountId supplies the id, and
 * generateRequestParam sends it as "id" plus returnType "2". execBean passes String.class, so the
 * reply is taken as a plain String rather than a response model.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DeleteAccountInfoBean extends
        BaseBean {

    /**
     * Package-private constructor, so only this package can create the bean.
     */
    DeleteAccountInfoBean(Context context) {
        super(context);
    }

    private String accountId;

    /**
     * Must be set before the params are built; left unset, the "id" pair carries null.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @SuppressWarnings({ "rawtypes" })
    @Override
    public void execBean() {
        super.execBean(String.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", accountId));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57352;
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
                + "/ebbp/ajax/accountInfo/deleteAccountInfoById";
    }

}
