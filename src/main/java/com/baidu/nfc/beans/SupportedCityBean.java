/*
 * Retrieves the list of supported city areas. The request body carries only returnType "2",
 * because the two business codes are part of the URL path. The reply is parsed as
 * BusCardGetSurportCityResponse, and since no setter exists, nothing has to be set before
 * execBean.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.BusCardGetSurportCityResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SupportedCityBean extends BaseBean {

    public SupportedCityBean(Context context) {
        super(context);
    }

    @Override
    public void execBean() {
        super.execBean(BusCardGetSurportCityResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {

        // Unlike the other beans here, no business codes or channel go into the parameters.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57347;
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
        // The last two path segments match the bizType and subBizType values that the other beans
        // send as parameters.
        return DebugConfig.getInstance(mContext).getWalletNfcHost()
                + "/ebbp/nologin/ajax/query/areaInfo/1003000/1003001";
    }

}
