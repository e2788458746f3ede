package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses or drops one discount of the order; the answer is the order's discounts and amounts anew.
 */
public class DiscountSelectBean extends BaseBean {
    private int type;
    private int index;
    private String selected = "0";

    DiscountSelectBean(Context context) {
        super(context);
    }

    /** type 2 = coupon, else activity; index in that list; "1" to choose it, "0" to drop it. */
    public void setDiscount(int type, int index, String selected) {
        this.type = type;
        this.index = index;
        this.selected = selected;
    }

    @Override
    public void execBean() {
        super.execBean(PayData.DiscountData.class);
    }

    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        PayRequest pay = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PayRequest.REQUEST_ID);
        params.add(new BasicNameValuePair("order_no", pay == null ? "" : pay.mOrderNo));
        params.add(new BasicNameValuePair("discount_type", String.valueOf(type)));
        params.add(new BasicNameValuePair("discount_index", String.valueOf(index)));
        params.add(new BasicNameValuePair("selected", selected));
        return params;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_DISCOUNT_SELECT;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/discount_select";
    }
}
