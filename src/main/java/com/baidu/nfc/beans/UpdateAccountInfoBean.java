/*
 * Renames a stored card account. setAccountParams supplies the id and alias, and
 * generateRequestParam sends them as "id" and "accountAlias" with returnType "2". The reply is
 * kept as a String, as in DeleteAccountInfoBean.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UpdateAccountInfoBean extends
        BaseBean {

    /**
     * Package-private constructor, usable only within this package.
     */
    UpdateAccountInfoBean(Context context) {
        super(context);
    }

    /**
     * Both fields stay null until setAccountParams runs, and the pairs then carry null.
     */
    private String accountId;
    private String accountAlias;
    

    public void setAccountParams(String accountId,String accountAlias) {
        this.accountId = accountId;
        this.accountAlias = accountAlias;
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
        params.add(new BasicNameValuePair("accountAlias", accountAlias));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57357;
    }

    @Override
    public String getEncode() {
        // Returns UTF-8, while every other bean here returns "gbk".
        return "UTF-8";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletNfcHost()
                + "/ebbp/ajax/accountInfo/updateAccountInfo";

    }

}
