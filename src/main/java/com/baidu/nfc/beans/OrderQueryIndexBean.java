/*
 * Fetches one page of an account's order list from billQueryIndex. setQueryParams stores the
 * paging values and the account number. generateRequestParam converts the int paging values with
 * String.valueOf and adds the fixed business codes and channel "APP". getHttpMethod returns 0, as
 * PayResultCheckBean, QueryAccountInfoBean and SupportedCityBean do, while the other beans here
 * return 1.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.BusCardOrderQueryIndexResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class OrderQueryIndexBean extends BaseBean {

    /**
     * Package-private constructor, usable only within this package.
     */
    OrderQueryIndexBean(Context context) {
        super(context);
    }

    private String queryArg1 = "";
    private String queryArg2 = "";
    /**
     * Both ints default to 0, so without setQueryParams the request sends "0" for currentPage and
     * pageSize.
     */
    private int currentPage;
    private int pageSize;
    private String accountNo = "";
    private String bizType = "1003000";
    private String subBizType = "1003001";

    public void setQueryParams(String queryArg1,String queryArg2,int currentPage,int pageSize,String accountNo) {
        this.queryArg1 = queryArg1;
        this.queryArg2 = queryArg2;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.accountNo = accountNo;
    }

    @Override
    public void execBean() {
        super.execBean(BusCardOrderQueryIndexResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("bizType", bizType));
        params.add(new BasicNameValuePair("subBizType", subBizType));
        params.add(new BasicNameValuePair("accessChannel", "APP"));
        params.add(new BasicNameValuePair("accountNo", accountNo));
        // For example, currentPage 2 and pageSize 10 go out as "2" and "10".
        params.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57350;
    }

    @Override
    public String getEncode() {
        return "gbk";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletNfcHost()
                + "/ebbp/query/ajax/orderInfo/billQueryIndex";
    }

}
