/*
 * Requests content of a chosen type from the pubTransCardCms path on the NFC host. setContentType
 * stores the type, and generateRequestParam sends it with the two business codes and returnType
 * "2". execBean hands BusCardCMSResponse to BaseBean for the reply.
 */
package com.baidu.nfc.beans;

import android.content.Context;

import com.baidu.nfc.datamodel.BusCardCMSResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CardCmsBean extends BaseBean {

    /**
     * Package-private, so only classes in com.baidu.nfc.beans can construct this bean.
     */
    CardCmsBean(Context context) {
        super(context);
    }

    /**
     * No setter changes these two codes, so every request from this bean carries the same bizType
     * and subBizType.
     */
    private String bizType = "1003000";
    private String subBizType = "1003001";
    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @SuppressWarnings({ "rawtypes" })
    @Override
    public void execBean() {
        super.execBean(BusCardCMSResponse.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("bizType", bizType));
        params.add(new BasicNameValuePair("subBizType", subBizType));
        // contentType is null unless setContentType ran before this method.
        params.add(new BasicNameValuePair("contentType", contentType));
        params
                .add(new BasicNameValuePair("returnType", "2"));
        return params;
    }

    @Override
    public int getBeanId() {
        return 57353;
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
        // Uses the inherited mContext, where some other beans here keep their own context field.
        return DebugConfig.getInstance(mContext).getWalletNfcHost()
                + "/ebbp/nologin/ajax/pubTransCardCms";
    }

}
