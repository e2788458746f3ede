/*
 * Fetches a page of the user's stored card accounts from queryAccountInfo and parses the reply as
 * GetBusCardsResponse. setPageParams takes the paging values as strings, and generateRequestParam
 * passes them through unchanged. OrderQueryIndexBean, by contrast, takes ints and converts them.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.GetBusCardsResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class QueryAccountInfoBean extends
        BaseBean {
    /**
     * Package-private constructor, usable only within this package.
     */
    QueryAccountInfoBean(Context context) {
        super(context);
    }

    private String bizType = "1003000";
    private String subBizType = "1003001";
    /**
     * These are strings rather than ints, so the caller formats them, for example "1" and "20"; if
     * unset they are null, not "0".
     */
    private String currentPage;
    private String pageSize;
    

    public void setPageParams(String currentPage,String pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    @Override
    public void execBean() {
        super.execBean(GetBusCardsResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("bizType", bizType));
        params.add(new BasicNameValuePair("subBizType", subBizType));
        params.add(new BasicNameValuePair("currentPage", currentPage));
        params.add(new BasicNameValuePair("pageSize", pageSize));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57346;
    }

    @Override
    public String getEncode() {
        return "gbk";
    }

    @Override
    public int getHttpMethod() {
        // Method code 0, as in the other query beans.
        return 0;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletNfcHost()
                + "/ebbp/ajax/accountInfo/queryAccountInfo";
    }

}
